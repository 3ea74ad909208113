/*
 * A JSP tag that splits an underscore-delimited id into its ruleset group, ruleset, rule and
 * condition parts and puts them in a page variable as a Results object. The nested TEI gives that
 * variable the Results type under this tag's name. release clears the encoded id so a reused tag
 * starts empty.
 */
package atg.expreditor.taglib.targeting;

import atg.core.util.StringUtils;
import atg.servlet.jsp.ContainerJspException;
import atg.web.tagsupport.PageVariableTagSupport;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagData;

public class ParseTargetingExpressionIdTag extends PageVariableTagSupport
{
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/ParseTargetingExpressionIdTag.java#2 $$Change: 651448 $";

  //-------------------------------------
  // class constants
  //-------------------------------------

  public static final String TAG_NAME = "parseTargetingExpressionId";  

  /**
   * The nested class's canonical name, which TEI reports as the page variable's type.
   */
  public static final String RETURN_TYPE = Results.class.getCanonicalName();

  public static final String RULESET = "ruleset";

  public static final String RULESET_GROUP = "rulesetGroup";

  public static final char ID_DELIMITER = '_';

  /**
   * Holds the parsed parts. They are set once in the constructor and then read through the
   * getters.
   */
  public static class Results
  {
    private String mRulesetGroupType;
    private int mRulesetGroupIndex;
    private String mRulesetType;
    private int mRulesetIndex;
    private String mRuleType;
    private int mRuleIndex;
    private String mConditionType;

    public Results(String pRulesetGroupType, int pRulesetGroupIndex,
                   String pRulesetType, int pRulesetIndex, 
                   String pRuleType, int pRuleIndex, 
                   String pConditionType)
    {
      mRulesetGroupType = pRulesetGroupType;
      mRulesetGroupIndex = pRulesetGroupIndex;
      mRulesetType = pRulesetType;
      mRulesetIndex = pRulesetIndex;
      mRuleType = pRuleType;
      mRuleIndex = pRuleIndex;
      mConditionType = pConditionType;
    }
    
    public String getRulesetGroupType() { return mRulesetGroupType; }
    public int getRulesetGroupIndex() { return mRulesetGroupIndex; }
    public int getRulesetIndex() { return mRulesetIndex; }
    public String getRuleType() { return mRuleType; }
    public int getRuleIndex() { return mRuleIndex; }
    public String getConditionType() { return mConditionType; }
    public String getRulesetType() { return mRulesetType; }
  }

  //-------------------------------------
  // member variables
  //-------------------------------------

  private String mEncodedId;

  //-------------------------------------

  public void setEncodedId(String pEncodedId)
  {
    mEncodedId = pEncodedId;
  }

  public String getEncodedId()
  {
    return mEncodedId;
  }

  public int doStartTag()
    throws JspException
  {
    try {
      // The id must split into at least nine parts. Parts 0 and 3 are skipped, 1 and 2 give the
      // group type and index, 4 and 5 the ruleset type and index, 6 and 7 the rule type and index,
      // and 8 the condition type. For example, a_default_0_b_override_2_r_3_c gives group
      // default/0, ruleset override/2, rule r/3 and condition c. A type that contains an
      // underscore shifts every later part.
      String[] components = 
        StringUtils.splitStringAtCharacter(getEncodedId(), ID_DELIMITER);
      String rulesetGroupType = components[1];
      int rulesetGroupIndex = Integer.parseInt(components[2]);
      String rulesetType = components[4];
      int rulesetIndex = Integer.parseInt(components[5]);
      String ruleType = components[6];
      int ruleIndex = Integer.parseInt(components[7]);
      String conditionType = components[8];
      setPageVariable(new Results(rulesetGroupType, rulesetGroupIndex,
                                 rulesetType, rulesetIndex,
                                 ruleType, ruleIndex, conditionType));
    } catch (Exception e) {
      // Too few parts and a non-numeric index both end up here as a ContainerJspException.
      throw new ContainerJspException(e);
    }
    return EVAL_BODY_INCLUDE;
  }
  
  //-------------------------------------

  public void release()
  {
    super.release();
    setEncodedId(null);
  }

  /**
   * Supplies the inherited tag-extra-info logic with the variable type and the tag name.
   */
  public static class TEI extends PageVariableTagSupport.TEI
  {
    protected String getIdType(TagData pData)
    {
      return RETURN_TYPE;
    }

    protected String getTagName()
    {
      return TAG_NAME;
    }
  }
}
