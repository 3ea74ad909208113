package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.ParseTargetingExpressionIdTag;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;

/**
 * Wraps ParseTargetingExpressionIdTag. var and encodedId are evaluated at doStartTag, while id and
 * scope go straight to the wrapped tag.
 */
public class ParseTargetingExpressionIdTagWrapper implements IterationTag, java.io.Serializable {

  // Construct the wrapped tag instance
  protected ParseTargetingExpressionIdTag  mWrapped = _createWrapped();  

  // Used to hold current pageContext for expression evaluation
  transient PageContext mPageContext_;  

  // Used to map attribute ID's to their values
  HashMap  mIdToValue;  

  //  Factory method for creating the wrapped tag instance
  protected ParseTargetingExpressionIdTag _createWrapped() { return new ParseTargetingExpressionIdTag(); }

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
    // Passed literally, so an EL string here is never evaluated.
    mWrapped.setId(id);
  }
  
  public void setVar(String id) 
  {
    if(mIdToValue == null) {
      mIdToValue = new HashMap();
    }
    mIdToValue.put(NumberTable.getInteger(1), id);
  }

  public void setScope(String id) 
  {
    mWrapped.setScope(id);
  }  
  
  public void setEncodedId(String id) 
  {
    if(mIdToValue == null) {
      mIdToValue = new HashMap();
    }
    // Key 3 must match the case below. A repeated call replaces the earlier string.
    mIdToValue.put(NumberTable.getInteger(3), id);
  }

  // Simple helper method to clear out instance variables
  private void initWrapper()
  {
    mPageContext_ = null;
    // Clears the deferred strings so the next use does not evaluate the previous ones.
    mIdToValue = null;
  }
  
  // Evaluate all current expressions, set resulting values on wrapped tag
  private void evaluateExpressions()
    throws javax.servlet.jsp.JspException
  {
    PageContext pageContext_ = mPageContext_;
    // Null when neither var nor encodedId was set.
    if(mIdToValue == null) {
      return;
    }
    // HashMap order is unspecified, so setVar and setEncodedId may reach the wrapped tag in either
    // order.
    Iterator  iter = mIdToValue.entrySet().iterator();
    while(iter.hasNext()) {
      Map.Entry  entry = (Map.Entry)iter.next();
      switch(((Integer)entry.getKey()).intValue()) {
        case 1: {mWrapped.setVar((String)ExpressionEvaluatorManager.evaluate("var", (String)entry.getValue(), String.class, this, pageContext_)); break;}
        case 3: {mWrapped.setEncodedId((String)ExpressionEvaluatorManager.evaluate("encodedId", (String)entry.getValue(), String.class, this, pageContext_)); break;}
      }
    }
  }

  // from java.io.Serializable
  private static final long serialVersionUID = 1L;

}
