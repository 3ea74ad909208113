/*
 * Adapts GetRulesetGroupsByTypeTag to JSP expression attributes. The attribute setters park raw
 * string values in a map keyed 0, 1 and 2. doStartTag then evaluates each parked string against
 * the stored page context, pushes the typed result into the wrapped tag and only then delegates to
 * it. The other lifecycle calls forward straight to the wrapped instance, so setPageContext must
 * come before doStartTag for evaluation to see the page.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.GetRulesetGroupsByTypeTag;
import atg.web.expreditor.ExpressionModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class GetRulesetGroupsByTypeTagWrapper
  implements IterationTag, Serializable
{
  /**
   * Every lifecycle and attribute call ends up on this instance; overriding _createWrapped is how
   * a subclass substitutes another one.
   */
  protected GetRulesetGroupsByTypeTag mWrapped = _createWrapped();
  /**
   * Kept only so doStartTag can evaluate expressions; it is transient, so it is not serialized
   * with the tag.
   */
  transient PageContext mPageContext;
  /**
   * Pending expressions keyed 0 for expressionModel, 1 for var and 2 for rulesetGroupType; the map
   * stays null until the first setter runs, and a repeated setter replaces the earlier value for
   * its key.
   */
  HashMap mIdToValue;
  private static final long serialVersionUID = 1L;

  protected GetRulesetGroupsByTypeTag _createWrapped()
  {
    return new GetRulesetGroupsByTypeTag();
  }

  public int doAfterBody() throws JspException
  {
    return this.mWrapped.doAfterBody();
  }

  public int doEndTag() throws JspException {
    return this.mWrapped.doEndTag();
  }

  public int doStartTag()
    throws JspException
  {
    // Expressions must be resolved first because the wrapped tag's doStartTag reads the fields
    // they set.
    evaluateExpressions();
    return this.mWrapped.doStartTag();
  }

  public Tag getParent()
  {
    return this.mWrapped.getParent();
  }

  public void release() {
    // Clearing the map keeps expressions from a previous use from being evaluated again when the
    // handler is reused.
    initWrapper();
    this.mWrapped.release();
  }

  public void setPageContext(PageContext pPageContext) {
    this.mPageContext = pPageContext;
    this.mWrapped.setPageContext(pPageContext);
  }

  public void setParent(Tag tag)
  {
    this.mWrapped.setParent(tag);
  }

  public void setExpressionModel(Object value)
    throws JspException
  {
    // A non-string value is already an object, so it is coerced to ExpressionModel and set at
    // once; only strings are deferred for evaluation.
    if (!(value instanceof String)) {
      this.mWrapped.setExpressionModel((ExpressionModel)ExpressionEvaluatorManager.coerce(value, ExpressionModel.class));

      return;
    }
    if (this.mIdToValue == null) {
      this.mIdToValue = new HashMap();
    }
    this.mIdToValue.put(NumberTable.getInteger(0), value);
  }

  public void setVar(String pVar)
  {
    if (this.mIdToValue == null) {
      this.mIdToValue = new HashMap();
    }
    this.mIdToValue.put(NumberTable.getInteger(1), pVar);
  }

  public void setRulesetGroupType(String pRulesetGroupType)
  {
    if (this.mIdToValue == null) {
      this.mIdToValue = new HashMap();
    }
    this.mIdToValue.put(NumberTable.getInteger(2), pRulesetGroupType);
  }

  private void initWrapper()
  {
    this.mPageContext = null;
    this.mIdToValue = null;
  }

  private void evaluateExpressions()
    throws JspException
  {
    PageContext pageContext = this.mPageContext;

    // With no setter called, the wrapped tag keeps whatever values it already has.
    if (this.mIdToValue == null) {
      return;
    }

    // HashMap iteration order is unspecified, so the three attributes are evaluated in no fixed
    // order; each one only touches its own property.
    Iterator iterator = this.mIdToValue.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry)iterator.next();

      switch (((Integer)entry.getKey()).intValue()) {
      case 0:
        this.mWrapped.setExpressionModel((ExpressionModel)ExpressionEvaluatorManager.evaluate("expressionModel", (String)entry.getValue(), ExpressionModel.class, this, pageContext));

        break;
      case 1:
        this.mWrapped.setVar((String)ExpressionEvaluatorManager.evaluate("var", (String)entry.getValue(), String.class, this, pageContext));

        break;
      case 2:
        this.mWrapped.setRulesetGroupType((String)ExpressionEvaluatorManager.evaluate("rulesetGroupType", (String)entry.getValue(), String.class, this, pageContext));
      }
    }
  }
}
