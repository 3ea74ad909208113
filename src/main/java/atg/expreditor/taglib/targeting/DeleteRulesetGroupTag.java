/*
 * Removes an override ruleset group from the SiteTargetingExpressionService model when the start
 * tag is processed. The group is chosen by the parsed ruleset group index attribute.
 */
package atg.expreditor.taglib.targeting;

import atg.servlet.jsp.ContainerJspException;
import atg.web.expreditor.targeting.SiteTargetingExpressionService;

import javax.servlet.jsp.JspException;

/**
 * <tt>DeleteRulesetGroupTag</tt> is a custom tag handler that deletes a
 * ruleset group.
 */
public class DeleteRulesetGroupTag extends RulesetTagSupport
{
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/DeleteRulesetGroupTag.java#2 $$Change: 651448 $";

  /**
   * Does the start tag processing.
   */
  public int doStartTag() throws JspException {
    int result = EVAL_BODY_INCLUDE;

    try {
      SiteTargetingExpressionService service =
        (SiteTargetingExpressionService)getExpressionModel();

      // Unlike the ruleset tags, this tag has no fallback when the group index is empty. A null or
      // empty value fails parseInt and is rethrown below as a ContainerJspException.
      service.deleteOverrideRulesetGroupAt(Integer.parseInt(
        getRulesetGroupIndex()));
    }
    catch (Exception e) {
      throw new ContainerJspException(e);
    }
    return result;
  } // doStartTag
} // DeleteRulesetGroupTag
