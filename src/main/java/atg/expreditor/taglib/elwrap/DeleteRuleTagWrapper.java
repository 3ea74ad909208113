/*
 * Lets a JSP page give the attributes of a wrapped DeleteRuleTag as EL expressions. Two setters,
 * expressionModel and acceptRule, take an Object: a non-String is coerced to the target type and
 * set at once, while a String is kept as an expression. The four index and type setters always
 * store their String. Stored values sit in a map under keys 0 to 5 until doStartTag evaluates each
 * against the saved page context, sets the result on the wrapped tag, and delegates. release
 * clears the map and context, then releases the wrapped tag.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.DeleteRuleTag;
import atg.web.expreditor.ExpressionModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class DeleteRuleTagWrapper
  implements IterationTag, Serializable
{
  /**
   * Initialized while the object is constructed, so an overriding _createWrapped runs before
   * subclass fields are ready.
   */
  protected DeleteRuleTag mWrapped = _createWrapped();

  protected DeleteRuleTag _createWrapped()
  {
    return new DeleteRuleTag();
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
    // Resolving expressions first means the wrapped tag's start logic sees final values;
    // setPageContext must already have supplied a context.
    evaluateExpressions();
    return this.mWrapped.doStartTag();
  }

  public Tag getParent()
  {
    return this.mWrapped.getParent();
  }

  public void release()
  {
    // Clears this wrapper's state first so no stored expression carries into the next use of the
    // instance.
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
    // Non-String values are coerced to ExpressionModel and applied now; a String is stored under
    // key 0 for evaluation. A String stored earlier still replaces a direct value at doStartTag.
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

  public void setRulesetIndex(String value)
  {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(1), value);
  }

  public void setRuleIndex(String value)
  {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    // Key 2 holds ruleIndex, an attribute the other ruleset wrappers here do not have; it must
    // match case 2 below.
    mIdToValue.put(NumberTable.getInteger(2), value);
  }

  public void setAcceptRule(Object value)
    throws JspException
  {
    // Same split as setExpressionModel, with Boolean as the target type and key 3 for deferred
    // Strings.
    if (!(value instanceof String))
    {
      Boolean acceptRule = (Boolean)ExpressionEvaluatorManager.coerce(value, Boolean.class);

      this.mWrapped.setAcceptRule(acceptRule);
      return;
    }
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(3), value);
  }

  public void setRulesetGroupIndex(String value)
  {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(4), value);
  }

  public void setRulesetGroupType(String value)
  {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    // Key 5 is the highest key; the switch below handles exactly 0 to 5 and ignores anything else.
    mIdToValue.put(NumberTable.getInteger(5), value);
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
    // Each stored key is applied once, in HashMap order, which is unspecified.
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
        this.mWrapped.setRuleIndex((String)ExpressionEvaluatorManager.evaluate("ruleIndex", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 3:
        this.mWrapped.setAcceptRule((Boolean)ExpressionEvaluatorManager.evaluate("acceptRule", (String)entry.getValue(), Boolean.class, this, pageContext));
        break;
      case 4:
        this.mWrapped.setRulesetGroupIndex((String)ExpressionEvaluatorManager.evaluate("rulesetGroupIndex", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 5:
        this.mWrapped.setRulesetGroupType((String)ExpressionEvaluatorManager.evaluate("rulesetGroupType", (String)entry.getValue(), String.class, this, pageContext));
      }
    }
  }

  transient PageContext mPageContext_;
  /**
   * Null until a setter stores an expression; release sets it back to null.
   */
  HashMap mIdToValue;
  private static final long serialVersionUID = 1L;
}
