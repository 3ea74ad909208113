package atg.expreditor.taglib.targeting;

import atg.servlet.jsp.ContainerJspException;
import atg.web.tagsupport.PageVariableTagSupport;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagData;

/**
 * <tt>CreateTargetingExpressionIdTag</tt> is a custom tag handler that creates
 * a string that uniquely identifies a ruleset fragment.  This string can
 * be used by an expression editor to bind to a subexpression in Expression
 * Model.
 */

public class CreateTargetingExpressionIdTag extends TargetingExpressionTag
{
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/CreateTargetingExpressionIdTag.java#2 $$Change: 651448 $";

  public static final String TAG_NAME = "createTargetingExpressionId";

  public static final String RETURN_TYPE = String.class.getName();

  /**
   * Does the start tag processing.
   */
  public int doStartTag() throws JspException
  {
    int result = EVAL_BODY_INCLUDE;

    try {
      char delim = '_';

      // Fields are joined with '_' in a fixed order, and the id ends with a delimiter. For
      // example: rulesetGroup_default_0_ruleset_override_1_accept_2_people_. An attribute that is
      // null is appended as the text "null", so every field keeps its position.
      StringBuffer buf = new StringBuffer("rulesetGroup");
      buf.append(delim);
      buf.append(getRulesetGroupType());

      buf.append(delim);
      buf.append(getRulesetGroupIndex());

      buf.append(delim);
      buf.append("ruleset");
      buf.append(delim);
      buf.append(getRulesetType());

      buf.append(delim);
      buf.append(getRulesetIndex());

      buf.append(delim);
      buf.append(getRuleType());

      buf.append(delim);
      buf.append(getRuleIndex());
  
      buf.append(delim);
      buf.append(getConditionType());
      buf.append(delim);

      setPageVariable(buf.toString());
    }
    catch (Exception e) {
      throw new ContainerJspException(e);
    }

    return result;
  }  //doStartTag

  public static class TEI extends PageVariableTagSupport.TEI {

    protected String getIdType(TagData pData) {
      return RETURN_TYPE;
    }

    protected String getTagName() {
      return TAG_NAME;
    }

  } //TEI

} // CreateTargetingExpressionIdTag
