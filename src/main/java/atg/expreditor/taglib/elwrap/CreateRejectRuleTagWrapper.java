package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.CreateRejectRuleTag;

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

public class CreateRejectRuleTagWrapper implements IterationTag, Serializable
{
  //-------------------------------------
  /**
   * Create a new tag wrapper
   **/

  public CreateRejectRuleTagWrapper()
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

  protected CreateRejectRuleTag _createWrapped()
  {
    return new CreateRejectRuleTag();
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
    // Expressions are evaluated and pushed into the wrapped tag first, so its doStartTag sees the
    // resolved attribute values.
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
    // Stashed expressions and the page context are dropped before the wrapped tag releases;
    // afterwards only attributes set again are evaluated.
    initWrapper();
    mWrapped.release();
  }


  //-------------------------------------
  public void setPageContext(PageContext pPageContext)
  {
    // Kept for evaluateExpressions. The field is transient, so after deserialization it is null
    // until this setter runs again.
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
      
      // Any non-String value, null included, counts as already evaluated: it is coerced now and
      // never enters the map.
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
      // Created on first need, so evaluateExpressions can return at once when no expression was
      // stashed.
      mIdToValue = new HashMap();
    }
      
    // Remember the raw value
    mIdToValue.put (NumberTable.getInteger(0), pValue);
  }
  
  //---------------------------------------------------------------------------------------
  
  /**
   * Remembers the expression for rulesetIndex for evaluation in doStartTag.
   **/

  public void setRulesetIndex(String pValue)
  {
      
    // Key 1 must match case 1 in evaluateExpressions; calling again replaces the earlier
    // expression.
    if (mIdToValue == null) {
      mIdToValue = new HashMap();
    }
      
    // Remember the raw value
    mIdToValue.put (NumberTable.getInteger(1), pValue);
  }
  
  //---------------------------------------------------------------------------------------
  
  /**
   * Remembers the expression for ruleIndex for evaluation in doStartTag.
   **/

  public void setRuleIndex(String pValue)
  {
      
    // Key 2 must match case 2 below; the last call wins.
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
    // This is the only place the map is cleared, so a reused handler re-evaluates the same
    // expressions on each doStartTag until release.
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

      // HashMap iteration order is unspecified, so the wrapped setters may run in any order and
      // must not depend on each other.
      switch (id) {

        case 0:
          // If an evaluation throws, setters already applied keep their values, the rest are
          // skipped and the wrapped doStartTag is not reached.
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
  protected CreateRejectRuleTag mWrapped;

  /** The current PageContext */
  transient PageContext mPageContext_;

  /** A hash table of all tag arbitrary tag attributes to be evaluated
    at runtime. */
  HashMap mIdToValue;
      
  /** Identify ourself to the serialization protocol */
  private static final long serialVersionUID = 1L;

}
