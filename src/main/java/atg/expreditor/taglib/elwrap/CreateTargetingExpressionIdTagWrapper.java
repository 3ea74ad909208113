package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.CreateTargetingExpressionIdTag;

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
 * &nbsp;&nbsp;rulesetGroupType java.lang.String (rt)
 * &nbsp;&nbsp;rulesetGroupIndex java.lang.String (rt)
 * &nbsp;&nbsp;rulesetType java.lang.String (rt)
 * &nbsp;&nbsp;rulesetIndex java.lang.String (rt)
 * &nbsp;&nbsp;ruleType java.lang.String (rt)
 * &nbsp;&nbsp;ruleIndex java.lang.String (rt)
 * &nbsp;&nbsp;conditionType java.lang.String (rt)
 **/

public class CreateTargetingExpressionIdTagWrapper implements IterationTag, Serializable
{
  //-------------------------------------
  /**
   * Create a new tag wrapper
   **/

  public CreateTargetingExpressionIdTagWrapper()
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

  protected CreateTargetingExpressionIdTag _createWrapped()
  {
    return new CreateTargetingExpressionIdTag();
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
    // All stashed attributes are resolved and pushed into the wrapped tag before its doStartTag
    // runs.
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
    // runs.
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
    // id is passed straight through and never evaluated as an expression.
    mWrapped.setId (pValue);
  }
  
  //-------------------------------------
  /**
   * Remembers the expression for var for evaluation in doStartTag.
   **/

  public void setVar(String pValue)
  {
      
    // Key 1 must match case 1 in evaluateExpressions. Keys 0 and 2 are unused in this class, so
    // the ids are not contiguous.
    if (mIdToValue == null) {
      mIdToValue = new HashMap();
    }
      
    // Remember the raw value
    mIdToValue.put (NumberTable.getInteger(1), pValue);
  }
  
  //-------------------------------------
  
  public void setScope(String pValue)
  {
    // scope, like id, is forwarded as is with no EL evaluation.
    mWrapped.setScope (pValue);
  }
  
  //-------------------------------------
  /**
   * Remembers the expression for rulesetGroupType for evaluation in doStartTag.
   **/

  public void setRulesetGroupType(String pValue)
  {
      
    // Key 3 pairs with case 3; a later call replaces the earlier expression.
    if (mIdToValue == null) {
      mIdToValue = new HashMap();
    }
      
    // Remember the raw value
    mIdToValue.put (NumberTable.getInteger(3), pValue);
  }
  
  //-------------------------------------
  /**
   * Remembers the expression for rulesetGroupIndex for evaluation in doStartTag.
   **/

  public void setRulesetGroupIndex(String pValue)
  {
      
    if (mIdToValue == null) {
      mIdToValue = new HashMap();
    }
      
    // Remember the raw value
    mIdToValue.put (NumberTable.getInteger(4), pValue);
  }
  
  //-------------------------------------
  /**
   * Remembers the expression for rulesetType for evaluation in doStartTag.
   **/

  public void setRulesetType(String pValue)
  {
      
    if (mIdToValue == null) {
      mIdToValue = new HashMap();
    }
      
    // Remember the raw value
    mIdToValue.put (NumberTable.getInteger(5), pValue);
  }
  
  //-------------------------------------
  /**
   * Remembers the expression for rulesetIndex for evaluation in doStartTag.
   **/

  public void setRulesetIndex(String pValue)
  {
      
    if (mIdToValue == null) {
      mIdToValue = new HashMap();
    }
      
    // Remember the raw value
    mIdToValue.put (NumberTable.getInteger(6), pValue);
  }
  
  //-------------------------------------
  /**
   * Remembers the expression for ruleType for evaluation in doStartTag.
   **/

  public void setRuleType(String pValue)
  {
      
    if (mIdToValue == null) {
      mIdToValue = new HashMap();
    }
      
    // Remember the raw value
    mIdToValue.put (NumberTable.getInteger(7), pValue);
  }
  
  //-------------------------------------
  /**
   * Remembers the expression for ruleIndex for evaluation in doStartTag.
   **/

  public void setRuleIndex(String pValue)
  {
      
    // Key 8 pairs with case 8. Here rulesetIndex uses 6 and ruleIndex 8, not the 1 and 2 of the
    // rule wrappers, so ids are local to each class.
    if (mIdToValue == null) {
      mIdToValue = new HashMap();
    }
      
    // Remember the raw value
    mIdToValue.put (NumberTable.getInteger(8), pValue);
  }
  
  //-------------------------------------
  /**
   * Remembers the expression for conditionType for evaluation in doStartTag.
   **/

  public void setConditionType(String pValue)
  {
      
    // Key 9 is the highest id; a new attribute needs a fresh key here and a matching case below,
    // or its value is silently ignored.
    if (mIdToValue == null) {
      mIdToValue = new HashMap();
    }
      
    // Remember the raw value
    mIdToValue.put (NumberTable.getInteger(9), pValue);
  }
  
  //---------------------------------------------------------------------------------------
  
  /**
   * Clean up any state related to our expressions and other data structures
   **/

  private void initWrapper()
  {
    mPageContext_ = null;
    // The only place the map is cleared; without release the same expressions are re-evaluated on
    // each doStartTag.
    mIdToValue = null;
  }


  //---------------------------------------------------------------------------------------
  /**
   * Evaluate expressions
   */
  
  private void evaluateExpressions() throws JspException
  {
    // Captured once; every expression below is evaluated against this page context.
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

      // HashMap order is unspecified, so var may be set before or after the rule and ruleset
      // fields; the wrapped setters must not depend on that order.
      switch (id) {

        // An exception here leaves earlier setters applied, skips the rest and keeps the wrapped
        // doStartTag from running.
        case 1:
          // Every value is a String expression, since only the String setters above fill the map.
          mWrapped.
            setVar
              (
               (String)
               ExpressionEvaluatorManager.evaluate
                ("var", (String) entry.getValue(), 
                 java.lang.String.class, this, pageContext));
        break;

        case 3:
          mWrapped.
            setRulesetGroupType
              (
               (String)
               ExpressionEvaluatorManager.evaluate
                ("rulesetGroupType", (String) entry.getValue(), 
                 java.lang.String.class, this, pageContext));
        break;

        case 4:
          mWrapped.
            setRulesetGroupIndex
              (
               (String)
               ExpressionEvaluatorManager.evaluate
                ("rulesetGroupIndex", (String) entry.getValue(), 
                 java.lang.String.class, this, pageContext));
        break;

        case 5:
          mWrapped.
            setRulesetType
              (
               (String)
               ExpressionEvaluatorManager.evaluate
                ("rulesetType", (String) entry.getValue(), 
                 java.lang.String.class, this, pageContext));
        break;

        case 6:
          mWrapped.
            setRulesetIndex
              (
               (String)
               ExpressionEvaluatorManager.evaluate
                ("rulesetIndex", (String) entry.getValue(), 
                 java.lang.String.class, this, pageContext));
        break;

        case 7:
          mWrapped.
            setRuleType
              (
               (String)
               ExpressionEvaluatorManager.evaluate
                ("ruleType", (String) entry.getValue(), 
                 java.lang.String.class, this, pageContext));
        break;

        case 8:
          mWrapped.
            setRuleIndex
              (
               (String)
               ExpressionEvaluatorManager.evaluate
                ("ruleIndex", (String) entry.getValue(), 
                 java.lang.String.class, this, pageContext));
        break;

        case 9:
          mWrapped.
            setConditionType
              (
               (String)
               ExpressionEvaluatorManager.evaluate
                ("conditionType", (String) entry.getValue(), 
                 java.lang.String.class, this, pageContext));
        break;
      }
    }
  }

  //-------------------------------------
  // Member variables
  //-------------------------------------  

  /** The tag wrapped by this wrapper */
  protected CreateTargetingExpressionIdTag mWrapped;

  /** The current PageContext */
  transient PageContext mPageContext_;

  /** A hash table of all tag arbitrary tag attributes to be evaluated
    at runtime. */
  HashMap mIdToValue;
      
  /** Identify ourself to the serialization protocol */
  private static final long serialVersionUID = 1L;

}
