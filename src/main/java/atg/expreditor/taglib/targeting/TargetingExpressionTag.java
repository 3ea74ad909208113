package atg.expreditor.taglib.targeting;

import atg.core.util.StringUtils;
import atg.web.tagsupport.PageVariableTagSupport;

/**
 * Holds the parts of a targeting expression id as strings. The fields match those of
 * ParseTargetingExpressionIdTag.Results.
 */
public class TargetingExpressionTag extends PageVariableTagSupport
{
  public static String CLASS_VERSION = 
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/TargetingExpressionTag.java#2 $$Change: 651448 $";

  public static final String TYPE_DEFAULT = "default";
  public static final String TYPE_OVERRIDE = "override";

  //---------------------------------------
  // member variables
  //---------------------------------------
  
  private String mRulesetIndex;
  private String mRulesetType;
  private String mRuleType;
  private String mRuleIndex;
  private String mConditionType;
  private String mRulesetGroupType;
  private String mRulesetGroupIndex;
  
  //---------------------------------------

  /** The uniquely identifying index of the Ruleset within the TE */
  public void setRulesetIndex(String pRulesetIndex)
  {
    mRulesetIndex = pRulesetIndex;
  }

  /** The type of the Ruleset */
  public String getRulesetType()
  {
    // A null or empty type reads as TYPE_DEFAULT. The field itself is left as set, so setting ""
    // and then reading returns "default".
    return (StringUtils.isEmpty(mRulesetType))? TYPE_DEFAULT : mRulesetType;
  }

  /** The type of the Ruleset */
  public void setRulesetType(String pRulesetType)
  {
    mRulesetType = pRulesetType;
  }

  /** The uniquely identifying index of the Ruleset within the TE */
  public String getRulesetIndex()
  {
    return mRulesetIndex;
  }

  /** The type of the Rule */
  public void setRuleType(String pRuleType)
  {
    mRuleType = pRuleType;
  }

  /** The type of the Rule */
  public String getRuleType()
  {
    return mRuleType;
  }

  /** The uniquely identifying index of the Rule within the TE */
  public void setRuleIndex(String pRuleIndex)
  {
    mRuleIndex = pRuleIndex;
  }

  /** The uniquely identifying index of the Rule within the TE */
  public String getRuleIndex()
  {
    return mRuleIndex;
  }

  /** The type of the Condition */
  public void setConditionType(String pConditionType)
  {
    mConditionType = pConditionType;
  }

  /** The type of the Condition */
  public String getConditionType()
  {
    return mConditionType;
  }

  /** The type of the RulesetGroup */
  public String getRulesetGroupType()
  {
    // Same defaulting as the ruleset type: null or empty reads as "default".
    return (StringUtils.isEmpty(mRulesetGroupType))? TYPE_DEFAULT : mRulesetGroupType;
  }

  /** The type of the RulesetGroup */
  public void setRulesetGroupType(String pRulesetGroupType)
  {
    mRulesetGroupType = pRulesetGroupType;
  }

  /** The uniquely identifying index of the RulesetGroup within the TE */
  public String getRulesetGroupIndex()
  {
    // A missing group index reads as "0", the first group. The ruleset and rule index getters
    // return null unchanged.
    return (StringUtils.isEmpty(mRulesetGroupIndex))? "0" : mRulesetGroupIndex;
  }

  /** The uniquely identifying index of the RulesetGroup within the TE */
  public void setRulesetGroupIndex(String pRulesetGroupIndex)
  {
    mRulesetGroupIndex = pRulesetGroupIndex;
  }

  public void release()
  {
    super.release();
    // After release the group and ruleset types read as "default" and the group index as "0". The
    // other getters return null.
    setRulesetGroupType(null);
    setRulesetGroupIndex(null);
    setRulesetType(null);
    setRulesetIndex(null);
    setRuleType(null);
    setRuleIndex(null);
    setConditionType(null);
  }

}
