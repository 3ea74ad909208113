/*
 * Adapts a wrapped MoveOverrideRulesetTag so its attributes can be given as expression strings. A
 * non-string expressionModel or isMoveUp is coerced to ExpressionModel or Boolean and set on the
 * wrapped tag at once. Strings for those two, and every rulesetIndex and rulesetGroupIndex, are
 * kept in mIdToValue under keys 0 to 3. doStartTag evaluates each stored string with the page
 * context saved by setPageContext and sets the results on the wrapped tag. release clears the map
 * and context.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.MoveOverrideRulesetTag;
import atg.web.expreditor.ExpressionModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;

public class MoveOverrideRulesetTagWrapper implements IterationTag, java.io.Serializable {

  // Construct the wrapped tag instance
  protected MoveOverrideRulesetTag  mWrapped = _createWrapped();  

  // Used to hold current pageContext for expression evaluation
  transient PageContext mPageContext_;  

  // Used to map attribute ID's to their values
  HashMap  mIdToValue;  

  //  Factory method for creating the wrapped tag instance
  protected MoveOverrideRulesetTag _createWrapped() { return new MoveOverrideRulesetTag(); }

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
    // Stored strings are resolved here, just before the wrapped tag starts.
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
   // The saved context is used only by evaluateExpressions.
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
      // An object value is converted now, and evaluation at start time is skipped for this call.
      ExpressionModel  converted_ = (ExpressionModel)ExpressionEvaluatorManager.coerce(pValue, ExpressionModel.class);
      mWrapped.setExpressionModel(converted_);
    }
    else {
      if(mIdToValue == null) {
        mIdToValue = new HashMap();
      }
      // A string stored here wins over any later non-string call, because the map entry is still
      // applied in doStartTag.
      mIdToValue.put(NumberTable.getInteger(0), pValue);
    }
  }
  
  public void setRulesetIndex(String id) 
  {
    if(mIdToValue == null) {
      mIdToValue = new HashMap();
    }
    // Both index setters always defer, so for example a value of "2" is set on the wrapped tag
    // only when the evaluator converts it to String at doStartTag.
    mIdToValue.put(NumberTable.getInteger(1), id);
  }

  public void setIsMoveUp(Object pValue) 
    throws javax.servlet.jsp.JspException
  {
    if(!(pValue instanceof String)) {
      Boolean  converted_ = (Boolean)ExpressionEvaluatorManager.coerce(pValue, Boolean.class);
      mWrapped.setIsMoveUp(converted_);
    }
    else {
      if(mIdToValue == null) {
        mIdToValue = new HashMap();
      }
      // Key 2 holds the string form of isMoveUp until doStartTag.
      mIdToValue.put(NumberTable.getInteger(2), pValue);
    }
  }
  
  public void setRulesetGroupIndex(String id) 
  {
    if(mIdToValue == null) {
      mIdToValue = new HashMap();
    }
    mIdToValue.put(NumberTable.getInteger(3), id);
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
    // A null map means no attribute was deferred since construction or the last release.
    if(mIdToValue == null) {
      return;
    }
    // Entries are applied in HashMap order, which is unspecified.
    Iterator  iter = mIdToValue.entrySet().iterator();
    while(iter.hasNext()) {
      Map.Entry  entry = (Map.Entry)iter.next();
      switch(((Integer)entry.getKey()).intValue()) {
        // The key chooses both the setter and the target type passed to the evaluator.
        case 0: {mWrapped.setExpressionModel((ExpressionModel)ExpressionEvaluatorManager.evaluate("expressionModel", (String)entry.getValue(), ExpressionModel.class, this, pageContext_)); break;}
        case 1: {mWrapped.setRulesetIndex((String)ExpressionEvaluatorManager.evaluate("rulesetIndex", (String)entry.getValue(), String.class, this, pageContext_)); break;}
        case 2: {mWrapped.setIsMoveUp((Boolean)ExpressionEvaluatorManager.evaluate("isMoveUp", (String)entry.getValue(), Boolean.class, this, pageContext_)); break;}
        case 3: {mWrapped.setRulesetGroupIndex((String)ExpressionEvaluatorManager.evaluate("rulesetGroupIndex", (String)entry.getValue(), String.class, this, pageContext_)); break;}
      }
    }
  }

  // from java.io.Serializable
  private static final long serialVersionUID = 1L;

}
