/*
 * Wraps a delete-reject-rule tag so that its expressionModel, rulesetIndex and ruleIndex
 * attributes may be expressions, and otherwise delegates every tag lifecycle method to the inner
 * tag. Setters defer String values into mIdToValue. doStartTag evaluates them with the stored page
 * context, hands each result to the inner setter for the same attribute, and then lets the inner
 * tag start. An expression model given as a non-String object is coerced and applied immediately
 * instead.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.DeleteRejectRuleTag;
import atg.web.expreditor.ExpressionModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class DeleteRejectRuleTagWrapper
  implements IterationTag, Serializable
{
  protected DeleteRejectRuleTag mWrapped;
  transient PageContext mPageContext_;
  /**
   * Only Strings or nulls are stored, since every put is either a String parameter or behind an
   * instanceof String check. evaluateExpressions relies on this for its casts.
   */
  HashMap mIdToValue;
  private static final long serialVersionUID = 1L;
  
  public DeleteRejectRuleTagWrapper()
  {
    this.mWrapped = _createWrapped();
  }
  
  protected DeleteRejectRuleTag _createWrapped()
  {
    return new DeleteRejectRuleTag();
  }
  
  public int doAfterBody()
    throws JspException
  {
    // Body iteration is left wholly to the inner tag, and the wrapper adds no state here.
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
    // The context is saved here as well as forwarded, because evaluateExpressions needs it later
    // and the container calls this before doStartTag.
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
    // Calling this twice before doStartTag keeps only the second string.
    this.mIdToValue.put(NumberTable.getInteger(1), pRulesetIndex);
  }
  
  public void setRuleIndex(String pRuleIndex)
  {
    if (this.mIdToValue == null) {
      this.mIdToValue = new HashMap();
    }
    this.mIdToValue.put(NumberTable.getInteger(2), pRuleIndex);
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
    // A wrapper whose setters were never called, or were cleared by release, skips evaluation.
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
        this.mWrapped.setRuleIndex((String)ExpressionEvaluatorManager.evaluate("ruleIndex", (String)me.getValue(), String.class, this, pageContext_));
      }
    }
  }
}
