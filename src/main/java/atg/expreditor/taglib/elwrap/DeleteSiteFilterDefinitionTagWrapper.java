/*
 * Lets a JSP page give the attributes of a wrapped DeleteSiteFilterDefinitionTag as EL
 * expressions. setExpressionModel coerces a non-String and sets it on the wrapped tag at once. Its
 * String values, and the three ruleset attributes, go into a map under keys 0 to 3. doStartTag
 * evaluates every stored entry with the page context saved by setPageContext, applies each result
 * through the matching wrapped setter, and then delegates. The other tag calls pass through, and
 * release resets the map and context before releasing the wrapped tag.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.DeleteSiteFilterDefinitionTag;
import atg.web.expreditor.ExpressionModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class DeleteSiteFilterDefinitionTagWrapper
  implements IterationTag, Serializable
{
  /**
   * Created from the field initializer through an overridable factory, so overrides run before
   * subclass fields are assigned.
   */
  protected DeleteSiteFilterDefinitionTag mWrapped = _createWrapped();

  protected DeleteSiteFilterDefinitionTag _createWrapped()
  {
    return new DeleteSiteFilterDefinitionTag();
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
    // Must precede delegation so the wrapped tag starts with evaluated attributes, using the
    // context from setPageContext.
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
    // Only Strings are deferred as expressions; other objects are coerced to ExpressionModel now.
    // An earlier stored String would override this at doStartTag.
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
    // Key 1 is rulesetGroupIndex here and must agree with case 1 and its attribute name in
    // evaluateExpressions.
    mIdToValue.put(NumberTable.getInteger(1), value);
  }

  public void setRulesetIndex(String value)
  {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    // A literal index is still stored and evaluated as an expression String.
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
    // Wrapped setters run in HashMap iteration order, which is unspecified; keys outside 0 to 3
    // fall through the switch unused.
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
   * Transient, so it is lost on serialization and must be set again before doStartTag.
   */
  transient PageContext mPageContext_;
  HashMap mIdToValue;
  private static final long serialVersionUID = 1L;
}
