/*
 * Adds expression handling to a CreateDefaultSiteFilterDefinitionTag. It has two deferrable
 * attributes: expressionModel under index 0 and rulesetIndex under index 1. Setter calls fill a
 * lazily created map, and doStartTag evaluates it with the saved page context before delegating.
 * Every other lifecycle call passes to the wrapped tag unchanged.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.CreateDefaultSiteFilterDefinitionTag;
import atg.web.expreditor.ExpressionModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class CreateDefaultSiteFilterDefinitionTagWrapper implements IterationTag, Serializable
{
    /**
     * Receives all delegated calls; created by the overridable _createWrapped.
     */
    protected CreateDefaultSiteFilterDefinitionTag mWrapped;
    transient PageContext mPageContext_;
    // Attribute expressions keyed by attribute index, evaluated when the tag starts
    HashMap mIdToValue;
    private static final long serialVersionUID = 1L;

    public CreateDefaultSiteFilterDefinitionTagWrapper() {
        this.mWrapped = this._createWrapped();
    }

    protected CreateDefaultSiteFilterDefinitionTag _createWrapped() {
        return new CreateDefaultSiteFilterDefinitionTag();
    }

    public int doAfterBody() throws JspException {
        return this.mWrapped.doAfterBody();
    }

    public int doEndTag() throws JspException {
        return this.mWrapped.doEndTag();
    }

    /**
     * Evaluation has to come first, because the wrapped tag's doStartTag reads attributes that are
     * only set inside evaluateExpressions.
     */
    public int doStartTag() throws JspException {
        this.evaluateExpressions();
        return this.mWrapped.doStartTag();
    }

    public Tag getParent() {
        return this.mWrapped.getParent();
    }

    /**
     * Clears the wrapper first so a pooled instance does not replay old expressions, then releases
     * the wrapped tag.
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
     * Only a String is deferred. Anything else is coerced to ExpressionModel and set on the
     * wrapped tag immediately.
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
     * Nulls both fields so the next setter call starts a fresh map.
     */
    private void initWrapper() {
        this.mPageContext_ = null;
        this.mIdToValue = null;
    }

    /**
     * Index 0 is evaluated as an ExpressionModel and index 1 as a String, each under its attribute
     * name so evaluator messages can identify it. Nothing happens when neither attribute was given
     * as a String.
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
                    this.mWrapped.setRulesetIndex((String)ExpressionEvaluatorManager.evaluate("rulesetIndex", (String)entry.getValue(), String.class, this, pageContext));
                    continue;
                }
            }
        }
    }
}
