/*
 * Puts an expression-evaluating front on a tag that deletes an override site filter definition,
 * passing the JSP lifecycle through to the inner tag it creates. Setters collect attribute strings
 * in mIdToValue, and they are resolved only in doStartTag, using the page context captured by
 * setPageContext. The results are pushed into the inner tag's setters before it starts. A
 * non-String expression model skips the map and is coerced at once. release resets the wrapper's
 * own state and then the inner tag's.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.DeleteOverrideSiteFilterDefinitionTag;
import atg.web.expreditor.ExpressionModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class DeleteOverrideSiteFilterDefinitionTagWrapper
  implements IterationTag, Serializable
{
  protected DeleteOverrideSiteFilterDefinitionTag mWrapped;
  transient PageContext mPageContext_;
  /**
   * Here id 1 is rulesetGroupIndex and id 2 is rulesetIndex. A setter's id and its switch case
   * must be changed together.
   */
  HashMap mIdToValue;
  private static final long serialVersionUID = 1L;
  
  public DeleteOverrideSiteFilterDefinitionTagWrapper()
  {
    this.mWrapped = _createWrapped();
  }
  
  protected DeleteOverrideSiteFilterDefinitionTag _createWrapped()
  {
    // A subclass can override this to supply a different inner tag. It is called during
    // construction.
    return new DeleteOverrideSiteFilterDefinitionTag();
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
    return this.mWrapped.doStartTag();
  }
  
  public Tag getParent()
  {
    return this.mWrapped.getParent();
  }
  
  public void release()
  {
    initWrapper();
    // Clearing the pending strings means an instance reused after release evaluates only the
    // attributes set for its new use.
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
    // Null also fails this test, so a null model goes through coerce rather than into the map.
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
  
  public void setRulesetGroupIndex(String pRulesetGroupIndex)
  {
    if (this.mIdToValue == null) {
      this.mIdToValue = new HashMap();
    }
    this.mIdToValue.put(NumberTable.getInteger(1), pRulesetGroupIndex);
  }
  
  public void setRulesetIndex(String pRulesetIndex)
  {
    if (this.mIdToValue == null) {
      this.mIdToValue = new HashMap();
    }
    this.mIdToValue.put(NumberTable.getInteger(2), pRulesetIndex);
  }
  
  private void initWrapper()
  {
    this.mPageContext_ = null;
    this.mIdToValue = null;
  }
  
  private void evaluateExpressions()
    throws JspException
  {
    // The context is read once into a local. It is null if setPageContext was never called or
    // release ran since, and then evaluation receives a null context.
    PageContext pageContext_ = this.mPageContext_;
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
        this.mWrapped.setRulesetGroupIndex((String)ExpressionEvaluatorManager.evaluate("rulesetGroupIndex", (String)me.getValue(), String.class, this, pageContext_));
        break;
      case 2: 
        this.mWrapped.setRulesetIndex((String)ExpressionEvaluatorManager.evaluate("rulesetIndex", (String)me.getValue(), String.class, this, pageContext_));
      }
    }
  }
}
