package atg.expreditor.taglib;

import atg.nucleus.logging.ApplicationLogging;
import atg.servlet.jsp.ContainerJspException;
import atg.ui.expreditor.MutableTokenExpression;
import atg.web.WebUIResources;

import javax.servlet.jsp.JspException;

/**
 * This tag sets the mutable token value of an Expression.
 *
 **/
public class SetMutableTokenValueTag
  extends ExpressionValueTagSupport
{
  //---------------------------------------------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/SetMutableTokenValueTag.java#2 $$Change: 651448 $";

  //---------------------------------------------------------------------------
  /**
   * Overrides doStartTag() to begin evaluation of the tag. 
   * 
   * @return {@link TagSupport#EVAL_BODY_INCLUDE EVAL_BODY_INCLUDE} to evaluate the body of the tag.
   * @throws JspException When exception based on input of tag are thrown.
   **/
  public int doStartTag() throws JspException {
    try {
      // The located expression must be a MutableTokenExpression. Any other type fails this cast,
      // and the exception is wrapped below.
      MutableTokenExpression mte = (MutableTokenExpression)findExpression();
      if( mte != null ) {
	// The raw text is passed on unchanged, null included. Any exception from setValue is wrapped
	// below as a ContainerJspException.
	mte.setValue( getValue() );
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
