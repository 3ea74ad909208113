/*
 * Wraps a delete-override-ruleset tag so its expressionModel, rulesetIndex and rulesetGroupIndex
 * attributes can be written as expressions, forwarding every lifecycle call to the inner tag.
 * String attributes wait in mIdToValue until doStartTag. doStartTag evaluates them with the page
 * context stored by setPageContext and sets the results on the inner tag. A non-String expression
 * model is coerced and set immediately. release drops both the saved context and the pending
 * strings before releasing the inner tag.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.DeleteOverrideRulesetTag;
import atg.web.expreditor.ExpressionModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class DeleteOverrideRulesetTagWrapper
  implements IterationTag, Serializable
{
  protected DeleteOverrideRulesetTag mWrapped;
  /**
   * Because this field is transient, after deserialization it stays null until setPageContext is
   * called again.
   */
  transient PageContext mPageContext_;
  /**
   * The ids here are 0 expressionModel, 1 rulesetIndex and 2 rulesetGroupIndex. Each switch case
   * in evaluateExpressions must match the id its setter uses.
   */
  HashMap mIdToValue;
  private static final long serialVersionUID = 1L;
  
  public DeleteOverrideRulesetTagWrapper()
  {
    this.mWrapped = _createWrapped();
  }
  
  protected DeleteOverrideRulesetTag _createWrapped()
  {
    return new DeleteOverrideRulesetTag();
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
    // The inner tag starts only after every deferred attribute has reached it.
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
      // If coerce throws, the JspException leaves this setter and nothing is stored.
      this.mWrapped.setExpressionModel((ExpressionModel)ExpressionEvaluatorManager.coerce(pExpressionModel, ExpressionModel.class));
      return;
    }
    if (this.mIdToValue == null) {
      this.mIdToValue = new HashMap();
    }
    this.mIdToValue.put(NumberTable.getInteger(0), pExpressionModel);
  }
  
  public void setRulesetIndex(String pRulesetIndex)
  {
    if (this.mIdToValue == null) {
      this.mIdToValue = new HashMap();
    }
    this.mIdToValue.put(NumberTable.getInteger(1), pRulesetIndex);
  }
  
  public void setRulesetGroupIndex(String pRulesetGroupIndex)
  {
    if (this.mIdToValue == null) {
      this.mIdToValue = new HashMap();
    }
    this.mIdToValue.put(NumberTable.getInteger(2), pRulesetGroupIndex);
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
    // If no setter deferred anything, the inner tag keeps whatever values it already holds.
    if (this.mIdToValue == null) {
      return;
    }
    for (Map.Entry me : (Set<Map.Entry>)this.mIdToValue.entrySet()) {
      switch (((Integer)me.getKey()).intValue())
      {
      case 0: 
        this.mWrapped.setExpressionModel((ExpressionModel)ExpressionEvaluatorManager.evaluate("expressionModel", (String)me.getValue(), ExpressionModel.class, this, pageContext_));
        break;
      case 1: 
        this.mWrapped.setRulesetIndex((String)ExpressionEvaluatorManager.evaluate("rulesetIndex", (String)me.getValue(), String.class, this, pageContext_));
        break;
      case 2: 
        // After setRulesetGroupIndex("${g}"), the map holds 2 -> "${g}", so this case evaluates it
        // as a String and sets it on the inner tag.
        this.mWrapped.setRulesetGroupIndex((String)ExpressionEvaluatorManager.evaluate("rulesetGroupIndex", (String)me.getValue(), String.class, this, pageContext_));
      }
    }
  }
}
