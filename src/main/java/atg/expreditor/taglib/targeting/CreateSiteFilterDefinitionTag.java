/*
 * Adds a site filter at a ruleset position within a ruleset group of the page's content group
 * service, then includes the body.
 */
package atg.expreditor.taglib.targeting;

import atg.core.util.StringUtils;
import atg.targeting.overrides.RulesetGroupType;
import atg.web.expreditor.targeting.ContentGroupService;

import javax.servlet.jsp.JspException;

public class CreateSiteFilterDefinitionTag extends RulesetTagSupport
{
  public static String CLASS_VERSION = "$Id: //product/WebUI/version/11.2/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/CreateSiteFilterDefinitionTag.java#3 $$Change: 1174377 $";

  public int doStartTag()
    throws JspException
  {
    // There is no try block here, so a missing or non-numeric index throws NumberFormatException,
    // and a failed cast throws ClassCastException, straight to the container rather than as a
    // JspException.
    int rulesetIndex = Integer.parseInt(getRulesetIndex());
    // An empty group index falls back to group 0.
    int rulesetGroupIndex = StringUtils.isEmpty(getRulesetGroupIndex()) ? 0 : Integer.parseInt(getRulesetGroupIndex());
    RulesetGroupType groupType = RulesetGroupType.valueOf(getRulesetGroupType());
    ContentGroupService svc = (ContentGroupService)getExpressionModel();
    svc.addSiteFilterAt(groupType, rulesetGroupIndex, rulesetIndex);
    return EVAL_BODY_INCLUDE;
  }
}
