/*
 * Makes the expressionModel and rulesetGroupIndex attributes of a CreateOverrideRulesetTag
 * expression-capable. Setters either apply a typed value immediately or store a String expression
 * by index (0 for expressionModel, 1 for rulesetGroupIndex). doStartTag evaluates the stored
 * expressions against the saved page context and then starts the wrapped tag. Remaining lifecycle
 * calls go to the delegate.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.CreateOverrideRulesetTag;
import atg.web.expreditor.ExpressionModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class CreateOverrideRulesetTagWrapper implements IterationTag, Serializable
{
    /**
     * Created once per wrapper through _createWrapped and used for every forwarded call.
     */
    protected CreateOverrideRulesetTag mWrapped;
    transient PageContext mPageContext_;
    // Attribute expressions keyed by attribute index, evaluated when the tag starts
    HashMap mIdToValue;
    private static final long serialVersionUID = 1L;
    
    public CreateOverrideRulesetTagWrapper() {
        this.mWrapped = this._createWrapped();
    }
    
    protected CreateOverrideRulesetTag _createWrapped() {
        return new CreateOverrideRulesetTag();
    }
    
    public int doAfterBody() throws JspException {
        return this.mWrapped.doAfterBody();
    }
    
    public int doEndTag() throws JspException {
        return this.mWrapped.doEndTag();
    }
    
    /**
     * Sets the evaluated attributes on the delegate before its own start logic runs.
     */
    public int doStartTag() throws JspException {
        this.evaluateExpressions();
        return this.mWrapped.doStartTag();
    }
    
    public Tag getParent() {
        return this.mWrapped.getParent();
    }
    
    /**
     * Clears the wrapper's page context and pending expressions so a reused instance starts empty.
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
     * A String is recorded for evaluation at start; any other object is coerced to ExpressionModel
     * and set now.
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
     * Index 1 in this class stands for rulesetGroupIndex; a repeated call replaces the stored
     * expression.
     */
    public void setRulesetGroupIndex(final String rulesetGroupIndex) {
        if (this.mIdToValue == null) {
            this.mIdToValue = new HashMap();
        }
        this.mIdToValue.put(NumberTable.getInteger(1), rulesetGroupIndex);
    }
    
    private void initWrapper() {
        this.mPageContext_ = null;
        this.mIdToValue = null;
    }
    
    /**
     * Returns at once when the map was never created. Otherwise index 0 is evaluated to an
     * ExpressionModel and index 1 to a String, and each result is passed to the matching setter on
     * the wrapped tag.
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
            }
        }
    }
}
