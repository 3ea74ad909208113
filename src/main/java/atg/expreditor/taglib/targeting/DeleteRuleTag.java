/*
 * Removes one rule, found by group type, group index, ruleset index and rule index, from the
 * page's content group service. The accept flag is passed along to the service, and the body is
 * then included.
 */
package atg.expreditor.taglib.targeting;

import atg.core.util.StringUtils;
import atg.servlet.jsp.ContainerJspException;
import atg.targeting.overrides.RulesetGroupType;
import atg.web.expreditor.targeting.ContentGroupService;

import javax.servlet.jsp.JspException;

public class DeleteRuleTag extends RulesetTagSupport
{
  public static String CLASS_VERSION = "$Id: //product/WebUI/version/11.2/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/DeleteRuleTag.java#3 $$Change: 1174377 $";

  public int doStartTag()
    throws JspException
  {
    try
    {
      int rulesetIndex = Integer.parseInt(getRulesetIndex());
      // The ruleset and rule indexes are both required; only the group index has a default.
      int ruleIndex = Integer.parseInt(getRuleIndex());
      RulesetGroupType groupType = RulesetGroupType.valueOf(getRulesetGroupType());
      // For example, group index "", ruleset "1" and rule "0" lead to deleteRuleAt(type, 0, 1, 0,
      // flag).
      int rulesetGroupIndex = StringUtils.isEmpty(getRulesetGroupIndex()) ? 0 : Integer.parseInt(getRulesetGroupIndex());
      ContentGroupService svc = (ContentGroupService)getExpressionModel();
      svc.deleteRuleAt(groupType, rulesetGroupIndex, rulesetIndex, ruleIndex, isAcceptRule());
    } catch (Exception e) {
      // Every failure, from parsing to the service call, is wrapped in ContainerJspException.
      throw new ContainerJspException(e);
    }

    return EVAL_BODY_INCLUDE;
  }
}
