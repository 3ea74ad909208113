package atg.expreditor.taglib;

import atg.nucleus.logging.ApplicationLogging;
import atg.servlet.jsp.ContainerJspException;
import atg.web.WebUIResources;
import atg.web.expreditor.ButtonExpression;

import javax.servlet.jsp.JspException;

/**
 * This tag executes a button in an Expression Model.
 *
 **/
public class ExecuteButtonTag
  extends ExpressionValueTagSupport
{
  //---------------------------------------------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/ExecuteButtonTag.java#2 $$Change: 651448 $";

  //---------------------------------------------------------------------------
  /**
   * Overrides doStartTag() to begin evaluation of the tag. 
   * 
   * @return {@link TagSupport#EVAL_BODY_INCLUDE EVAL_BODY_INCLUDE} to evaluate the body of the tag.
   * @throws JspException When exception based on input of tag are thrown.
   **/
  public int doStartTag() throws JspException {
    try {
      // A located expression that is not a ButtonExpression fails this cast. The
      // ClassCastException is wrapped below as a ContainerJspException.
      ButtonExpression be = (ButtonExpression)findExpression();
      if( be != null ) {
	be.buttonClicked();
      } else {
        // A missing expression is only logged, not thrown. The page keeps rendering and the body
        // still runs.
        ApplicationLogging logger = getLogger();
        if(logger.isLoggingError()) {
          logger.logError(WebUIResources.format("expressionEditor.error.exprNotFound"));
        }
      }
      return EVAL_BODY_INCLUDE;
    } catch (Exception exc) {
      throw new ContainerJspException(exc);
    }
  }

}
