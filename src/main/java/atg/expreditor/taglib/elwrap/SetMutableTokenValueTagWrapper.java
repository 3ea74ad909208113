/*
 * Puts a SetMutableTokenValueTag behind a layer that resolves expression strings for its
 * attributes when the tag starts. Setters forward already converted objects to the wrapped tag at
 * once, but record string values in mIdToValue, keyed 0 for expression, 1 for expressionModel, 2
 * for terminalId and 3 for value. doStartTag turns the recorded strings into typed values using
 * the page context stored by setPageContext, then lets the wrapped tag start. All other lifecycle
 * methods forward directly, and release discards the wrapper's own state before releasing the
 * wrapped tag.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.SetMutableTokenValueTag;

import java.util.HashMap;

import javax.servlet.jsp.PageContext;

/**
 * Marked Serializable, but the page context is transient and comes back null until setPageContext
 * supplies it again.
 */
public class SetMutableTokenValueTagWrapper
         implements javax.servlet.jsp.tagext.IterationTag, java.io.Serializable
 {
   // -------------------------------------
   /**
    * Wrapped tag instance
    */
   protected SetMutableTokenValueTag mWrapped = _createWrapped();

   // -------------------------------------
   /**
    * Page context
    */
   transient PageContext mPageContext_;

   // -------------------------------------
   /**
    * Table containing unevaluated versions of evaluated attributes keyed by an integer that identifies the attribute.
    */
   HashMap mIdToValue;

   // -------------------------------------
  /**
   * Creates the wrapped tag instance.
   */
  protected SetMutableTokenValueTag _createWrapped() {
    // Invoked while the mWrapped field is initialized, ahead of subclass field initializers, so
    // overrides must not read subclass fields.
    return new SetMutableTokenValueTag();
  }

   // -------------------------------------
  /**
   * Do the after body.
   */
  public int
  doAfterBody() throws javax.servlet.jsp.JspException {
    return mWrapped.doAfterBody();
  }

   // -------------------------------------
  /**
   * Do the end tag.
   */
  public int
  doEndTag()
     throws javax.servlet.jsp.JspException
  {
    return mWrapped.doEndTag();
  }

   // -------------------------------------
  /**
   * Evaluate expressions and do the start tag.
   */
  public int
  doStartTag()
     throws javax.servlet.jsp.JspException
  {
    // The wrapped tag must receive resolved attributes before it starts; since the map is kept, a
    // second start without release repeats the same evaluations.
    evaluateExpressions();
    return mWrapped.doStartTag();
  }

   // -------------------------------------
  /**
   * Get the parent.
   */
  public javax.servlet.jsp.tagext.Tag
  getParent()
  {
    return mWrapped.getParent();
  }

   // -------------------------------------
  /**
   * Release.
   */
  public void
  release()
  {
    // Resetting before delegating stops recorded strings from carrying over into the next use of
    // this handler.
    initWrapper();
    mWrapped.release();
  }

   // -------------------------------------
  /**
   * Set the page context.
   */
  public void
  setPageContext( javax.servlet.jsp.PageContext pageContext )
  {
    // This saved reference is the context evaluateExpressions passes to the evaluator, so this
    // call has to precede doStartTag.
    mPageContext_ = pageContext;
    mWrapped.setPageContext( pageContext );
  }

   // -------------------------------------
  /**
   * Set the parent.
   */
  public void
  setParent( javax.servlet.jsp.tagext.Tag parent )
  {
    mWrapped.setParent( parent );
  }

   // -------------------------------------
  /**
   * Set the expression value.
   */
  public void
  setExpression(Object value)
          throws javax.servlet.jsp.JspException
  {
    // Values that are already objects are converted and set immediately; a string is deferred
    // under key 0.
    if( !(value instanceof String) )
     {
      mWrapped.setExpression((atg.ui.expreditor.Expression)ExpressionEvaluatorManager.coerce( value, atg.ui.expreditor.Expression.class ) );
     }
    else
     {
      if( mIdToValue == null )
        mIdToValue = new HashMap();
      mIdToValue.put(NumberTable.getInteger(0),value);
     }
  }

   // -------------------------------------
  /**
   * Set the expressionModel value.
   */
  public void
  setExpressionModel(Object value)
          throws javax.servlet.jsp.JspException
  {
    if( !(value instanceof String) )
     {
      mWrapped.setExpressionModel((atg.web.expreditor.ExpressionModel)ExpressionEvaluatorManager.coerce( value, atg.web.expreditor.ExpressionModel.class ) );
     }
    else
     {
      if( mIdToValue == null )
        mIdToValue = new HashMap();
      // Only one pending string per attribute exists, so a later string replaces this one.
      mIdToValue.put(NumberTable.getInteger(1),value);
     }
  }

   // -------------------------------------
  /**
   * Set the terminalId value.
   */
  public void
  setTerminalId(String value)
  {
    // Every terminalId value is a string, so it is always deferred and later resolved by case 2.
    if( mIdToValue == null )
      mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(2),value);
  }

   // -------------------------------------
  /**
   * Set the value value.
   */
  public void
  setValue(String value)
  {
    if( mIdToValue == null )
      mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(3),value);
  }

   // -------------------------------------
  /**
   * Initialize the wrapper.
   */
  private void
  initWrapper()
  {
    mPageContext_ = null;
    mIdToValue = null;
  }

   // -------------------------------------
  /**
   * Evaluates the expressions.
   */
  private void
  evaluateExpressions()
          throws javax.servlet.jsp.JspException
  {
    javax.servlet.jsp.PageContext pageContext = mPageContext_;
    // No map means no strings were recorded since construction or the last release, so the wrapped
    // tag keeps only directly set values.
    if( mIdToValue == null ){
      return ;
    }
    // HashMap gives no ordering, so the setters below fire in arbitrary order, once for each
    // recorded key.
    java.util.Iterator iter = mIdToValue.entrySet().iterator();
    while( iter.hasNext() )
     {
      java.util.Map.Entry entry = (java.util.Map.Entry)iter.next();
      // Keys other than 0 to 3 are never recorded; one would match no case and be ignored.
      switch( ((Integer)entry.getKey()).intValue() )
       {
        case 0:
          mWrapped.setExpression((atg.ui.expreditor.Expression)ExpressionEvaluatorManager.evaluate("expression", (String)entry.getValue(), atg.ui.expreditor.Expression.class, this, pageContext ) );
          break;

        case 1:
          // Example: setExpressionModel("${m}") records 1 -> "${m}"; here the string is evaluated
          // to an ExpressionModel in the saved page context and given to the wrapped tag.
          mWrapped.setExpressionModel((atg.web.expreditor.ExpressionModel)ExpressionEvaluatorManager.evaluate("expressionModel", (String)entry.getValue(), atg.web.expreditor.ExpressionModel.class, this, pageContext ) );
          break;

        case 2:
          mWrapped.setTerminalId((String)ExpressionEvaluatorManager.evaluate("terminalId", (String)entry.getValue(), String.class, this, pageContext ) );
          break;

        case 3:
          mWrapped.setValue((String)ExpressionEvaluatorManager.evaluate("value", (String)entry.getValue(), String.class, this, pageContext ) );
          break;

       }
     }
  }

   // -------------------------------------
  /**
   * Serialization id.
   */
  private static final long serialVersionUID = 1L;
}
