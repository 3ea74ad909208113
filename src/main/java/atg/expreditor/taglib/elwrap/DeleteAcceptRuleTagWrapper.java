package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.DeleteAcceptRuleTag;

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
 * &nbsp;&nbsp;ruleIndex java.lang.String (rt)
 **/

public class DeleteAcceptRuleTagWrapper implements IterationTag, Serializable
{
  //-------------------------------------
  /**
   * Create a new tag wrapper
   **/

  public DeleteAcceptRuleTagWrapper()
  {
    super();
    // _createWrapped is overridable and is called from the constructor, so an override runs before
    // the subclass's own field initializers.
    mWrapped = _createWrapped();
  }

  //-------------------------------------
  /**
   * By default, just return a new instance of the class we're wrapping.
   **/

  protected DeleteAcceptRuleTag _createWrapped()
  {
    return new DeleteAcceptRuleTag();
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
    // Deferred attributes are resolved and applied first, so the wrapped doStartTag works with
    // evaluated values rather than raw expressions.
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
    // The stashed expressions and page context go first; after this, only attributes whose setters
    // are called again get evaluated.
    initWrapper();
    mWrapped.release();
  }


  //-------------------------------------
  public void setPageContext(PageContext pPageContext)
  {
    // Kept for evaluateExpressions. Being transient, it is null after deserialization until this
    // setter is called again.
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
      
      // Any non-String value, null included, is treated as already evaluated: coerced now, never
      // put in the map.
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
      // Created only when needed, so evaluateExpressions returns at once if nothing was stashed.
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
      
    // Key 1 must match case 1 below; a second call replaces the first expression.
    if (mIdToValue == null) {
      mIdToValue = new HashMap();
    }
      
    // Remember the raw value
    mIdToValue.put (NumberTable.getInteger(1), pValue);
  }
  
  //-------------------------------------
  /**
   * Remembers the expression for ruleIndex for evaluation in doStartTag.
   **/

  public void setRuleIndex(String pValue)
  {
      
    // Key 2 pairs with case 2; the last call wins.
    if (mIdToValue == null) {
      mIdToValue = new HashMap();
    }
      
    // Remember the raw value
    mIdToValue.put (NumberTable.getInteger(2), pValue);
  }
  
  //---------------------------------------------------------------------------------------
  
  /**
   * Clean up any state related to our expressions and other data structures
   **/

  private void initWrapper()
  {
    mPageContext_ = null;
    // Nothing else clears the map, so a reused handler re-evaluates the same expressions on every
    // doStartTag until release.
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

      // HashMap iteration order is unspecified, so the three wrapped setters may run in any order
      // and must not rely on one another.
      switch (id) {

        case 0:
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

        case 2:
          mWrapped.
            setRuleIndex
              (
               (String)
               ExpressionEvaluatorManager.evaluate
                ("ruleIndex", (String) entry.getValue(), 
                 java.lang.String.class, this, pageContext));
        break;
      }
    }
  }

  //-------------------------------------
  // Member variables
  //-------------------------------------  

  /** The tag wrapped by this wrapper */
  protected DeleteAcceptRuleTag mWrapped;

  /** The current PageContext */
  transient PageContext mPageContext_;

  /** A hash table of all tag arbitrary tag attributes to be evaluated
    at runtime. */
  HashMap mIdToValue;
      
  /** Identify ourself to the serialization protocol */
  private static final long serialVersionUID = 1L;

}
