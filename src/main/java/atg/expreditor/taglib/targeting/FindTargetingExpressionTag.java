package atg.expreditor.taglib.targeting;

import atg.servlet.jsp.ContainerJspException;
import atg.ui.expreditor.Expression;
import atg.web.expreditor.targeting.ContentGroupRuleObject;
import atg.web.expreditor.targeting.ContentGroupService;
import atg.web.expreditor.targeting.ContentTargeterRuleObject;
import atg.web.expreditor.targeting.RulesetGroup;
import atg.web.expreditor.targeting.RulesetObject;
import atg.web.tagsupport.PageVariableTagSupport;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagData;

/**
 * <tt>FindTargetingExpressionTag</tt> is a custom tag handler that returns a
 * subexpression in a ruleset or site filter definition.  The tag returns a
 * single Expression object, which can be passed to an expression editor for
 * editing.  <p>
 *
 * This tag does <b>not</b> automatically remove the terminals in the
 * targeting expression being edited-- that must be done by the receiver of
 * the returned expression.
 */
public class FindTargetingExpressionTag extends TargetingExpressionTag {

   public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/FindTargetingExpressionTag.java#2 $$Change: 651448 $";

  public static final String TAG_NAME = "findTargetingExpression";

  public static final String RETURN_TYPE = Expression.class.getName();

  /////////////////////////////////////////////////////////////////////////////
  // Static data members (constants).

  // values for ruleType property
  private static final String ACCEPT_RULE_TYPE = "accept";
  private static final String REJECT_RULE_TYPE = "reject";
  private static final String SITE_FILTER_EXPRESSION = "siteFilter";
  private static final String SITE_LIST_EXPRESSION = "siteList";

  // values for conditionType property
  private static final String PEOPLE_CONDITION_TYPE = "people";
  private static final String CONTENT_CONDITION_TYPE = "content";
  private static final String TIME_CONDITION_TYPE = "time";
  private static final String ENVIRONMENT_CONDITION_TYPE = "environment";

  /////////////////////////////////////////////////////////////////////////////
  // Data members (properties).

  /**
   * <P> The Expression Model that is the source of the expression returned
   * by this tag.
   */
  private ContentGroupService mExpressionModel;
  public void setExpressionModel(ContentGroupService pExpressionModel) { mExpressionModel = pExpressionModel;}
  public ContentGroupService getExpressionModel() { return mExpressionModel; }


  /**
   * <P> The ID of the expression terminal that the expression being edited
   * contains.
   */
  private String mTerminalId;
  public void setTerminalId(String pTerminalId) { mTerminalId = pTerminalId;}
  public String getTerminalId() { return mTerminalId; }

  public int doStartTag() throws JspException {
    int result = EVAL_BODY_INCLUDE;

    try {
      setPageVariable(findExpression());
    }
    catch (Exception e) {
      throw new ContainerJspException(e);
    }

    return result;
  } // doStartTag

  @Override
  public void release() {
    super.release();
    // The model and terminal id are cleared after super.release(), so a reused handler does not
    // carry one page's model or terminal into its next use.
    setExpressionModel(null);
    setTerminalId(null);
  } // release
  
  public Expression findExpression() {
    ContentGroupService cgs = getExpressionModel();

    String ruleType = getRuleType();
    // The group index is parsed before the rule type is checked, so it must be numeric on every
    // path, including default rulesets that never use it.
    int rulesetGroupIndex = Integer.parseInt(getRulesetGroupIndex());

    
    // the site list expression lives w/in the ruleset group
    if (SITE_LIST_EXPRESSION.equals(ruleType)) { 
      RulesetGroup group = cgs.getOverrideRulesetGroupAt(rulesetGroupIndex);
      return cgs.findExpression(group.getSiteList().getExpression(), getTerminalId());
    }

    // otherwise lets see if we can get the ruleset
    String rulesetGroupType = getRulesetGroupType();
    String rulesetType = getRulesetType();
    int rulesetIndex = Integer.parseInt(getRulesetIndex());

    // This blank RulesetObject stays in place when the group type or ruleset type matches neither
    // "default" nor "override". In that case the lookups below run against it rather than failing
    // here.
    RulesetObject ruleset = new RulesetObject(cgs);
    
    // get ruleset from definitions (default or override)
    if ("default".equals(rulesetGroupType)) {
      if ("default".equals(rulesetType))
        ruleset = cgs.getDefaultRulesetAt(rulesetIndex);
      else if ("override".equals(rulesetType)) {
        ruleset = cgs.getOverrideRulesetAt(rulesetIndex);
      }
    }
    // get ruleset from override ruleset group
    else if ("override".equals(rulesetGroupType)) {
      // In an override group the ruleset type is not consulted, and the ruleset index counts
      // within that group's rulesets.
      ruleset = cgs.getOverrideRulesetGroupAt(rulesetGroupIndex).getRulesetAt(rulesetIndex);
    }
    

    // the site filter expression lives w/in the ruleset
    if (SITE_FILTER_EXPRESSION.equals(ruleType)) {
      return cgs.findExpression(ruleset.getSiteFilter().getExpression(), getTerminalId());
    }

    // This is reached only for rule types other than site list and site filter. The rule index
    // must still be numeric when the rule type is neither accept nor reject, in which case rule
    // stays null.
    int ruleIndex = Integer.parseInt(getRuleIndex());
    ContentGroupRuleObject rule = null;

    // get the accept or reject rule
    if (ACCEPT_RULE_TYPE.equals(ruleType)) {
      rule = ruleset.getAcceptRuleAt(ruleIndex);
    }
    else if (REJECT_RULE_TYPE.equals(ruleType)) {
      rule = ruleset.getRejectRuleAt(ruleIndex);
    }
    
    Expression rootExpression = null;

    // get the rule root expression
    if (rule instanceof ContentTargeterRuleObject) {
      String conditionType = getConditionType();
      ContentTargeterRuleObject targeterRule = (ContentTargeterRuleObject)rule;

      if (PEOPLE_CONDITION_TYPE.equals(conditionType)) {
        rootExpression = targeterRule.getPeopleSubExpression();
      }
      else if (CONTENT_CONDITION_TYPE.equals(conditionType)) {
        rootExpression = targeterRule.getContentSubExpression();
      }
      else if (TIME_CONDITION_TYPE.equals(conditionType)) {
        rootExpression = targeterRule.getTimeSubExpression();
      }
      else if (ENVIRONMENT_CONDITION_TYPE.equals(conditionType)) {
        rootExpression = targeterRule.getEnvironmentSubExpression();
      }
    }
    else if (rule instanceof ContentGroupRuleObject) {
      // A null rule fails both instanceof tests, so an unknown rule type ends in the null return
      // below.
      rootExpression = rule.getContentSubExpression();
    }

    // now we can get the subexpression
    if (rootExpression != null)
      return cgs.findExpression(rootExpression, getTerminalId());

    // Null means no root was found, because of an unknown rule type or condition type. doStartTag
    // then stores null as the page variable.
    return null;
  } // findExpression


  /////////////////////////////////////////////////////////////////////////////
  // TagExtraInfo class for this tag.

  public static class TEI extends PageVariableTagSupport.TEI {

    protected String getIdType(TagData pData) {
      return RETURN_TYPE;
    } // getIdType

    protected String getTagName() {
      return TAG_NAME;
    } // getTagName

  } //TEI
} // FindTargetingExpressionTag
