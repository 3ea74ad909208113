/*
 * Adapts a delete-ruleset tag to expression-valued attributes: an inner tag does the work, and
 * this wrapper forwards every lifecycle call to it. The expressionModel, rulesetIndex and
 * ruleIndex setters store String values in mIdToValue. doStartTag evaluates those with the page
 * context from setPageContext and sets the results on the inner tag before starting it. Non-String
 * expression models are coerced and set immediately, and release discards the stored strings and
 * context.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.DeleteRulesetTag;
import atg.web.expreditor.ExpressionModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class DeleteRulesetTagWrapper
  implements IterationTag, Serializable
{
  /**
   * This field is kept across release, so one inner instance serves every reuse of this wrapper.
   */
  protected DeleteRulesetTag mWrapped;
  transient PageContext mPageContext_;
  /**
   * The ids are 0 expressionModel, 1 rulesetIndex and 2 ruleIndex.
   */
  HashMap mIdToValue;
  private static final long serialVersionUID = 1L;
  
  public DeleteRulesetTagWrapper()
  {
    this.mWrapped = _createWrapped();
  }
  
  protected DeleteRulesetTag _createWrapped()
  {
    return new DeleteRulesetTag();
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
    // If evaluation throws a JspException, the inner doStartTag is never reached.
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
      // A String here is read as an expression to evaluate later, so an ExpressionModel can only
      // arrive directly as a non-String object.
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
    if (this.mIdToValue == null) {
      return;
    }
    // Each entry's value is cast back to String because the setters put only Strings or nulls in
    // the map.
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
        // For example, setRuleIndex("${r}") followed by doStartTag evaluates "${r}" and calls the
        // inner setRuleIndex with the resulting String.
        this.mWrapped.setRuleIndex((String)ExpressionEvaluatorManager.evaluate("ruleIndex", (String)me.getValue(), String.class, this, pageContext_));
      }
    }
  }
}
