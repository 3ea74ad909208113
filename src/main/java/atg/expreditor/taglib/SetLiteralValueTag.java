package atg.expreditor.taglib;

import atg.nucleus.logging.ApplicationLogging;
import atg.servlet.jsp.ContainerJspException;
import atg.ui.expreditor.LiteralExpression;
import atg.web.WebUIResources;

import javax.servlet.jsp.JspException;

/**
 * This tag sets the value of a literal Expression.
 *
 **/
public class SetLiteralValueTag
  extends ExpressionValueTagSupport
{
  //---------------------------------------------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/SetLiteralValueTag.java#2 $$Change: 651448 $";

  //---------------------------------------------------------------------------
  /**
   * Overrides doStartTag() to begin evaluation of the tag. 
   * 
   * @return {@link TagSupport#EVAL_BODY_INCLUDE EVAL_BODY_INCLUDE} to evaluate the body of the tag.
   * @throws JspException When exception based on input of tag are thrown.
   **/
  public int doStartTag() throws JspException {
    try {
      // The located expression must be a LiteralExpression. Any other type fails this cast, and
      // the exception is wrapped below.
      LiteralExpression le = (LiteralExpression)findExpression();
      if( le != null ) {
	// The raw text is passed on, null included. Parsing is left to setValueAsText, and any
	// exception it throws is wrapped below.
	le.setValueAsText( getValue() );
      } else {
        // A missing expression is only logged, and the body still runs.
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
