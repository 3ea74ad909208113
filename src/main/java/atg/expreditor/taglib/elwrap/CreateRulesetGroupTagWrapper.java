package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.CreateRulesetGroupTag;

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
 **/

public class CreateRulesetGroupTagWrapper implements IterationTag, Serializable
{
  //-------------------------------------
  /**
   * Create a new tag wrapper
   **/

  public CreateRulesetGroupTagWrapper()
  {
    super();
    // _createWrapped is called from the constructor, so an overriding version runs before subclass
    // field initializers.
    mWrapped = _createWrapped();
  }

  //-------------------------------------
  /**
   * By default, just return a new instance of the class we're wrapping.
   **/

  protected CreateRulesetGroupTag _createWrapped()
  {
    return new CreateRulesetGroupTag();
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
    // Only expressionModel can be deferred; it is resolved here before the wrapped tag's
    // doStartTag reads it.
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
    // Drops the stashed expression and page context so a reused handler evaluates nothing until
    // the setter is called again.
    initWrapper();
    mWrapped.release();
  }


  //-------------------------------------
  public void setPageContext(PageContext pPageContext)
  {
    // Stored for evaluateExpressions; transient, so null after deserialization until set again.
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
      
      // A non-String value, null included, is coerced and applied immediately and never stored for
      // later.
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
      // Lazily created; a null map means there is nothing to evaluate. The single key 0 must match
      // case 0 below, and a repeat call replaces the stored expression.
      mIdToValue = new HashMap();
    }
      
    // Remember the raw value
    mIdToValue.put (NumberTable.getInteger(0), pValue);
  }
  
  //---------------------------------------------------------------------------------------
  
  /**
   * Clean up any state related to our expressions and other data structures
   **/

  private void initWrapper()
  {
    mPageContext_ = null;
    // Only cleared here, so without release the stored expression is re-evaluated on every
    // doStartTag.
    mIdToValue = null;
  }


  //---------------------------------------------------------------------------------------
  /**
   * Evaluate expressions.  Called by doStartTag.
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

      switch (id) {

        case 0:
          // The String cast holds because only String values are ever put in the map.
          mWrapped.
            setExpressionModel
              (
               (atg.web.expreditor.ExpressionModel)
               ExpressionEvaluatorManager.evaluate
                ("expressionModel", (String) entry.getValue(), 
                 atg.web.expreditor.ExpressionModel.class, this, pageContext));
        break;
      }
    }
  }

  //-------------------------------------
  // Member variables
  //-------------------------------------  

  /** The tag wrapped by this wrapper */
  protected CreateRulesetGroupTag mWrapped;

  /** The current PageContext */
  transient PageContext mPageContext_;

  /** A hash table of all tag arbitrary tag attributes to be evaluated
    at runtime. */
  HashMap mIdToValue;
      
  /** Identify ourself to the serialization protocol */
  private static final long serialVersionUID = 1L;

}
