/*
 * Lets a JSP page give the attributes of a wrapped CreateRuleTag as EL expressions. Each setter
 * either coerces a non-String value and passes it straight to the wrapped tag, or stores the
 * String under a fixed integer key in mIdToValue. doStartTag then evaluates every stored String
 * against the saved page context and calls the matching wrapped setter before delegating. The
 * other lifecycle calls pass straight through, and release clears the wrapper's own state before
 * releasing the wrapped tag.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.CreateRuleTag;
import atg.web.expreditor.ExpressionModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class CreateRuleTagWrapper
  implements IterationTag, Serializable
{
  /**
   * Set by the field initializer, so an override of _createWrapped runs before any subclass field
   * has been assigned.
   */
  protected CreateRuleTag mWrapped = _createWrapped();

  protected CreateRuleTag _createWrapped()
  {
    return new CreateRuleTag();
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
    // Expressions are resolved first because the wrapped tag's start logic sees only values
    // already set on it. This needs setPageContext to have run, or evaluation gets a null context.
    evaluateExpressions();
    return this.mWrapped.doStartTag();
  }

  public Tag getParent()
  {
    return this.mWrapped.getParent();
  }

  public void release()
  {
    // Dropping the map stops expressions from one use of this instance being evaluated again on
    // its next use.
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
    // A non-String, such as an object produced by a runtime expression, is coerced and set at
    // once; a String is kept as an expression. A String stored earlier stays in the map, and its
    // result, set at doStartTag, replaces a value set here.
    if (!(value instanceof String))
    {
      ExpressionModel expressionModel = (ExpressionModel)ExpressionEvaluatorManager.coerce(value, ExpressionModel.class);

      this.mWrapped.setExpressionModel(expressionModel);
      return;
    }
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    // Key 0 must match case 0 in evaluateExpressions; a second call replaces the earlier
    // expression.
    mIdToValue.put(NumberTable.getInteger(0), value);
  }

  public void setRulesetIndex(String value)
  {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    // Stored even when it is a plain literal, so the value always passes through the evaluator as
    // a String expression.
    mIdToValue.put(NumberTable.getInteger(1), value);
  }

  public void setAcceptRule(Object value)
    throws JspException
  {
    if (!(value instanceof String))
    {
      Boolean acceptRule = (Boolean)ExpressionEvaluatorManager.coerce(value, Boolean.class);

      this.mWrapped.setAcceptRule(acceptRule);
      return;
    }
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(2), value);
  }

  public void setRulesetGroupIndex(String value)
  {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(3), value);
  }

  public void setRulesetGroupType(String value)
  {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(4), value);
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
    // HashMap iteration order is unspecified, so the wrapped setters run in no fixed order. Each
    // key is applied at most once per start.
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
        this.mWrapped.setRulesetIndex((String)ExpressionEvaluatorManager.evaluate("rulesetIndex", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 2:
        this.mWrapped.setAcceptRule((Boolean)ExpressionEvaluatorManager.evaluate("acceptRule", (String)entry.getValue(), Boolean.class, this, pageContext));
        break;
      case 3:
        this.mWrapped.setRulesetGroupIndex((String)ExpressionEvaluatorManager.evaluate("rulesetGroupIndex", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 4:
        this.mWrapped.setRulesetGroupType((String)ExpressionEvaluatorManager.evaluate("rulesetGroupType", (String)entry.getValue(), String.class, this, pageContext));
      }
    }
  }

  transient PageContext mPageContext_;
  /**
   * Maps an attribute key to its unevaluated String. It stays null until a setter stores one and
   * is null again after release.
   */
  HashMap mIdToValue;
  private static final long serialVersionUID = 1L;
}
