/*
 * Wraps a CreateOverrideRuleTag so that its four attributes can come from expressions:
 * expressionModel (0), rulesetIndex (1), acceptRule (2) and rulesetGroupIndex (3). String values
 * are held in a map until doStartTag. There they are evaluated with the page context from
 * setPageContext, converted to each attribute's type and set on the wrapped tag before it starts.
 * expressionModel and acceptRule also accept an already typed object, which is coerced and applied
 * at once.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.CreateOverrideRuleTag;
import atg.web.expreditor.ExpressionModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class CreateOverrideRuleTagWrapper implements IterationTag, Serializable
{
    /**
     * Delegate that receives every lifecycle and attribute call.
     */
    protected CreateOverrideRuleTag mWrapped;
    transient PageContext mPageContext_;
    // Attribute expressions keyed by attribute index, evaluated when the tag starts
    HashMap mIdToValue;
    private static final long serialVersionUID = 1L;

    public CreateOverrideRuleTagWrapper() {
        this.mWrapped = this._createWrapped();
    }

    protected CreateOverrideRuleTag _createWrapped() {
        return new CreateOverrideRuleTag();
    }

    public int doAfterBody() throws JspException {
        return this.mWrapped.doAfterBody();
    }

    public int doEndTag() throws JspException {
        return this.mWrapped.doEndTag();
    }

    /**
     * Attributes must be set before the wrapped tag starts, so evaluation runs first.
     */
    public int doStartTag() throws JspException {
        this.evaluateExpressions();
        return this.mWrapped.doStartTag();
    }

    public Tag getParent() {
        return this.mWrapped.getParent();
    }

    /**
     * Resets the page context and map before releasing the delegate, ready for reuse.
     */
    public void release() {
        this.initWrapper();
        this.mWrapped.release();
    }

    public void setPageContext(final PageContext pageContext) {
        this.mPageContext_ = pageContext;
        this.mWrapped.setPageContext(pageContext);
    }

    public void setParent(final Tag parent) {
        this.mWrapped.setParent(parent);
    }

    /**
     * A non-String is coerced to ExpressionModel and set directly; a String waits under index 0.
     */
    public void setExpressionModel(final Object expressionModel) throws JspException {
        if (!(expressionModel instanceof String)) {
            final ExpressionModel model = (ExpressionModel)ExpressionEvaluatorManager.coerce(expressionModel, ExpressionModel.class);
            this.mWrapped.setExpressionModel(model);
        }
        else {
            if (this.mIdToValue == null) {
                this.mIdToValue = new HashMap();
            }
            this.mIdToValue.put(NumberTable.getInteger(0), expressionModel);
        }
    }

    public void setRulesetIndex(final String rulesetIndex) {
        if (this.mIdToValue == null) {
            this.mIdToValue = new HashMap();
        }
        this.mIdToValue.put(NumberTable.getInteger(1), rulesetIndex);
    }

    /**
     * A non-String is coerced to Boolean and applied at once, so a Boolean value skips evaluation;
     * a String is stored under index 2 and evaluated to a Boolean in doStartTag.
     */
    public void setAcceptRule(final Object acceptRule) throws JspException {
        if (!(acceptRule instanceof String)) {
            final Boolean value = (Boolean)ExpressionEvaluatorManager.coerce(acceptRule, Boolean.class);
            this.mWrapped.setAcceptRule(value);
        }
        else {
            if (this.mIdToValue == null) {
                this.mIdToValue = new HashMap();
            }
            this.mIdToValue.put(NumberTable.getInteger(2), acceptRule);
        }
    }

    /**
     * Stored under index 3 and evaluated later as a String.
     */
    public void setRulesetGroupIndex(final String rulesetGroupIndex) {
        if (this.mIdToValue == null) {
            this.mIdToValue = new HashMap();
        }
        this.mIdToValue.put(NumberTable.getInteger(3), rulesetGroupIndex);
    }

    private void initWrapper() {
        this.mPageContext_ = null;
        this.mIdToValue = null;
    }

    /**
     * Resolves each stored entry by index. 0 becomes an ExpressionModel, 1 and 3 become Strings,
     * and 2 becomes a Boolean. For example, a String acceptRule sits at key 2, is evaluated with
     * Boolean.class and passed to setAcceptRule. HashMap gives no fixed order, so the wrapped
     * setters run in an unspecified sequence.
     */
    private void evaluateExpressions() throws JspException {
        final PageContext pageContext = this.mPageContext_;
        if (this.mIdToValue == null) {
            return;
        }
        for (final Map.Entry entry : (Set<Map.Entry>)this.mIdToValue.entrySet()) {
            // Keys are NumberTable Integers in the range 0 to 3, unboxed for the switch.
            switch ((int)entry.getKey()) {
                case 0: {
                    this.mWrapped.setExpressionModel((ExpressionModel)ExpressionEvaluatorManager.evaluate("expressionModel", (String)entry.getValue(), ExpressionModel.class, this, pageContext));
                    continue;
                }
                case 1: {
                    this.mWrapped.setRulesetIndex((String)ExpressionEvaluatorManager.evaluate("rulesetIndex", (String)entry.getValue(), String.class, this, pageContext));
                    continue;
                }
                case 2: {
                    this.mWrapped.setAcceptRule((Boolean)ExpressionEvaluatorManager.evaluate("acceptRule", (String)entry.getValue(), Boolean.class, this, pageContext));
                    continue;
                }
                case 3: {
                    this.mWrapped.setRulesetGroupIndex((String)ExpressionEvaluatorManager.evaluate("rulesetGroupIndex", (String)entry.getValue(), String.class, this, pageContext));
                    continue;
                }
            }
        }
    }
}
