package atg.expreditor.taglib.targeting;

import atg.web.expreditor.ExpressionModel;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * This class is the base class for tags that operate on rulesets in content targeting.
 */
public class RulesetTagSupport extends TagSupport
{
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/RulesetTagSupport.java#2 $$Change: 651448 $";

  //-------------------------------------
  // member variables
  //-------------------------------------

  // A reference to the model of the Targeting Expression.
  private ExpressionModel mExpressionModel;
  
  // Identifies a Ruleset group within the Expression.
  private String mRulesetGroupIndex;

  // Names the RulesetGroupType of the Ruleset group.
  private String mRulesetGroupType;

  // Identifies a Ruleset within the Expression.
  private String mRulesetIndex;
  
  // Identifies a Rule within the Expression.
  private String mRuleIndex;
  
  // If true accept the rule, otherwise reject the rule.
  private boolean mAcceptRule;

  //-------------------------------------

  public void setExpressionModel(ExpressionModel pExpressionModel)
  {
    mExpressionModel = pExpressionModel;
  }

  /**
   * Held as the general ExpressionModel. Subclasses cast it to the concrete service they call, so
   * a mismatched model fails only when the tag runs.
   */
  public ExpressionModel getExpressionModel()
  {
    return mExpressionModel;
  }
  
  /**
   * Indexes are kept as strings and returned as set, with no default. Subclasses parse them with
   * Integer.parseInt, so null or non-numeric values fail there.
   */
  public String getRulesetGroupIndex()
  {
    return mRulesetGroupIndex;
  }

  public void setRulesetGroupIndex(String pRulesetGroupIndex)
  {
    mRulesetGroupIndex = pRulesetGroupIndex;
  }

  public String getRulesetGroupType()
  {
    return mRulesetGroupType;
  }

  public void setRulesetGroupType(String pRulesetGroupType)
  {
    mRulesetGroupType = pRulesetGroupType;
  }

  public void setRulesetIndex(String pRulesetIndex)
  {
    mRulesetIndex = pRulesetIndex;
  }

  public String getRulesetIndex()
  {
    return mRulesetIndex;
  }

  public void setRuleIndex(String pRuleIndex)
  {
    mRuleIndex = pRuleIndex;
  }

  public String getRuleIndex()
  {
    return mRuleIndex;
  }

  /**
   * @return true if rule is accepted, false otherwise
   */
  public boolean isAcceptRule()
  {
    // False unless the page sets it.
    return mAcceptRule;
  }

  /**
   * Sets whether the rule is accepted
   */
  public void setAcceptRule(boolean pAcceptRule)
  {
    mAcceptRule = pAcceptRule;
  }
  
  //-------------------------------------
  
  public void release()
  {
    // Drops the model reference and the ruleset and rule indexes before the instance is reused.
    super.release();
    setExpressionModel(null);
    setRulesetIndex(null);
    setRuleIndex(null);
  }
  
}
