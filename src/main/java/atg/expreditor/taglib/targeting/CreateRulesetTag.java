/*
 * Adds a new ruleset of the given group type to the page's content group service. It either adds
 * it without a group position or places it at a given group index, and then evaluates the body.
 */
package atg.expreditor.taglib.targeting;

import atg.core.util.StringUtils;
import atg.servlet.jsp.ContainerJspException;
import atg.targeting.overrides.RulesetGroupType;
import atg.web.expreditor.targeting.ContentGroupService;

import javax.servlet.jsp.JspException;

public class CreateRulesetTag extends RulesetTagSupport
{
  public static String CLASS_VERSION = "$Id: //product/WebUI/version/11.2/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/CreateRulesetTag.java#3 $$Change: 1174377 $";

  public int doStartTag()
    throws JspException
  {
    try
    {
      RulesetGroupType groupType = RulesetGroupType.valueOf(getRulesetGroupType());

      ContentGroupService svc = (ContentGroupService)getExpressionModel();
      // Unlike the rule tags, an empty group index does not default to 0; it selects the
      // addRuleset call that takes no index.
      if (StringUtils.isEmpty(getRulesetGroupIndex()))
        svc.addRuleset(groupType);
      else {
        svc.addRulesetAtGroup(groupType, Integer.valueOf(getRulesetGroupIndex()));
      }
    } catch (Exception e) {
      // Any failure, including a non-numeric index passed to Integer.valueOf, is rethrown as
      // ContainerJspException.
      throw new ContainerJspException(e);
    }

    return EVAL_BODY_INCLUDE;
  }
}
