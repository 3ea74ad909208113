package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.CreateTerminalChoiceTag;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

//-------------------------------------------------------------------
/**
 * Tag wrapper to evaluate EL attributes
 * 
 * @beaninfo
 * attributes:
 * &nbsp;&nbsp;var java.lang.String (rt)
 * &nbsp;&nbsp;expression java.lang.Object (rt)
 **/

public class CreateTerminalChoiceTagWrapper implements IterationTag, Serializable
{
  //-------------------------------------
  /**
   * Create a new tag wrapper
   **/

  public CreateTerminalChoiceTagWrapper()
  {
    super();
    // _createWrapped is called from the constructor, so an override runs before the subclass's
    // field initializers.
    mWrapped = _createWrapped();
  }

  //-------------------------------------
  /**
   * By default, just return a new instance of the class we're wrapping.
   **/

  protected CreateTerminalChoiceTag _createWrapped()
  {
    return new CreateTerminalChoiceTag();
  }

  //-------------------------------------
  /** Lifecycle methods - delegate to wrapped */

  public int doAfterBody() throws JspException
  {
    return mWrapped.doAfterBody();
  }

  //-------------------------------------
  public int doEndTag() throws JspException
  {
    return mWrapped.doEndTag();
  }

  //-------------------------------------
  public int doStartTag() throws JspException
  {
    // var and a String expression are resolved here so the wrapped doStartTag sees their final
    // values.
    evaluateExpressions();

    return mWrapped.doStartTag();
  }

  //-------------------------------------
  public Tag getParent()
  {
    return mWrapped.getParent();
  }


  //-------------------------------------
  public void release()
  {
    // Clears stashed expressions and the page context before the wrapped tag releases its own
    // state.
    initWrapper();
    mWrapped.release();
  }


  //-------------------------------------
  public void setPageContext(PageContext pPageContext)
  {
    // Used by evaluateExpressions; transient, so null after deserialization until set again.
    mPageContext_ = pPageContext;
    mWrapped.setPageContext(pPageContext);
  }


  //-------------------------------------
  public void setParent(Tag pTag)
  {
    mWrapped.setParent(pTag);
  }


  //-------------------------------------
  public void setId(String pValue)
  {
    // id and scope are forwarded unchanged and never evaluated.
    mWrapped.setId (pValue);
  }
  
  //-------------------------------------
  /**
   * Remembers the expression for var for evaluation in doStartTag.
   **/

  public void setVar(String pValue)
  {
      
    // Key 1 matches case 1 below; a repeat call replaces the earlier expression.
    if (mIdToValue == null) {
      mIdToValue = new HashMap();
    }
      
    // Remember the raw value
    mIdToValue.put (NumberTable.getInteger(1), pValue);
  }
  
  //-------------------------------------
  
  public void setScope(String pValue)
  {
    mWrapped.setScope (pValue);
  }
  
  //-------------------------------------
  /**
   * Sets expression directly if it is not a String, otherwise
   * remembers the expression for evaluation in doStartTag.
   **/

  public void setExpression(Object pValue) throws JspException
  {

    /* If the raw value is not an expression, plug it into the wrapped tag */

    if (!(pValue instanceof String)) {
      
      // A non-String value, null included, is coerced to TerminalExpression and applied now
      // instead of being stored.
      mWrapped.setExpression(
        (atg.ui.expreditor.TerminalExpression) 
          ExpressionEvaluatorManager.coerce(pValue, 
                                            atg.ui.expreditor.TerminalExpression.class));
      return;
    }
      
    /* 
     * Otherwise, we have an unevaluated expression, so we stash it
     * on our map, where it will be evaluated later on.  If we've already been here,
     * we've already created the hash table.
     */

    if (mIdToValue == null) {
      // Lazily created. The expression goes under key 3, which must match case 3 in
      // evaluateExpressions; key 2 is unused.
      mIdToValue = new HashMap();
    }
      
    // Remember the raw value
    mIdToValue.put (NumberTable.getInteger(3), pValue);
  }
  
  //---------------------------------------------------------------------------------------
  
  /**
   * Clean up any state related to our expressions and other data structures
   **/

  private void initWrapper()
  {
    mPageContext_ = null;
    // Only cleared here, so a reused handler re-evaluates the same expressions on each doStartTag
    // until release.
    mIdToValue = null;
  }


  //---------------------------------------------------------------------------------------
  /**
   * Evaluate expressions
   */
  
  private void evaluateExpressions() throws JspException
  {
    PageContext pageContext = mPageContext_;


    /*
     * If there are no expressions to evaluate, just return.
     */
    
    if (mIdToValue == null) return;


    /*
     * Go through each expression that needs to be evaluated and evaluate it
     */
    
    for (Iterator i = mIdToValue.entrySet().iterator(); i.hasNext();) {

      Map.Entry entry = (Map.Entry) i.next();
      int id = ((Integer) entry.getKey()).intValue();

      // HashMap order is unspecified, so setVar and setExpression may reach the wrapped tag in
      // either order.
      switch (id) {

        case 1:
          mWrapped.
            setVar
              (
               (String)
               ExpressionEvaluatorManager.evaluate
                ("var", (String) entry.getValue(), 
                 java.lang.String.class, this, pageContext));
        break;

        case 3:
          // The attribute String is resolved to a TerminalExpression here; a JspException from
          // evaluation propagates out of doStartTag.
          mWrapped.
            setExpression
              (
               (atg.ui.expreditor.TerminalExpression)
               ExpressionEvaluatorManager.evaluate
                ("expression", (String) entry.getValue(), 
                 atg.ui.expreditor.TerminalExpression.class, this, pageContext));
        break;
      }
    }
  }

  //-------------------------------------
  // Member variables
  //-------------------------------------  

  /** The tag wrapped by this wrapper */
  protected CreateTerminalChoiceTag mWrapped;

  /** The current PageContext */
  transient PageContext mPageContext_;

  /** A hash table of all tag arbitrary tag attributes to be evaluated
    at runtime. */
  HashMap mIdToValue;
      
  /** Identify ourself to the serialization protocol */
  private static final long serialVersionUID = 1L;

}
