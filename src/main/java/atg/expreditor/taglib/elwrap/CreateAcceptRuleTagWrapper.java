/*
 * Puts expression evaluation in front of a CreateAcceptRuleTag. The expressionModel, rulesetIndex
 * and ruleIndex setters record attribute strings by index, or pass a non-String model straight
 * through after coercion. doStartTag turns the recorded strings into values using the page context
 * saved by setPageContext, then lets the wrapped tag start. Body, end, parent and release calls
 * are forwarded.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.CreateAcceptRuleTag;
import atg.web.expreditor.ExpressionModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class CreateAcceptRuleTagWrapper implements IterationTag, Serializable
{
    /**
     * Single delegate created in the constructor; the wrapper keeps none of the tag's own state
     * apart from pending expressions.
     */
    protected CreateAcceptRuleTag mWrapped;
    transient PageContext mPageContext_;
    // Attribute expressions keyed by attribute index, evaluated when the tag starts
    HashMap mIdToValue;
    private static final long serialVersionUID = 1L;

    public CreateAcceptRuleTagWrapper() {
        this.mWrapped = this._createWrapped();
    }

    protected CreateAcceptRuleTag _createWrapped() {
        return new CreateAcceptRuleTag();
    }

    public int doAfterBody() throws JspException {
        return this.mWrapped.doAfterBody();
    }

    public int doEndTag() throws JspException {
        return this.mWrapped.doEndTag();
    }

    /**
     * Expressions are applied before delegating so that the wrapped tag's doStartTag sees the
     * evaluated attribute values.
     */
    public int doStartTag() throws JspException {
        this.evaluateExpressions();
        return this.mWrapped.doStartTag();
    }

    public Tag getParent() {
        return this.mWrapped.getParent();
    }

    /**
     * Drops the page context and pending expressions before releasing the wrapped tag, so nothing
     * from a previous use is evaluated again.
     */
    public void release() {
        this.initWrapper();
        this.mWrapped.release();
    }

    /**
     * Stored for evaluateExpressions and also forwarded, because the wrapped tag gets no context
     * from the wrapper any other way.
     */
    public void setPageContext(final PageContext pageContext) {
        this.mPageContext_ = pageContext;
        this.mWrapped.setPageContext(pageContext);
    }

    public void setParent(final Tag parent) {
        this.mWrapped.setParent(parent);
    }

    /**
     * A non-String is coerced to ExpressionModel and applied immediately; a String is kept under
     * index 0 for evaluation in doStartTag.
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
     * Recorded under index 2; evaluateExpressions maps index 2 back to ruleIndex.
     */
    public void setRuleIndex(final String ruleIndex) {
        if (this.mIdToValue == null) {
            this.mIdToValue = new HashMap();
        }
        this.mIdToValue.put(NumberTable.getInteger(2), ruleIndex);
    }

    private void initWrapper() {
        this.mPageContext_ = null;
        this.mIdToValue = null;
    }

    /**
     * For example, after setRuleIndex and setRulesetIndex the map holds entries 2 and 1. Each is
     * evaluated as a String under its attribute name and set on the wrapped tag, in whatever order
     * the HashMap yields them. A null map means no deferred attributes.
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
                case 2: {
                    this.mWrapped.setRuleIndex((String)ExpressionEvaluatorManager.evaluate("ruleIndex", (String)entry.getValue(), String.class, this, pageContext));
                    continue;
                }
            }
        }
    }
}
