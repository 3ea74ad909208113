package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.IsMultisiteModeTag;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;

/**
 * Wraps IsMultisiteModeTag. Its only attribute, var, is always treated as an expression and
 * evaluated at doStartTag.
 */
public class IsMultisiteModeTagWrapper implements IterationTag, java.io.Serializable {

  // Construct the wrapped tag instance
  protected IsMultisiteModeTag  mWrapped = _createWrapped();  

  // Used to hold current pageContext for expression evaluation
  transient PageContext mPageContext_;  

  // Used to map attribute ID's to their values
  HashMap  mIdToValue;  

  //  Factory method for creating the wrapped tag instance
  protected IsMultisiteModeTag _createWrapped() { return new IsMultisiteModeTag(); }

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
    // The map is kept after evaluation, so each start evaluates var again against the current page
    // context.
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
  public void setVar(String id) 
  {
    if(mIdToValue == null) {
      mIdToValue = new HashMap();
    }
    // Key 0 here but 1 in the other wrappers. Keys only need to agree with the switch in this
    // class.
    mIdToValue.put(NumberTable.getInteger(0), id);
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
    // Null when setVar was never called. The wrapped tag then keeps whatever var it already had.
    if(mIdToValue == null) {
      return;
    }
    Iterator  iter = mIdToValue.entrySet().iterator();
    while(iter.hasNext()) {
      Map.Entry  entry = (Map.Entry)iter.next();
      switch(((Integer)entry.getKey()).intValue()) {
        case 0: {mWrapped.setVar((String)ExpressionEvaluatorManager.evaluate("var", (String)entry.getValue(), String.class, this, pageContext_)); break;}
      }
    }
  }

  // from java.io.Serializable
  private static final long serialVersionUID = 1L;

}
