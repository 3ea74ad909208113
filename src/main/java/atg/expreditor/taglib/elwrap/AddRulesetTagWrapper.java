/*
 * Lets an AddRulesetTag take its attributes as expressions. The setters store raw attribute
 * strings in a map keyed by small integer indexes. doStartTag evaluates each stored string against
 * the saved page context through ExpressionEvaluatorManager, passes the typed results to the
 * wrapped tag and then delegates to it. All other tag lifecycle calls go straight to the wrapped
 * instance. setPageContext must run before doStartTag so evaluation sees the right page, and
 * release empties this state so a reused instance starts clean.
 */
package atg.expreditor.taglib.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.expreditor.taglib.targeting.AddRulesetTag;
import atg.web.expreditor.ExpressionModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class AddRulesetTagWrapper implements IterationTag, Serializable
{
    /**
     * Built once in the constructor by _createWrapped and receives every delegated call; a
     * subclass can override _createWrapped to supply its own AddRulesetTag.
     */
    protected AddRulesetTag mWrapped;
    /**
     * Held only so evaluateExpressions can pass it to the evaluator; transient, so it is not
     * serialized with the wrapper.
     */
    transient PageContext mPageContext_;
    // Attribute expressions keyed by attribute index, evaluated when the tag starts
    HashMap mIdToValue;
    private static final long serialVersionUID = 1L;
    
    public AddRulesetTagWrapper() {
        this.mWrapped = _createWrapped();
    }
    
    protected AddRulesetTag _createWrapped() {
        return new AddRulesetTag();
    }
    
    public int doAfterBody() throws JspException {
        return this.mWrapped.doAfterBody();
    }
    
    public int doEndTag() throws JspException {
        return this.mWrapped.doEndTag();
    }
    
    public int doStartTag() throws JspException {
        this.evaluateExpressions();
        return this.mWrapped.doStartTag();
    }
    
    public Tag getParent() {
        return this.mWrapped.getParent();
    }
    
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
     * A String is taken as an expression and deferred under index 0. Any other value is coerced to
     * ExpressionModel and set on the wrapped tag at once, so it never enters the map.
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
     * Creates the map lazily; calling this again overwrites the entry under index 1, so the last
     * expression wins.
     */
    public void setRulesetIndex(final String rulesetIndex) {
        if (this.mIdToValue == null) {
            this.mIdToValue = new HashMap();
        }
        this.mIdToValue.put(NumberTable.getInteger(1), rulesetIndex);
    }
    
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
     * Evaluates each stored expression to the type its index needs (0 gives an ExpressionModel, 1
     * and 2 give Strings) and hands it to the matching wrapped setter. HashMap order is
     * unspecified, so those setters may run in any order. If no setter stored anything, the map is
     * null and this does nothing.
     */
    private void evaluateExpressions() throws JspException {
        final PageContext pageContext = this.mPageContext_;
        if (this.mIdToValue == null) {
            return;
        }
        for (final Map.Entry entry : (Set<Map.Entry>)this.mIdToValue.entrySet()) {
            // Keys are Integers from NumberTable, unboxed for the switch; only 0, 1 and 2 are ever
            // stored here.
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
