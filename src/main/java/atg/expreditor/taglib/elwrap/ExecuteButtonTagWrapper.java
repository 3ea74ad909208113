/*
 * Lets an ExecuteButtonTag take its expression, expressionModel and terminalId attributes as
 * expression strings. The setters coerce non-String values and pass them on at once, but park
 * String values in mIdToValue. doStartTag evaluates each parked String against the page context,
 * sets the typed result on the wrapped tag, and only then runs the wrapped tag's doStartTag. All
 * other Tag calls are forwarded; setPageContext must precede doStartTag, and release empties the
 * parked values for reuse.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.ExecuteButtonTag;
import atg.ui.expreditor.Expression;
import atg.web.expreditor.ExpressionModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class ExecuteButtonTagWrapper
  implements IterationTag, Serializable
{

  //---------------------------------------------------------------
  // member variables
  //---------------------------------------------------------------

  protected ExecuteButtonTag   mWrapped = _createWrapped ();
  
    /**
     * Needed only by evaluateExpressions; being transient, it is null after deserialization until
     * setPageContext is called again.
     */
    transient PageContext mPageContext_;
    
    /**
     * Deferred strings keyed 0 for expression, 1 for expressionModel and 2 for terminalId; a
     * repeated setter call replaces the earlier string, and null means nothing is deferred.
     */
    HashMap                      mIdToValue;

  private static final long serialVersionUID = 1L;
  
  //-----------------------------------------
  /**
   * Creates the wrapped tag instance.
   **/
  protected ExecuteButtonTag _createWrapped ()
  {
    // Called from the field initializer, so an override runs before the subclass's own fields are
    // set.
    return new ExecuteButtonTag();
  }

  //---------------------------------------------------------------
  // Tag methods
  //---------------------------------------------------------------

  //-----------------------------------------
  public int doAfterBody ()
    throws JspException
  {
    return mWrapped.doAfterBody ();
  }

  //-----------------------------------------
  public int doEndTag ()
    throws JspException
  {
    return mWrapped.doEndTag ();
  }

  //-----------------------------------------
  public int doStartTag ()
    throws JspException
  {
    // Evaluating first means the wrapped tag already holds the typed values of string attributes
    // when it starts.
    evaluateExpressions ();
    return mWrapped.doStartTag ();
  }

  //-----------------------------------------
  public Tag getParent ()
  {
    return mWrapped.getParent ();
  }

  //-----------------------------------------
  public void release ()
  {
    initWrapper ();

    mWrapped.release ();
  }

  //-----------------------------------------
  public void setPageContext (PageContext pPageContext)
  {
    mPageContext_ = pPageContext;
    mWrapped.setPageContext (pPageContext);
  }

  //-----------------------------------------
  public void setParent (Tag pParent)
  {
    mWrapped.setParent (pParent);
  }

  //-----------------------------------------
  public void setExpression (Object pExpression)
    throws JspException
  {
        // check for a String and handle it specially
    if (!(pExpression instanceof String)) {
      // The coerced value is set now, but a String stored earlier under key 0 remains and
      // overwrites it at doStartTag.
      mWrapped.setExpression 
        ((Expression) ExpressionEvaluatorManager.coerce
         (pExpression, Expression.class));
      return;
    }
    if (mIdToValue == null) {
      mIdToValue = new HashMap ();
    }
    mIdToValue.put (NumberTable.getInteger (0), pExpression);
  }

  //-----------------------------------------
  public void setExpressionModel (Object pExpressionModel)
    throws JspException
  {
        // check for a String and handle it specially
    if (!(pExpressionModel instanceof String)) {
      mWrapped.setExpressionModel 
        ((ExpressionModel) ExpressionEvaluatorManager.coerce
         (pExpressionModel, ExpressionModel.class));
      return;
    }
    if (mIdToValue == null) {
      mIdToValue = new HashMap ();
    }
    mIdToValue.put (NumberTable.getInteger (1), pExpressionModel);
  }

  //-----------------------------------------
  public void setTerminalId (String pTerminalId)
    
  {
    if (mIdToValue == null) {
      mIdToValue = new HashMap ();
    }
    // terminalId is declared as String, so it is always deferred and evaluated to a String.
    mIdToValue.put (NumberTable.getInteger (2), pTerminalId);
  }

  //---------------------------------------------------------------
  // other helper methods
  //---------------------------------------------------------------

  //-----------------------------------------
  /**
   * Makes sure the wrapper is in a clean state for reuse.
   **/
  private void initWrapper ()
  {
    // properties
    mPageContext_ = null;
    // Dropping the map keeps a reused instance from re-evaluating strings from its previous use;
    // values already pushed into the wrapped tag are left to its own release.
    mIdToValue = null;
  }

  //-----------------------------------------
  /**
   * If mIdToValue is not null, then walk through it evaluating
   * expressions and setting properties on the wrapped tag.
   **/
  private void evaluateExpressions ()
    throws JspException
  {
    PageContext pageContext = mPageContext_;
    if (mIdToValue == null)
      return;
    
    // HashMap order is unspecified, so the wrapped setters may run in any order.
    Iterator itr = mIdToValue.entrySet ().iterator ();
    while (itr.hasNext ()) {
      Map.Entry anEntry = (Map.Entry) itr.next ();
      switch (((Integer) anEntry.getKey ()).intValue ()) {
      case 0:
        // The evaluator gets the attribute name, expected type, this tag and the page context; the
        // String cast on the value holds because only Strings are stored.
        mWrapped.setExpression 
          ((Expression) ExpressionEvaluatorManager.evaluate 
           ("expression", (String) anEntry.getValue (), 
            Expression.class,
            this, pageContext));
        break;
      case 1:
        mWrapped.setExpressionModel 
          ((ExpressionModel) ExpressionEvaluatorManager.evaluate 
           ("expressionModel", (String) anEntry.getValue (), 
            ExpressionModel.class,
            this, pageContext));
        break;
      case 2:
        mWrapped.setTerminalId 
          ((String) ExpressionEvaluatorManager.evaluate 
           ("terminalId", (String) anEntry.getValue (), 
            String.class,
            this, pageContext));
        break;
      }
    }
  }
}
