/*
 * Lets a JSP page give the attributes of a wrapped CreateRulesetTag as EL expressions. The
 * expressionModel setter coerces a non-String value and sets it at once. That setter's String
 * values, and all three ruleset String attributes, are stored in a map under integer keys.
 * doStartTag evaluates the stored entries against the page context saved by setPageContext, sets
 * the results on the wrapped tag, and then delegates. release clears the map and page context
 * before releasing the wrapped tag.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.CreateRulesetTag;
import atg.web.expreditor.ExpressionModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class CreateRulesetTagWrapper
  implements IterationTag, Serializable
{
  /**
   * Assigned during field initialization, before any subclass constructor body or field
   * initializer runs.
   */
  protected CreateRulesetTag mWrapped = _createWrapped();

  protected CreateRulesetTag _createWrapped()
  {
    return new CreateRulesetTag();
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
    // Evaluation must come first so the wrapped tag starts with resolved values; it reads the
    // context saved by setPageContext.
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
    // Only a String is deferred as an expression; any other value is coerced to ExpressionModel
    // now. A String stored earlier would still override it at doStartTag.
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
    // Keys here differ from CreateRuleTagWrapper: 1 is rulesetGroupIndex, 2 is rulesetIndex and 3
    // is rulesetGroupType, matching the switch below.
    mIdToValue.put(NumberTable.getInteger(1), value);
  }

  public void setRulesetIndex(String value)
  {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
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
    // The map is created lazily by the first storing setter, so null means every attribute was set
    // directly or none was set.
    if (mIdToValue == null)
      return;
    Iterator iterator = mIdToValue.entrySet().iterator();
    Map.Entry entry;
    while (iterator.hasNext())
    {
      entry = (Map.Entry)iterator.next();
      // The attribute name passed to evaluate must stay in step with the key; any key outside 0 to
      // 3 is ignored.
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
   * Transient, so a deserialized wrapper has no context until setPageContext is called again.
   */
  transient PageContext mPageContext_;
  HashMap mIdToValue;
  private static final long serialVersionUID = 1L;
}
