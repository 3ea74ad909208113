/*
 * Gives a delete-ruleset-group tag expression-valued expressionModel and rulesetGroupIndex
 * attributes by standing in front of an inner tag and forwarding the tag lifecycle to it. String
 * values wait in mIdToValue until doStartTag, which evaluates them against the page context saved
 * by setPageContext and sets them on the inner tag. A non-String expression model is coerced and
 * set directly. release clears the pending values and the saved context.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.DeleteRulesetGroupTag;
import atg.web.expreditor.ExpressionModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class DeleteRulesetGroupTagWrapper
  implements IterationTag, Serializable
{
  protected DeleteRulesetGroupTag mWrapped;
  transient PageContext mPageContext_;
  /**
   * Only two ids are used: 0 for expressionModel and 1 for rulesetGroupIndex.
   */
  HashMap mIdToValue;
  private static final long serialVersionUID = 1L;
  
  public DeleteRulesetGroupTagWrapper()
  {
    this.mWrapped = _createWrapped();
  }
  
  protected DeleteRulesetGroupTag _createWrapped()
  {
    return new DeleteRulesetGroupTag();
  }
  
  public int doAfterBody()
    throws JspException
  {
    return this.mWrapped.doAfterBody();
  }
  
  public int doEndTag()
    throws JspException
  {
    return this.mWrapped.doEndTag();
  }
  
  public int doStartTag()
    throws JspException
  {
    evaluateExpressions();
    // The inner tag's return code is passed back unchanged, so the container follows the inner
    // tag's choice of body handling.
    return this.mWrapped.doStartTag();
  }
  
  public Tag getParent()
  {
    return this.mWrapped.getParent();
  }
  
  public void release()
  {
    initWrapper();
    this.mWrapped.release();
  }
  
  public void setPageContext(PageContext pPageContext)
  {
    this.mPageContext_ = pPageContext;
    this.mWrapped.setPageContext(pPageContext);
  }
  
  public void setParent(Tag pParent)
  {
    this.mWrapped.setParent(pParent);
  }
  
  public void setExpressionModel(Object pExpressionModel)
    throws JspException
  {
    if (!(pExpressionModel instanceof String))
    {
      this.mWrapped.setExpressionModel((ExpressionModel)ExpressionEvaluatorManager.coerce(pExpressionModel, ExpressionModel.class));
      return;
    }
    // Only the first deferred setter after construction or release creates the map.
    if (this.mIdToValue == null) {
      this.mIdToValue = new HashMap();
    }
    this.mIdToValue.put(NumberTable.getInteger(0), pExpressionModel);
  }
  
  public void setRulesetGroupIndex(String pRulesetGroupIndex)
  {
    if (this.mIdToValue == null) {
      this.mIdToValue = new HashMap();
    }
    this.mIdToValue.put(NumberTable.getInteger(1), pRulesetGroupIndex);
  }
  
  private void initWrapper()
  {
    this.mPageContext_ = null;
    this.mIdToValue = null;
  }
  
  private void evaluateExpressions()
    throws JspException
  {
    PageContext pageContext_ = this.mPageContext_;
    if (this.mIdToValue == null) {
      return;
    }
    for (Map.Entry me : (Set<Map.Entry>)this.mIdToValue.entrySet()) {
      // Keys come only from this class's setters, so only 0 and 1 occur and no default case is
      // needed.
      switch (((Integer)me.getKey()).intValue())
      {
      case 0: 
        this.mWrapped.setExpressionModel((ExpressionModel)ExpressionEvaluatorManager.evaluate("expressionModel", (String)me.getValue(), ExpressionModel.class, this, pageContext_));
        break;
      case 1: 
        // For setRulesetGroupIndex("${group}"), key 1 maps to "${group}", which is evaluated here
        // as a String named rulesetGroupIndex.
        this.mWrapped.setRulesetGroupIndex((String)ExpressionEvaluatorManager.evaluate("rulesetGroupIndex", (String)me.getValue(), String.class, this, pageContext_));
      }
    }
  }
}
