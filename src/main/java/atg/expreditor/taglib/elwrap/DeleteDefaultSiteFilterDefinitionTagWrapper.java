package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.DeleteDefaultSiteFilterDefinitionTag;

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
 * &nbsp;&nbsp;expressionModel java.lang.Object (rt)
 * &nbsp;&nbsp;rulesetIndex java.lang.String (rt)
 **/

public class DeleteDefaultSiteFilterDefinitionTagWrapper implements IterationTag, Serializable
{
  //-------------------------------------
  /**
   * Create a new tag wrapper
   **/

  public DeleteDefaultSiteFilterDefinitionTagWrapper()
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

  protected DeleteDefaultSiteFilterDefinitionTag _createWrapped()
  {
    return new DeleteDefaultSiteFilterDefinitionTag();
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
    // expressionModel and rulesetIndex are resolved here, before the wrapped doStartTag reads
    // them.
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
    // Clearing first means a reused handler evaluates only attributes whose setters are called
    // again after release.
    initWrapper();
    mWrapped.release();
  }


  //-------------------------------------
  public void setPageContext(PageContext pPageContext)
  {
    // Needed by evaluateExpressions; transient, so it is null after deserialization until this
    // runs again.
    mPageContext_ = pPageContext;
    mWrapped.setPageContext(pPageContext);
  }


  //-------------------------------------
  public void setParent(Tag pTag)
  {
    mWrapped.setParent(pTag);
  }


  //-------------------------------------
  /**
   * Sets expressionModel directly if it is not a String, otherwise
   * remembers the expression for evaluation in doStartTag.
   **/

  public void setExpressionModel(Object pValue) throws JspException
  {

    /* If the raw value is not an expression, plug it into the wrapped tag */

    if (!(pValue instanceof String)) {
      
      // A non-String value, null included, is coerced and set at once, so it never goes through
      // the map.
      mWrapped.setExpressionModel(
        (atg.web.expreditor.ExpressionModel) ExpressionEvaluatorManager.
          coerce(pValue, atg.web.expreditor.ExpressionModel.class));
      return;
    }
      
    /* 
     * Otherwise, we have an unevaluated expression, so we stash it
     * on our map, where it will be evaluated later on.  If we've already been here,
     * we've already created the hash table.
     */

    if (mIdToValue == null) {
      // Lazily created; a null map means nothing to evaluate. Key 0 must match case 0 in
      // evaluateExpressions.
      mIdToValue = new HashMap();
    }
      
    // Remember the raw value
    mIdToValue.put (NumberTable.getInteger(0), pValue);
  }
  
  //-------------------------------------
  /**
   * Remembers the expression for rulesetIndex for evaluation in doStartTag.
   **/

  public void setRulesetIndex(String pValue)
  {
      
    // Key 1 pairs with case 1; a repeat call replaces the stored expression.
    if (mIdToValue == null) {
      mIdToValue = new HashMap();
    }
      
    // Remember the raw value
    mIdToValue.put (NumberTable.getInteger(1), pValue);
  }
  
  //---------------------------------------------------------------------------------------
  
  /**
   * Clean up any state related to our expressions and other data structures
   **/

  private void initWrapper()
  {
    mPageContext_ = null;
    // Only cleared here, so the same expressions are re-evaluated on each doStartTag until
    // release.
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

      // HashMap order is unspecified, so expressionModel and rulesetIndex may be applied in either
      // order.
      switch (id) {

        case 0:
          // If this evaluation throws, any setter already applied keeps its value and the wrapped
          // doStartTag is not reached.
          mWrapped.
            setExpressionModel
              (
               (atg.web.expreditor.ExpressionModel)
               ExpressionEvaluatorManager.evaluate
                ("expressionModel", (String) entry.getValue(), 
                 atg.web.expreditor.ExpressionModel.class, this, pageContext));
        break;

        case 1:
          mWrapped.
            setRulesetIndex
              (
               (String)
               ExpressionEvaluatorManager.evaluate
                ("rulesetIndex", (String) entry.getValue(), 
                 java.lang.String.class, this, pageContext));
        break;
      }
    }
  }

  //-------------------------------------
  // Member variables
  //-------------------------------------  

  /** The tag wrapped by this wrapper */
  protected DeleteDefaultSiteFilterDefinitionTag mWrapped;

  /** The current PageContext */
  transient PageContext mPageContext_;

  /** A hash table of all tag arbitrary tag attributes to be evaluated
    at runtime. */
  HashMap mIdToValue;
      
  /** Identify ourself to the serialization protocol */
  private static final long serialVersionUID = 1L;

}
