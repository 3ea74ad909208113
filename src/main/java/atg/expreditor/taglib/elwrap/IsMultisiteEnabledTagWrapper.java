package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.IsMultisiteEnabledTag;
import atg.web.expreditor.ExpressionModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;

/**
 * Wraps IsMultisiteEnabledTag so that expressionModel and var can be given as EL strings, which
 * are evaluated at doStartTag. A ready expressionModel object is passed through at once.
 */
public class IsMultisiteEnabledTagWrapper implements IterationTag, java.io.Serializable {

  // Construct the wrapped tag instance
  protected IsMultisiteEnabledTag  mWrapped = _createWrapped();  

  // Used to hold current pageContext for expression evaluation
  transient PageContext mPageContext_;  

  // Used to map attribute ID's to their values
  HashMap  mIdToValue;  

  //  Factory method for creating the wrapped tag instance
  protected IsMultisiteEnabledTag _createWrapped() { return new IsMultisiteEnabledTag(); }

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
    // Evaluation must come first so the wrapped tag starts with resolved values.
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
   // Kept for evaluateExpressions. The field is transient, so a deserialized wrapper has no
   // context until this is called again.
   mPageContext_ = pageContext;
   mWrapped.setPageContext(pageContext);
 }

 public void setParent(javax.servlet.jsp.tagext.Tag parent)
 {
   mWrapped.setParent(parent);
 }

 // Delegate most attribute setting methods on to the wrapped tag
  public void setExpressionModel(Object pValue) 
    throws javax.servlet.jsp.JspException
  {
    if(!(pValue instanceof String)) {
      ExpressionModel  converted_ = (ExpressionModel)ExpressionEvaluatorManager.coerce(pValue, ExpressionModel.class);
      mWrapped.setExpressionModel(converted_);
    }
    else {
      if(mIdToValue == null) {
        mIdToValue = new HashMap();
      }
      // This String is evaluated in doStartTag. It then overrides any model set directly through
      // the other branch, whatever the call order.
      mIdToValue.put(NumberTable.getInteger(0), pValue);
    }
  }
  
  public void setVar(String id) 
  {
    if(mIdToValue == null) {
      mIdToValue = new HashMap();
    }
    mIdToValue.put(NumberTable.getInteger(1), id);
  }

  // Simple helper method to clear out instance variables
  private void initWrapper()
  {
    // Clearing the map stops strings from one use of this handler from being evaluated in the
    // next.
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
    // HashMap iteration order is unspecified, so setExpressionModel and setVar may reach the
    // wrapped tag in either order.
    Iterator  iter = mIdToValue.entrySet().iterator();
    while(iter.hasNext()) {
      Map.Entry  entry = (Map.Entry)iter.next();
      switch(((Integer)entry.getKey()).intValue()) {
        case 0: {mWrapped.setExpressionModel((ExpressionModel)ExpressionEvaluatorManager.evaluate("expressionModel", (String)entry.getValue(), ExpressionModel.class, this, pageContext_)); break;}
        case 1: {mWrapped.setVar((String)ExpressionEvaluatorManager.evaluate("var", (String)entry.getValue(), String.class, this, pageContext_)); break;}
      }
    }
  }

  // from java.io.Serializable
  private static final long serialVersionUID = 1L;

}
