package atg.expreditor.taglib.targeting;

import atg.servlet.jsp.ContainerJspException;
import atg.web.expreditor.targeting.ContentTargeterService;

import javax.servlet.jsp.JspException;

/**
 * <tt>AddRulesetTag</tt> is a custom tag handler that adds a ruleset
 * to default rulesets in Targeter Service.
 */
public class AddRulesetTag extends RulesetTagSupport {
  public static String CLASS_VERSION =
  "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/AddRulesetTag.java#2 $$Change: 651448 $";

  
  /**
  * Does the start tag processing.
  */
  public int doStartTag() throws JspException {
    int result = EVAL_BODY_INCLUDE;

    try {
      // The cast expects a ContentTargeterService model. Any other model type throws
      // ClassCastException, which is wrapped as ContainerJspException just like a failure inside
      // the add.
      ContentTargeterService targSvc = (ContentTargeterService)getExpressionModel();
      
      targSvc.addDefaultRuleset();
    } catch (Exception e) {
      throw new ContainerJspException(e);
    }
    return result;
  }
}
