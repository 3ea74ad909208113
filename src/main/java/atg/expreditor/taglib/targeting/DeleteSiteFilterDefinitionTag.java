/*
 * Removes the site filter at a ruleset position within a ruleset group of the page's content group
 * service, with the same index handling as the create tag, then includes the body.
 */
package atg.expreditor.taglib.targeting;

import atg.core.util.StringUtils;
import atg.targeting.overrides.RulesetGroupType;
import atg.web.expreditor.targeting.ContentGroupService;

import javax.servlet.jsp.JspException;

public class DeleteSiteFilterDefinitionTag extends RulesetTagSupport
{
  public static String CLASS_VERSION = "$Id: //product/WebUI/version/11.2/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/DeleteSiteFilterDefinitionTag.java#3 $$Change: 1174377 $";

  public int doStartTag()
    throws JspException
  {
    // Parsed outside any try block, so a bad index propagates as NumberFormatException rather than
    // JspException.
    int rulesetIndex = Integer.parseInt(getRulesetIndex());
    // An empty group index targets group 0.
    int rulesetGroupIndex = StringUtils.isEmpty(getRulesetGroupIndex()) ? 0 : Integer.parseInt(getRulesetGroupIndex());
    RulesetGroupType groupType = RulesetGroupType.valueOf(getRulesetGroupType());
    ContentGroupService svc = (ContentGroupService)getExpressionModel();
    svc.deleteSiteFilterAt(groupType, rulesetGroupIndex, rulesetIndex);
    return EVAL_BODY_INCLUDE;
  }
}
