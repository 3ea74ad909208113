/*
 * Lets a GetEditorTag take var and expression as expression strings, passing id and scope straight
 * through. var Strings and String expressions are parked in mIdToValue, while a non-String
 * expression is coerced to Expression at once. doStartTag evaluates the parked Strings against the
 * page context, sets the results on the wrapped tag and then runs its doStartTag; the other Tag
 * calls just delegate. setPageContext must precede doStartTag, and release empties the parked
 * values.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.GetEditorTag;
import atg.ui.expreditor.Expression;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class GetEditorTagWrapper
  implements IterationTag, Serializable
{

  //---------------------------------------------------------------
  // member variables
  //---------------------------------------------------------------

  protected GetEditorTag   mWrapped = _createWrapped ();
  
    /**
     * Handed to the evaluator; transient, so null after deserialization until setPageContext runs.
     */
    transient PageContext mPageContext_;
    
    /**
     * Deferred strings: key 1 is var and key 3 is expression; null means none were deferred.
     */
    HashMap                      mIdToValue;

  private static final long serialVersionUID = 1L;
  
  //-----------------------------------------
  /**
   * Creates the wrapped tag instance.
   **/
  protected GetEditorTag _createWrapped ()
  {
    // Called from the field initializer, before subclass fields are initialized.
    return new GetEditorTag();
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
    // Example: with var "${name}" parked under key 1, this evaluates it to a String and calls the
    // wrapped setVar before the wrapped doStartTag.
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

    // The wrapper's own map and context are cleared first; the wrapped tag instance is kept.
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
  public void setId (String pId)
  {
    mWrapped.setId (pId);
  }

  //-----------------------------------------
  public void setVar (String pVar)
  {
    if (mIdToValue == null) {
      mIdToValue = new HashMap ();
    }
    mIdToValue.put (NumberTable.getInteger (1), pVar);
  }

  //-----------------------------------------
  public void setScope (String pScope)
  {
    mWrapped.setScope (pScope);
  }

  //-----------------------------------------
  public void setExpression (Object pExpression)
    throws JspException
  {
        // check for a String and handle it specially
    if (!(pExpression instanceof String)) {
      // A String expression parked before this call stays under key 3 and overrides the coerced
      // value at start.
      mWrapped.setExpression 
        ((Expression) ExpressionEvaluatorManager.coerce
         (pExpression, Expression.class));
      return;
    }
    if (mIdToValue == null) {
      mIdToValue = new HashMap ();
    }
    mIdToValue.put (NumberTable.getInteger (3), pExpression);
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
    // Clearing the map stops stale strings from being re-evaluated when the instance is reused.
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
    // Nothing was deferred, so the wrapped tag keeps what was set directly.
    if (mIdToValue == null)
      return;
    
    // HashMap order is unspecified, so var and expression may be applied in either order.
    Iterator itr = mIdToValue.entrySet ().iterator ();
    while (itr.hasNext ()) {
      Map.Entry anEntry = (Map.Entry) itr.next ();
      switch (((Integer) anEntry.getKey ()).intValue ()) {
      case 1:
        mWrapped.setVar 
          ((String) ExpressionEvaluatorManager.evaluate 
           ("var", (String) anEntry.getValue (), 
            String.class,
            this, pageContext));
        break;
      case 3:
        // The value cast to String holds because setExpression parks only String values.
        mWrapped.setExpression 
          ((Expression) ExpressionEvaluatorManager.evaluate 
           ("expression", (String) anEntry.getValue (), 
            Expression.class,
            this, pageContext));
        break;
      }
    }
  }
}
