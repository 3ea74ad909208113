package atg.expreditor.taglib.targeting;

import atg.servlet.jsp.ContainerJspException;
import atg.web.expreditor.targeting.ContentGroupService;

import javax.servlet.jsp.JspException;

/**
 * <tt>CreateRejectRuleTag</tt> is a custom tag handler that creates a reject
 * rule in a ruleset
 */
public class CreateRejectRuleTag extends RulesetTagSupport
{
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/CreateRejectRuleTag.java#2 $$Change: 651448 $";

  /**
   * Does the start tag processing.
   */
  public int doStartTag() throws JspException
  {
    int result = EVAL_BODY_INCLUDE;

    try {
      ContentGroupService groupSvc =
        (ContentGroupService)getExpressionModel();

      // This follows the accept-rule tag. The ruleset index must parse as an int, and any parse,
      // cast or service failure is rethrown as ContainerJspException.
      groupSvc.addNewRejectRule(Integer.parseInt(getRulesetIndex()));
    }
    catch (Exception e) {
      throw new ContainerJspException(e);
    }

    return result;
  } // doStartTag

} // CreateRejectRuleTag
