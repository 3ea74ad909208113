/*
 * Lets a FindTargetingExpressionTag take most of its attributes as expression strings. id and
 * scope go straight to the wrapped tag, and expressionModel is coerced to ContentGroupService when
 * it is not a String. var, terminalId and the ruleset, rule and condition attributes are parked as
 * raw Strings in mIdToValue. doStartTag evaluates every parked String against the page context,
 * sets each typed result on the wrapped tag and then runs the wrapped doStartTag, while the
 * remaining Tag calls are forwarded. setPageContext must come first, and release clears the parked
 * Strings.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.FindTargetingExpressionTag;
import atg.web.expreditor.targeting.ContentGroupService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class FindTargetingExpressionTagWrapper
  implements IterationTag, Serializable
{

  //---------------------------------------------------------------
  // member variables
  //---------------------------------------------------------------

  protected FindTargetingExpressionTag   mWrapped = _createWrapped ();
  
    /**
     * Kept for evaluateExpressions; transient, so it stays null after deserialization until
     * setPageContext runs again.
     */
    transient PageContext mPageContext_;
    
    /**
     * Deferred strings keyed 1 for var and 3 for expressionModel, then 4 to 11 for terminalId,
     * rulesetGroupType, rulesetGroupIndex, rulesetType, rulesetIndex, ruleType, ruleIndex and
     * conditionType in that order; a repeated setter call overwrites its key, and null means
     * nothing was deferred.
     */
    HashMap                      mIdToValue;

  private static final long serialVersionUID = 1L;
  
  //-----------------------------------------
  /**
   * Creates the wrapped tag instance.
   **/
  protected FindTargetingExpressionTag _createWrapped ()
  {
    // Runs during field initialization, before any subclass field is set, so an override must not
    // depend on subclass state.
    return new FindTargetingExpressionTag();
  }

  //---------------------------------------------------------------
  // Tag methods
  //---------------------------------------------------------------

  //-----------------------------------------
  public int doAfterBody ()
    throws JspException
  {
    return mWrapped.doAfterBody ();
  }

  //-----------------------------------------
  public int doEndTag ()
    throws JspException
  {
    return mWrapped.doEndTag ();
  }

  //-----------------------------------------
  public int doStartTag ()
    throws JspException
  {
    // Evaluation comes first so the wrapped tag holds all string-given attributes when its
    // doStartTag runs.
    evaluateExpressions ();
    return mWrapped.doStartTag ();
  }

  //-----------------------------------------
  public Tag getParent ()
  {
    return mWrapped.getParent ();
  }

  //-----------------------------------------
  public void release ()
  {
    // Wrapper state is cleared before the wrapped tag is released; the same wrapped instance is
    // kept for the next use.
    initWrapper ();

    mWrapped.release ();
  }

  //-----------------------------------------
  public void setPageContext (PageContext pPageContext)
  {
    mPageContext_ = pPageContext;
    mWrapped.setPageContext (pPageContext);
  }

  //-----------------------------------------
  public void setParent (Tag pParent)
  {
    mWrapped.setParent (pParent);
  }

  //-----------------------------------------
  public void setId (String pId)
  {
    // id is passed through unevaluated; it never enters mIdToValue.
    mWrapped.setId (pId);
  }

  //-----------------------------------------
  public void setVar (String pVar)
  {
    if (mIdToValue == null) {
      mIdToValue = new HashMap ();
    }
    // Even a literal var name is deferred and goes through the evaluator at start.
    mIdToValue.put (NumberTable.getInteger (1), pVar);
  }

  //-----------------------------------------
  public void setScope (String pScope)
  {
    // scope is passed through unevaluated, unlike var.
    mWrapped.setScope (pScope);
  }

  //-----------------------------------------
  public void setExpressionModel (Object pExpressionModel)
    throws JspException
  {
        // check for a String and handle it specially
    if (!(pExpressionModel instanceof String)) {
      // Non-String values are coerced to ContentGroupService now; a String parked earlier under
      // key 3 would still overwrite this at doStartTag.
      mWrapped.setExpressionModel 
        ((ContentGroupService) ExpressionEvaluatorManager.coerce
         (pExpressionModel, ContentGroupService.class));
      return;
    }
    if (mIdToValue == null) {
      mIdToValue = new HashMap ();
    }
    mIdToValue.put (NumberTable.getInteger (3), pExpressionModel);
  }

  //-----------------------------------------
  public void setTerminalId (String pTerminalId)
    
  {
    if (mIdToValue == null) {
      mIdToValue = new HashMap ();
    }
    mIdToValue.put (NumberTable.getInteger (4), pTerminalId);
  }

  //-----------------------------------------
  public void setRulesetGroupType (String pRulesetGroupType)
    
  {
    if (mIdToValue == null) {
      mIdToValue = new HashMap ();
    }
    mIdToValue.put (NumberTable.getInteger (5), pRulesetGroupType);
  }

  //-----------------------------------------
  public void setRulesetGroupIndex (String pRulesetGroupIndex)
    
  {
    if (mIdToValue == null) {
      mIdToValue = new HashMap ();
    }
    mIdToValue.put (NumberTable.getInteger (6), pRulesetGroupIndex);
  }

  //-----------------------------------------
  public void setRulesetType (String pRulesetType)
    
  {
    if (mIdToValue == null) {
      mIdToValue = new HashMap ();
    }
    mIdToValue.put (NumberTable.getInteger (7), pRulesetType);
  }

  //-----------------------------------------
  public void setRulesetIndex (String pRulesetIndex)
    
  {
    if (mIdToValue == null) {
      mIdToValue = new HashMap ();
    }
    mIdToValue.put (NumberTable.getInteger (8), pRulesetIndex);
  }

  //-----------------------------------------
  public void setRuleType (String pRuleType)
    
  {
    if (mIdToValue == null) {
      mIdToValue = new HashMap ();
    }
    mIdToValue.put (NumberTable.getInteger (9), pRuleType);
  }

  //-----------------------------------------
  public void setRuleIndex (String pRuleIndex)
    
  {
    if (mIdToValue == null) {
      mIdToValue = new HashMap ();
    }
    mIdToValue.put (NumberTable.getInteger (10), pRuleIndex);
  }

  //-----------------------------------------
  public void setConditionType (String pConditionType)
    
  {
    if (mIdToValue == null) {
      mIdToValue = new HashMap ();
    }
    mIdToValue.put (NumberTable.getInteger (11), pConditionType);
  }

  //---------------------------------------------------------------
  // other helper methods
  //---------------------------------------------------------------

  //-----------------------------------------
  /**
   * Makes sure the wrapper is in a clean state for reuse.
   **/
  private void initWrapper ()
  {
    // properties
    mPageContext_ = null;
    // After this, doStartTag finds no map and evaluates nothing until a setter defers a value
    // again.
    mIdToValue = null;
  }

  //-----------------------------------------
  /**
   * If mIdToValue is not null, then walk through it evaluating
   * expressions and setting properties on the wrapped tag.
   **/
  private void evaluateExpressions ()
    throws JspException
  {
    PageContext pageContext = mPageContext_;
    // Skips all evaluation when no setter received a String.
    if (mIdToValue == null)
      return;
    
    // Iteration follows HashMap order, which is unspecified, so the order of wrapped setter calls
    // is not fixed.
    Iterator itr = mIdToValue.entrySet ().iterator ();
    while (itr.hasNext ()) {
      Map.Entry anEntry = (Map.Entry) itr.next ();
      // Each key that a setter stores has a case here; a key without one would be silently
      // skipped.
      switch (((Integer) anEntry.getKey ()).intValue ()) {
      case 1:
        // Each case names the attribute for the evaluator, asks for the target type and passes
        // this tag and the page context; the value cast holds since only Strings are stored.
        mWrapped.setVar 
          ((String) ExpressionEvaluatorManager.evaluate 
           ("var", (String) anEntry.getValue (), 
            String.class,
            this, pageContext));
        break;
      case 3:
        // Only this case asks for a non-String type, ContentGroupService.
        mWrapped.setExpressionModel 
          ((ContentGroupService) ExpressionEvaluatorManager.evaluate 
           ("expressionModel", (String) anEntry.getValue (), 
            ContentGroupService.class,
            this, pageContext));
        break;
      case 4:
        mWrapped.setTerminalId 
          ((String) ExpressionEvaluatorManager.evaluate 
           ("terminalId", (String) anEntry.getValue (), 
            String.class,
            this, pageContext));
        break;
      case 5:
        mWrapped.setRulesetGroupType 
          ((String) ExpressionEvaluatorManager.evaluate 
           ("rulesetGroupType", (String) anEntry.getValue (), 
            String.class,
            this, pageContext));
        break;
      case 6:
        // Example: setRulesetGroupIndex("${n}") stores "${n}" under key 6; here it is evaluated
        // under the name rulesetGroupIndex to a String, which is passed to the wrapped setter.
        mWrapped.setRulesetGroupIndex 
          ((String) ExpressionEvaluatorManager.evaluate 
           ("rulesetGroupIndex", (String) anEntry.getValue (), 
            String.class,
            this, pageContext));
        break;
      case 7:
        mWrapped.setRulesetType 
          ((String) ExpressionEvaluatorManager.evaluate 
           ("rulesetType", (String) anEntry.getValue (), 
            String.class,
            this, pageContext));
        break;
      case 8:
        mWrapped.setRulesetIndex 
          ((String) ExpressionEvaluatorManager.evaluate 
           ("rulesetIndex", (String) anEntry.getValue (), 
            String.class,
            this, pageContext));
        break;
      case 9:
        mWrapped.setRuleType 
          ((String) ExpressionEvaluatorManager.evaluate 
           ("ruleType", (String) anEntry.getValue (), 
            String.class,
            this, pageContext));
        break;
      case 10:
        mWrapped.setRuleIndex 
          ((String) ExpressionEvaluatorManager.evaluate 
           ("ruleIndex", (String) anEntry.getValue (), 
            String.class,
            this, pageContext));
        break;
      case 11:
        // conditionType is the last deferred key; like the others, it may be evaluated before or
        // after any other key.
        mWrapped.setConditionType 
          ((String) ExpressionEvaluatorManager.evaluate 
           ("conditionType", (String) anEntry.getValue (), 
            String.class,
            this, pageContext));
        break;
      }
    }
  }
}
