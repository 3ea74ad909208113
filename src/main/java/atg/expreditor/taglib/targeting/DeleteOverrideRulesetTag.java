/*
 * Deletes an override ruleset from the ContentGroupService expression model when the start tag is
 * processed. The ruleset index is required. The ruleset group index decides whether the ruleset is
 * removed from the top-level override list or from inside that group.
 */
package atg.expreditor.taglib.targeting;

import atg.core.util.StringUtils;
import atg.servlet.jsp.ContainerJspException;
import atg.web.expreditor.targeting.ContentGroupService;

import javax.servlet.jsp.JspException;

/**
 * <tt>DeleteOverrideRulesetTag</tt> is a custom tag handler that deletes a Override
 * ruleset.
 */
public class DeleteOverrideRulesetTag extends RulesetTagSupport
{
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/DeleteOverrideRulesetTag.java#2 $$Change: 651448 $";

  /**
   * Does the start tag processing.
   */
  public int doStartTag() throws JspException {
    int result = EVAL_BODY_INCLUDE;

    try {
      ContentGroupService service =
        (ContentGroupService)getExpressionModel();

      String rulesetGroupIndex = getRulesetGroupIndex();

      // With an empty group index, only the ruleset index is used. Otherwise, for example, group
      // "1" with ruleset "0" deletes ruleset 0 inside group 1.
      if (StringUtils.isEmpty(rulesetGroupIndex))
        service.deleteOverrideRulesetAt(Integer.parseInt(getRulesetIndex()));
      else service.deleteOverrideRulesetAt(Integer.parseInt(rulesetGroupIndex),
                                           Integer.parseInt(getRulesetIndex()));
    }
    catch (Exception e) {
      // Parse errors and model failures alike reach the JSP container as a ContainerJspException.
      throw new ContainerJspException(e);
    }
    return result;
  } // doStartTag
} // DeleteOverrideRulesetTag
