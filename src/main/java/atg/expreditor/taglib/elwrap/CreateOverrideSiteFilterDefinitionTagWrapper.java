/*
 * Lets a CreateOverrideSiteFilterDefinitionTag receive expressionModel, rulesetGroupIndex and
 * rulesetIndex as expressions. The setters record Strings under indexes 0, 1 and 2, and
 * expressionModel alone also takes a typed object directly. doStartTag evaluates the map with the
 * page context stored by setPageContext, sets each result on the wrapped tag and then delegates.
 * release resets the wrapper before releasing the delegate.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.CreateOverrideSiteFilterDefinitionTag;
import atg.web.expreditor.ExpressionModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class CreateOverrideSiteFilterDefinitionTagWrapper implements IterationTag, Serializable
{
    /**
     * Delegate receiving every forwarded call; the indexes used here are local to this class.
     */
    protected CreateOverrideSiteFilterDefinitionTag mWrapped;
    transient PageContext mPageContext_;
    // Attribute expressions keyed by attribute index, evaluated when the tag starts
    HashMap mIdToValue;
    private static final long serialVersionUID = 1L;

    public CreateOverrideSiteFilterDefinitionTagWrapper() {
        this.mWrapped = this._createWrapped();
    }

    protected CreateOverrideSiteFilterDefinitionTag _createWrapped() {
        return new CreateOverrideSiteFilterDefinitionTag();
    }

    public int doAfterBody() throws JspException {
        return this.mWrapped.doAfterBody();
    }

    public int doEndTag() throws JspException {
        return this.mWrapped.doEndTag();
    }

    /**
     * Evaluation precedes delegation so the wrapped tag starts with its attributes already set.
     */
    public int doStartTag() throws JspException {
        this.evaluateExpressions();
        return this.mWrapped.doStartTag();
    }

    public Tag getParent() {
        return this.mWrapped.getParent();
    }

    /**
     * Forgets the pending expressions and page context, then releases the wrapped tag.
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
     * Non-String values are coerced to ExpressionModel and applied at once; Strings are deferred
     * under index 0.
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

    /**
     * Index 1 holds rulesetGroupIndex here, whereas some sibling wrappers use 1 for rulesetIndex.
     */
    public void setRulesetGroupIndex(final String rulesetGroupIndex) {
        if (this.mIdToValue == null) {
            this.mIdToValue = new HashMap();
        }
        this.mIdToValue.put(NumberTable.getInteger(1), rulesetGroupIndex);
    }

    /**
     * Stored under index 2 and evaluated as a String when the tag starts.
     */
    public void setRulesetIndex(final String rulesetIndex) {
        if (this.mIdToValue == null) {
            this.mIdToValue = new HashMap();
        }
        this.mIdToValue.put(NumberTable.getInteger(2), rulesetIndex);
    }

    private void initWrapper() {
        this.mPageContext_ = null;
        this.mIdToValue = null;
    }

    /**
     * For example, after setRulesetIndex and setRulesetGroupIndex the map holds keys 2 and 1. Each
     * is evaluated as a String and routed to setRulesetIndex or setRulesetGroupIndex. Key 0
     * becomes an ExpressionModel. A null map means there is nothing to evaluate.
     */
    private void evaluateExpressions() throws JspException {
        final PageContext pageContext = this.mPageContext_;
        if (this.mIdToValue == null) {
            return;
        }
        for (final Map.Entry entry : (Set<Map.Entry>)this.mIdToValue.entrySet()) {
            switch ((int)entry.getKey()) {
                case 0: {
                    this.mWrapped.setExpressionModel((ExpressionModel)ExpressionEvaluatorManager.evaluate("expressionModel", (String)entry.getValue(), ExpressionModel.class, this, pageContext));
                    continue;
                }
                case 1: {
                    this.mWrapped.setRulesetGroupIndex((String)ExpressionEvaluatorManager.evaluate("rulesetGroupIndex", (String)entry.getValue(), String.class, this, pageContext));
                    continue;
                }
                case 2: {
                    this.mWrapped.setRulesetIndex((String)ExpressionEvaluatorManager.evaluate("rulesetIndex", (String)entry.getValue(), String.class, this, pageContext));
                    continue;
                }
            }
        }
    }
}
