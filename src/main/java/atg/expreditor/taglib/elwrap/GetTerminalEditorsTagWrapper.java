/*
 * Adapts a wrapped GetTerminalEditorsTag so its attributes can be given as expression strings.
 * Non-string values for expression, enableContainerTags and debug are coerced and passed to the
 * wrapped tag at once. String values, and every var value, are stored in mIdToValue under an
 * integer key. doStartTag then evaluates each stored string against the saved page context and
 * passes the typed result on. id and scope always go straight through, and release clears the
 * stored state before releasing the wrapped tag.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.GetTerminalEditorsTag;
import atg.ui.expreditor.Expression;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;

public class GetTerminalEditorsTagWrapper implements IterationTag, java.io.Serializable {

  // Construct the wrapped tag instance
  protected GetTerminalEditorsTag  mWrapped = _createWrapped();  

  // Used to hold current pageContext for expression evaluation
  transient PageContext mPageContext_;  

  // Used to map attribute ID's to their values
  HashMap  mIdToValue;  

  //  Factory method for creating the wrapped tag instance
  protected GetTerminalEditorsTag _createWrapped() { return new GetTerminalEditorsTag(); }

  // Delegate most method calls on to the wrapped tag
  public int doAfterBody() throws javax.servlet.jsp.JspException
  {
    return mWrapped.doAfterBody();
  }

  public int doEndTag() throws javax.servlet.jsp.JspException
  {
    return mWrapped.doEndTag();
  }

  public int doStartTag() throws javax.servlet.jsp.JspException
  {
    // Deferred attributes must be evaluated before the wrapped tag's doStartTag runs, so it
    // already holds their typed values.
    evaluateExpressions();
    return mWrapped.doStartTag();
  }

  public javax.servlet.jsp.tagext.Tag getParent()
  {
    return mWrapped.getParent();
  }

  public void release()
  {
    // Reset all the instance variables
    initWrapper();
    mWrapped.release();
  }

 public void setPageContext(javax.servlet.jsp.PageContext pageContext)
 {
   // evaluateExpressions reads this field, so the container must call setPageContext before
   // doStartTag; otherwise a null context is passed to the evaluator.
   mPageContext_ = pageContext;
   mWrapped.setPageContext(pageContext);
 }

 public void setParent(javax.servlet.jsp.tagext.Tag parent)
 {
   mWrapped.setParent(parent);
 }

 // Delegate most attribute setting methods on to the wrapped tag
  public void setId(String id) 
  {
    // id and scope are never stored in mIdToValue, which is why keys 0 and 2 never appear in the
    // map.
    mWrapped.setId(id);
  }
  
  public void setVar(String id) 
  {
    if(mIdToValue == null) {
      mIdToValue = new HashMap();
    }
    // var is always deferred under key 1, even when it holds no expression; a second call replaces
    // the earlier entry.
    mIdToValue.put(NumberTable.getInteger(1), id);
  }

  public void setScope(String id) 
  {
    mWrapped.setScope(id);
  }  
  
  public void setExpression(Object pValue) 
    throws javax.servlet.jsp.JspException
  {
    // A null value is not an instance of String, so it takes the coerce branch rather than being
    // stored.
    if(!(pValue instanceof String)) {
      Expression converted_ = (Expression)ExpressionEvaluatorManager.coerce(pValue, Expression.class);
      mWrapped.setExpression(converted_);
    }
    else {
      if(mIdToValue == null) {
        mIdToValue = new HashMap();
      }
      // If a later call passes a non-string value, the wrapped tag is set directly but this entry
      // stays, and doStartTag then overwrites that value with the evaluated string.
      mIdToValue.put(NumberTable.getInteger(3), pValue);
    }
  }
  
  public void setEnableContainerTags(Object pValue) 
    throws javax.servlet.jsp.JspException
  {
    if(!(pValue instanceof String)) {
      Boolean  converted_ = (Boolean)ExpressionEvaluatorManager.coerce(pValue, Boolean.class);
      mWrapped.setEnableContainerTags(converted_);
    }
    else {
      if(mIdToValue == null) {
        mIdToValue = new HashMap();
      }
      mIdToValue.put(NumberTable.getInteger(4), pValue);
    }
  }
  
  public void setDebug(Object pValue) 
    throws javax.servlet.jsp.JspException
  {
    if(!(pValue instanceof String)) {
      Boolean  converted_ = (Boolean)ExpressionEvaluatorManager.coerce(pValue, Boolean.class);
      mWrapped.setDebug(converted_);
    }
    else {
      if(mIdToValue == null) {
        mIdToValue = new HashMap();
      }
      mIdToValue.put(NumberTable.getInteger(5), pValue);
    }
  }

  // Simple helper method to clear out instance variables
  private void initWrapper()
  {
    mPageContext_ = null;
    mIdToValue = null;
  }
  
  // Evaluate all current expressions, set resulting values on wrapped tag
  private void evaluateExpressions()
    throws javax.servlet.jsp.JspException
  {
    PageContext pageContext_ = mPageContext_;
    if(mIdToValue == null) {
      return;
    }
    // HashMap iteration order is unspecified, so the wrapped setters are called in no fixed order.
    Iterator  iter = mIdToValue.entrySet().iterator();
    while(iter.hasNext()) {
      Map.Entry  entry = (Map.Entry)iter.next();
      switch(((Integer)entry.getKey()).intValue()) {
        // The first argument names the attribute for the evaluator, and the cast to String holds
        // because only strings are ever stored.
        case 1: {mWrapped.setVar((String)ExpressionEvaluatorManager.evaluate("var", (String)entry.getValue(), String.class, this, pageContext_)); break;}
        case 3: {mWrapped.setExpression((Expression)ExpressionEvaluatorManager.evaluate("expression", (String)entry.getValue(), Expression.class, this, pageContext_)); break;}
        case 4: {mWrapped.setEnableContainerTags((Boolean)ExpressionEvaluatorManager.evaluate("enableContainerTags", (String)entry.getValue(), Boolean.class, this, pageContext_)); break;}
        case 5: {mWrapped.setDebug((Boolean)ExpressionEvaluatorManager.evaluate("debug", (String)entry.getValue(), Boolean.class, this, pageContext_)); break;}
      }
    }
  }

  // from java.io.Serializable
  private static final long serialVersionUID = 1L;

}
