/*
 * Lets a JSP page give the attributes of a wrapped CreateSiteFilterDefinitionTag as EL
 * expressions. The expressionModel setter passes a non-String value, coerced, to the wrapped tag
 * at once. Its String values, and the three ruleset attributes, wait in a map keyed 0 to 3. At
 * doStartTag each waiting String is evaluated with the saved page context and handed to the
 * matching wrapped setter before control passes to the wrapped tag. release resets the wrapper's
 * fields, then releases the wrapped tag.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.CreateSiteFilterDefinitionTag;
import atg.web.expreditor.ExpressionModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class CreateSiteFilterDefinitionTagWrapper
  implements IterationTag, Serializable
{
  /**
   * Built by the overridable factory during field initialization, so an override must not rely on
   * its own subclass fields.
   */
  protected CreateSiteFilterDefinitionTag mWrapped = _createWrapped();

  protected CreateSiteFilterDefinitionTag _createWrapped()
  {
    return new CreateSiteFilterDefinitionTag();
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
    // Runs before delegation because the wrapped tag sees only values already set. The map is not
    // cleared here, so a reused instance without release evaluates the same expressions again.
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

  public void setPageContext(PageContext pageContext)
  {
    mPageContext_ = pageContext;
    this.mWrapped.setPageContext(pageContext);
  }

  public void setParent(Tag tag)
  {
    this.mWrapped.setParent(tag);
  }

  public void setExpressionModel(Object value)
    throws JspException
  {
    // A String is deferred to doStartTag; other values are coerced to ExpressionModel and set
    // immediately.
    if (!(value instanceof String))
    {
      ExpressionModel expressionModel = (ExpressionModel)ExpressionEvaluatorManager.coerce(value, ExpressionModel.class);

      this.mWrapped.setExpressionModel(expressionModel);
      return;
    }
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(0), value);
  }

  public void setRulesetGroupIndex(String value)
  {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    // Integer key 1 ties this value to case 1 in evaluateExpressions; calling again overwrites the
    // stored expression.
    mIdToValue.put(NumberTable.getInteger(1), value);
  }

  public void setRulesetIndex(String value)
  {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    // Even a literal index is stored and later run through the evaluator as a String.
    mIdToValue.put(NumberTable.getInteger(2), value);
  }

  public void setRulesetGroupType(String value)
  {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(3), value);
  }

  private void initWrapper()
  {
    mPageContext_ = null;
    mIdToValue = null;
  }

  // Evaluates the stored EL expressions, keyed by attribute index, and passes the results to the wrapped tag.
  private void evaluateExpressions()
    throws JspException
  {
    PageContext pageContext = this.mPageContext_;
    if (mIdToValue == null)
      return;
    // The order of wrapped setter calls follows HashMap iteration, not the order the attributes
    // were set.
    Iterator iterator = mIdToValue.entrySet().iterator();
    Map.Entry entry;
    while (iterator.hasNext())
    {
      entry = (Map.Entry)iterator.next();
      switch (((Integer)entry.getKey()).intValue())
      {
      case 0:
        this.mWrapped.setExpressionModel((ExpressionModel)ExpressionEvaluatorManager.evaluate("expressionModel", (String)entry.getValue(), ExpressionModel.class, this, pageContext));
        break;
      case 1:
        this.mWrapped.setRulesetGroupIndex((String)ExpressionEvaluatorManager.evaluate("rulesetGroupIndex", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 2:
        this.mWrapped.setRulesetIndex((String)ExpressionEvaluatorManager.evaluate("rulesetIndex", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 3:
        this.mWrapped.setRulesetGroupType((String)ExpressionEvaluatorManager.evaluate("rulesetGroupType", (String)entry.getValue(), String.class, this, pageContext));
      }
    }
  }

  /**
   * Not serialized; a restored wrapper needs setPageContext before doStartTag.
   */
  transient PageContext mPageContext_;
  HashMap mIdToValue;
  private static final long serialVersionUID = 1L;
}
