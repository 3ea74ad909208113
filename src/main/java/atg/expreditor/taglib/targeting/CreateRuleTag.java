/*
 * Adds a rule to a ruleset inside a ruleset group of the page's content group service, using the
 * group type, group index, ruleset index and accept flag from the tag attributes, and then lets
 * the body render.
 */
package atg.expreditor.taglib.targeting;

import atg.core.util.StringUtils;
import atg.servlet.jsp.ContainerJspException;
import atg.targeting.overrides.RulesetGroupType;
import atg.web.expreditor.targeting.ContentGroupService;

import javax.servlet.jsp.JspException;

public class CreateRuleTag extends RulesetTagSupport
{
  public static String CLASS_VERSION = "$Id: //product/WebUI/version/11.2/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/CreateRuleTag.java#3 $$Change: 1174377 $";

  public int doStartTag()
    throws JspException
  {
    try
    {
      RulesetGroupType groupType = RulesetGroupType.valueOf(getRulesetGroupType());

      // An empty group index means group 0, so "" gives 0 and "3" gives 3; the ruleset index has
      // no default, so an empty value fails parsing.
      int rulesetGroupIndex = StringUtils.isEmpty(getRulesetGroupIndex()) ? 0 : Integer.parseInt(getRulesetGroupIndex());

      ContentGroupService svc = (ContentGroupService)getExpressionModel();
      svc.addRuleAt(groupType, rulesetGroupIndex, Integer.parseInt(getRulesetIndex()), isAcceptRule());
    }
    catch (Exception e) {
      // Parse errors, a failed group type lookup, a model that is not a ContentGroupService and
      // service failures all surface as ContainerJspException.
      throw new ContainerJspException(e);
    }

    return EVAL_BODY_INCLUDE;
  }
}
