package atg.expreditor.taglib.targeting;

import atg.servlet.jsp.ContainerJspException;
import atg.web.expreditor.targeting.ContentTargeterService;

import javax.servlet.jsp.JspException;

/**
 * <tt>DeleteRulesetTag</tt> is a custom tag handler that deletes a
 * ruleset from default rulesets in Targeter Service.
 */
public class DeleteRulesetTag extends RulesetTagSupport {
  public static String CLASS_VERSION =
  "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/DeleteRulesetTag.java#2 $$Change: 651448 $";

  /**
   * Does the start tag processing.
   */
  public int doStartTag() throws JspException {
    int result = EVAL_BODY_INCLUDE;

    try {
      ContentTargeterService targSvc =
        (ContentTargeterService)getExpressionModel();

      // This removes a ruleset from the targeter's default rulesets by position. The model must be
      // a ContentTargeterService, and a cast or parse failure is wrapped as ContainerJspException.
      targSvc.deleteRulesetAt(Integer.parseInt(getRulesetIndex()));
    }
    catch (Exception e) {
      throw new ContainerJspException(e);
    }
    return result;
  } // doStartTag
} // DeleteRulesetTag
