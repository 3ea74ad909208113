package atg.expreditor.taglib.targeting;

import atg.web.expreditor.ExpressionModel;
import atg.web.expreditor.targeting.SiteTargetingExpressionService;
import atg.web.tagsupport.PageVariableTagSupport;

import javax.servlet.jsp.JspException;

/**
 * Publishes, as a page variable, whether the expression model's content is multisite-enabled. This
 * differs from IsMultisiteModeTag, which asks the global SiteManager instead.
 */
public class IsMultisiteEnabledTag extends PageVariableTagSupport
{
  public static String CLASS_VERSION =
    "$Id" + ": //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/" +
    "atg/expreditor/taglib/targeting/IsMultisiteEnabledTag.java#2 $$Change" +
    ": 651448 $";

  //-------------------------------------
  // member variables
  //-------------------------------------

  private ExpressionModel mExpressionModel;

  //-------------------------------------

  public ExpressionModel getExpressionModel()
  {
    return mExpressionModel;
  }

  public void setExpressionModel(ExpressionModel pExpressionModel)
  {
    mExpressionModel = pExpressionModel;
  }

  /**
   * <p>Gets the variable designated by the variable parameter
   * and places it in the page context.
   *
   * @return EVAL_BODY_INCLUDE the body is evaluated
   * @throws JspException     if the tag experiences a serious error
   **/
  public int doStartTag()
    throws JspException
  {
    // The model must be a SiteTargetingExpressionService. Any other model type fails the cast, and
    // a null model fails at the next line; neither failure is wrapped in a JspException.
    SiteTargetingExpressionService service =
      (SiteTargetingExpressionService)getExpressionModel();
    boolean multisiteEnabled = service.isMultisiteEnabledContent();
    setPageVariable(multisiteEnabled);
    return EVAL_BODY_INCLUDE;
  }

}
