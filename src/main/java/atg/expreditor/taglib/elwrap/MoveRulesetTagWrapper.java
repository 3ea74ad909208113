/*
 * Adapts a wrapped MoveRulesetTag so its attributes can be given as expression strings.
 * expressionModel and isMoveUp are coerced and set immediately when passed as objects, and
 * deferred when passed as strings. rulesetIndex and ruleIndex are always deferred. Deferred values
 * sit in mIdToValue under keys 0 to 3 until doStartTag evaluates them with the saved page context.
 * release resets the map and context, then releases the wrapped tag.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.MoveRulesetTag;
import atg.web.expreditor.ExpressionModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;

public class MoveRulesetTagWrapper implements IterationTag, java.io.Serializable {

  // Construct the wrapped tag instance
  protected MoveRulesetTag  mWrapped = _createWrapped();  

  // Used to hold current pageContext for expression evaluation
  transient PageContext mPageContext_;  

  // Used to map attribute ID's to their values
  HashMap  mIdToValue;  

  //  Factory method for creating the wrapped tag instance
  protected MoveRulesetTag _createWrapped() { return new MoveRulesetTag(); }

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
    // Evaluation happens on every start, so values stored since the last release are applied
    // before the wrapped tag runs.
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
   // Stored for evaluateExpressions, and also handed to the wrapped tag at once.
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
      // A null value also lands here, because null is not an instance of String.
      ExpressionModel  converted_ = (ExpressionModel)ExpressionEvaluatorManager.coerce(pValue, ExpressionModel.class);
      mWrapped.setExpressionModel(converted_);
    }
    else {
      if(mIdToValue == null) {
        mIdToValue = new HashMap();
      }
      // Only the latest string per key is kept; a repeated call replaces the earlier entry.
      mIdToValue.put(NumberTable.getInteger(0), pValue);
    }
  }
  
  public void setRulesetIndex(String id) 
  {
    if(mIdToValue == null) {
      mIdToValue = new HashMap();
    }
    // The index is kept as raw text and resolved to a String at start time.
    mIdToValue.put(NumberTable.getInteger(1), id);
  }

  public void setRuleIndex(String id) 
  {
    if(mIdToValue == null) {
      mIdToValue = new HashMap();
    }
    // ruleIndex uses key 2, distinct from rulesetIndex at key 1, so both can be deferred together.
    mIdToValue.put(NumberTable.getInteger(2), id);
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
      // Stays in the map until release, so later non-string calls are overridden at doStartTag.
      mIdToValue.put(NumberTable.getInteger(3), pValue);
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
    // No fixed order between attributes, because HashMap order is unspecified.
    Iterator  iter = mIdToValue.entrySet().iterator();
    while(iter.hasNext()) {
      Map.Entry  entry = (Map.Entry)iter.next();
      switch(((Integer)entry.getKey()).intValue()) {
        // Each case passes the attribute name and expected type; an evaluation failure surfaces as
        // the declared JspException.
        case 0: {mWrapped.setExpressionModel((ExpressionModel)ExpressionEvaluatorManager.evaluate("expressionModel", (String)entry.getValue(), ExpressionModel.class, this, pageContext_)); break;}
        case 1: {mWrapped.setRulesetIndex((String)ExpressionEvaluatorManager.evaluate("rulesetIndex", (String)entry.getValue(), String.class, this, pageContext_)); break;}
        case 2: {mWrapped.setRuleIndex((String)ExpressionEvaluatorManager.evaluate("ruleIndex", (String)entry.getValue(), String.class, this, pageContext_)); break;}
        case 3: {mWrapped.setIsMoveUp((Boolean)ExpressionEvaluatorManager.evaluate("isMoveUp", (String)entry.getValue(), Boolean.class, this, pageContext_)); break;}
      }
    }
  }

  // from java.io.Serializable
  private static final long serialVersionUID = 1L;

}
