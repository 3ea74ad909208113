package atg.expreditor.taglib.targeting;

import atg.servlet.jsp.ContainerJspException;
import atg.web.expreditor.targeting.ContentGroupService;

import javax.servlet.jsp.JspException;

/**
 * <tt>CreateAcceptRuleTag</tt> is a custom tag handler that creates a accept
 * rule in a ruleset
 */
public class CreateAcceptRuleTag extends RulesetTagSupport
{
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/CreateAcceptRuleTag.java#2 $$Change: 651448 $";

  /**
   * Does the start tag processing.
   */
  public int doStartTag() throws JspException
  {
    int result = EVAL_BODY_INCLUDE;

    try {
      ContentGroupService groupSvc =
        (ContentGroupService)getExpressionModel();

      // The ruleset index attribute must parse as a decimal int. An empty or non-numeric value
      // throws NumberFormatException, which reaches the page as a ContainerJspException.
      groupSvc.addNewAcceptRule(Integer.parseInt(getRulesetIndex()));
    }
    catch (Exception e) {
      throw new ContainerJspException(e);
    }

    return result;
  } // doStartTag


} // CreateAcceptRuleTag
