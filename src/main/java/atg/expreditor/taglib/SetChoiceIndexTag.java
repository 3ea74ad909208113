package atg.expreditor.taglib;

import atg.nucleus.logging.ApplicationLogging;
import atg.servlet.jsp.ContainerJspException;
import atg.ui.expreditor.TerminalChoice;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.TerminalMatcher;
import atg.web.WebUIResources;

import javax.servlet.jsp.JspException;

/**
 * This tag sets the index of a choice Expression.
 *
 **/
public class SetChoiceIndexTag
  extends ExpressionValueTagSupport
{
  //---------------------------------------------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/SetChoiceIndexTag.java#2 $$Change: 651448 $";

  //---------------------------------------------------------------------------
  /**
   * Overrides doStartTag() to begin evaluation of the tag. 
   * 
   * @return {@link TagSupport#EVAL_BODY_INCLUDE EVAL_BODY_INCLUDE} to evaluate the body of the tag.
   * @throws JspException When exception based on input of tag are thrown.
   **/
  public int doStartTag() throws JspException {
    try {
      // The located expression must be a TerminalExpression. Any other type fails this cast, and
      // the exception is wrapped below.
      TerminalExpression te = (TerminalExpression)findExpression();
      if( te != null ) {
	TerminalChoice choice = new TerminalChoice(te);
	choice.getTerminals();
	// The value is parsed as an int index into the choice's terminals. A null or non-numeric value
	// throws NumberFormatException; it is wrapped below, as is any failure from terminalAt.
	TerminalExpression chosenTerminal = choice.getTerminals().terminalAt( Integer.parseInt(getValue()));
	// The tag stores no index itself; the chosen terminal is handed to TerminalMatcher.match.
	TerminalMatcher.match( chosenTerminal );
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
