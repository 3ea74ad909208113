/*
 * Lets a GetConstructAttributeTag take var, attribute and expression as expression strings, while
 * id and scope pass straight through. String values are parked in mIdToValue; a non-String
 * expression is coerced to Expression and set at once. doStartTag evaluates the parked Strings
 * against the page context, sets the typed results on the wrapped tag, then runs its doStartTag;
 * the other Tag calls are forwarded. setPageContext must come before doStartTag, and release
 * clears the parked values.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.GetConstructAttributeTag;
import atg.ui.expreditor.Expression;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class GetConstructAttributeTagWrapper
  implements IterationTag, Serializable
{

  //---------------------------------------------------------------
  // member variables
  //---------------------------------------------------------------

  protected GetConstructAttributeTag   mWrapped = _createWrapped ();
  
    /**
     * Used only to give the evaluator its page context; transient, so null after deserialization
     * until it is set again.
     */
    transient PageContext mPageContext_;
    
    /**
     * Deferred strings keyed 1 for var, 3 for attribute and 4 for expression; a later call for the
     * same attribute replaces the earlier string.
     */
    HashMap                      mIdToValue;

  private static final long serialVersionUID = 1L;
  
  //-----------------------------------------
  /**
   * Creates the wrapped tag instance.
   **/
  protected GetConstructAttributeTag _createWrapped ()
  {
    // Invoked by the field initializer, ahead of any subclass field initialization.
    return new GetConstructAttributeTag();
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
    // Runs first so the wrapped tag is fully configured before it starts.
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
  public void setId (String pId)
  {
    // id and scope are never deferred or evaluated.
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
  public void setAttribute (String pAttribute)
    
  {
    if (mIdToValue == null) {
      mIdToValue = new HashMap ();
    }
    // Stored unevaluated; at start it is evaluated to a String under the name attribute.
    mIdToValue.put (NumberTable.getInteger (3), pAttribute);
  }

  //-----------------------------------------
  public void setExpression (Object pExpression)
    throws JspException
  {
        // check for a String and handle it specially
    if (!(pExpression instanceof String)) {
      // Non-Strings are coerced to Expression immediately; a String stored earlier under key 4
      // still wins at doStartTag.
      mWrapped.setExpression 
        ((Expression) ExpressionEvaluatorManager.coerce
         (pExpression, Expression.class));
      return;
    }
    if (mIdToValue == null) {
      mIdToValue = new HashMap ();
    }
    mIdToValue.put (NumberTable.getInteger (4), pExpression);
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
    // Without this, a reused instance would re-apply the previous use's strings on its next
    // doStartTag.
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
    // No setter deferred a String, so there is nothing to evaluate.
    if (mIdToValue == null)
      return;
    
    // Iteration order of the HashMap is unspecified; var, attribute and expression may be set in
    // any order.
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
        mWrapped.setAttribute 
          ((String) ExpressionEvaluatorManager.evaluate 
           ("attribute", (String) anEntry.getValue (), 
            String.class,
            this, pageContext));
        break;
      case 4:
        // Only this case requests a non-String type; the String cast on the stored value holds
        // because setExpression parks only Strings.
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
