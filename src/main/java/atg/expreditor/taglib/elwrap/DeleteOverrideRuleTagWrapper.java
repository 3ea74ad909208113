/*
 * Lets a delete-override-rule tag take its attributes as expression strings by wrapping an inner
 * tag and forwarding each JSP lifecycle call to it. Each setter either coerces a non-String value
 * and sets it on the inner tag at once, or parks a String in mIdToValue under a fixed id.
 * doStartTag evaluates the parked Strings against the saved page context and passes each result to
 * the matching inner setter. setPageContext must therefore come before doStartTag, and release
 * empties the parked state.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.DeleteOverrideRuleTag;
import atg.web.expreditor.ExpressionModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class DeleteOverrideRuleTagWrapper
  implements IterationTag, Serializable
{
  protected DeleteOverrideRuleTag mWrapped;
  transient PageContext mPageContext_;
  /**
   * Holds pending expression strings by attribute id: 0 expressionModel, 1 rulesetIndex, 2
   * ruleIndex, 3 acceptRule, 4 rulesetGroupIndex. It is null when nothing is pending.
   */
  HashMap mIdToValue;
  private static final long serialVersionUID = 1L;
  
  public DeleteOverrideRuleTagWrapper()
  {
    // The factory runs inside this constructor, so an override of it runs before the subclass's
    // own fields are initialized.
    this.mWrapped = _createWrapped();
  }
  
  protected DeleteOverrideRuleTag _createWrapped()
  {
    return new DeleteOverrideRuleTag();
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
    // This must run before the inner doStartTag, or the inner tag would start without the deferred
    // attributes.
    evaluateExpressions();
    return this.mWrapped.doStartTag();
  }
  
  public Tag getParent()
  {
    return this.mWrapped.getParent();
  }
  
  public void release()
  {
    // Without this clearing, a reused instance would replay the previous use's expressions at its
    // next doStartTag.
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
      // If a String was deferred earlier for this attribute, it stays in the map, and its
      // evaluation in doStartTag replaces this directly set value.
      this.mWrapped.setExpressionModel((ExpressionModel)ExpressionEvaluatorManager.coerce(pExpressionModel, ExpressionModel.class));
      return;
    }
    if (this.mIdToValue == null) {
      this.mIdToValue = new HashMap();
    }
    // A second String for the same id replaces the first, so the last call wins.
    this.mIdToValue.put(NumberTable.getInteger(0), pExpressionModel);
  }
  
  public void setRulesetIndex(String pRulesetIndex)
  {
    if (this.mIdToValue == null) {
      this.mIdToValue = new HashMap();
    }
    this.mIdToValue.put(NumberTable.getInteger(1), pRulesetIndex);
  }
  
  public void setRuleIndex(String pRuleIndex)
  {
    if (this.mIdToValue == null) {
      this.mIdToValue = new HashMap();
    }
    this.mIdToValue.put(NumberTable.getInteger(2), pRuleIndex);
  }
  
  public void setAcceptRule(Object pAcceptRule)
    throws JspException
  {
    if (!(pAcceptRule instanceof String))
    {
      // This is the same split as setExpressionModel: any non-String object is coerced to Boolean
      // now, while a String waits for doStartTag.
      Boolean newAcceptRule = (Boolean)ExpressionEvaluatorManager.coerce(pAcceptRule, Boolean.class);
      this.mWrapped.setAcceptRule(newAcceptRule);
      return;
    }
    if (this.mIdToValue == null) {
      this.mIdToValue = new HashMap();
    }
    this.mIdToValue.put(NumberTable.getInteger(3), pAcceptRule);
  }
  
  public void setRulesetGroupIndex(String pRulesetGroupIndex)
  {
    if (this.mIdToValue == null) {
      this.mIdToValue = new HashMap();
    }
    this.mIdToValue.put(NumberTable.getInteger(4), pRulesetGroupIndex);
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
    // HashMap iteration order is unspecified, so the inner setters run in no fixed order.
    for (Map.Entry me : (Set<Map.Entry>)this.mIdToValue.entrySet()) {
      // Each key must equal the id its setter used. For example, setRuleIndex("${idx}") stored key
      // 2, so case 2 evaluates "${idx}" to a String and passes it to setRuleIndex.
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
        break;
      case 3: 
        this.mWrapped.setAcceptRule((Boolean)ExpressionEvaluatorManager.evaluate("acceptRule", (String)me.getValue(), Boolean.class, this, pageContext_));
        break;
      case 4: 
        this.mWrapped.setRulesetGroupIndex((String)ExpressionEvaluatorManager.evaluate("rulesetGroupIndex", (String)me.getValue(), String.class, this, pageContext_));
      }
    }
  }
}
