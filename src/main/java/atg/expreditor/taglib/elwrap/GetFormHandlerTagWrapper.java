/*
 * Lets a GetFormHandlerTag take var and expression as expression strings, while id and scope are
 * passed on as given. Strings are parked in mIdToValue; a non-String expression is coerced to
 * Expression and set immediately. At doStartTag the parked Strings are evaluated against the page
 * context and set on the wrapped tag before its own doStartTag runs, and all other Tag calls are
 * forwarded. setPageContext has to come before doStartTag, and release drops the parked values.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.GetFormHandlerTag;
import atg.ui.expreditor.Expression;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class GetFormHandlerTagWrapper
  implements IterationTag, Serializable
{

  //---------------------------------------------------------------
  // member variables
  //---------------------------------------------------------------

  protected GetFormHandlerTag   mWrapped = _createWrapped ();
  
    /**
     * Only used as the evaluator's page context; transient, so null after deserialization until
     * setPageContext runs.
     */
    transient PageContext mPageContext_;
    
    /**
     * Key 1 holds a var string and key 3 an expression string; the map is created lazily and is
     * null when nothing is deferred.
     */
    HashMap                      mIdToValue;

  private static final long serialVersionUID = 1L;
  
  //-----------------------------------------
  /**
   * Creates the wrapped tag instance.
   **/
  protected GetFormHandlerTag _createWrapped ()
  {
    // Runs inside field initialization, so an override sees subclass fields unset.
    return new GetFormHandlerTag();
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
    // Parked attributes are applied before the wrapped tag starts, so it sees their evaluated
    // values.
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
    // Clears the context and parked strings, then releases the same wrapped instance, which is not
    // recreated.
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
    // A repeated setVar replaces the earlier string under key 1.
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
      // Set at once after coercion; a String stored earlier under key 3 would still override it at
      // doStartTag.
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
    // A reused instance therefore starts with no deferred strings.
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
    // No String was deferred, so no evaluation and no page context are needed.
    if (mIdToValue == null)
      return;
    
    // Entry order follows the HashMap and is not guaranteed.
    Iterator itr = mIdToValue.entrySet ().iterator ();
    while (itr.hasNext ()) {
      Map.Entry anEntry = (Map.Entry) itr.next ();
      switch (((Integer) anEntry.getKey ()).intValue ()) {
      case 1:
        // Evaluated to a String under the attribute name var, with this tag and the page context
        // passed to the evaluator.
        mWrapped.setVar 
          ((String) ExpressionEvaluatorManager.evaluate 
           ("var", (String) anEntry.getValue (), 
            String.class,
            this, pageContext));
        break;
      case 3:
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
