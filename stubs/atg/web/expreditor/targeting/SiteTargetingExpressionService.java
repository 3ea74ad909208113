package atg.web.expreditor.targeting;

import atg.targeting.overrides.RulesetGroupType;
import atg.ui.expreditor.Construct;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.MutableTokenExpression;
import atg.web.expreditor.ExpressionModel;
import atg.web.expreditor.JspExpressionContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the platform's SiteTargetingExpressionService: an expression model of rulesets
 * kept in memory, in a default ruleset group and in override ruleset groups. It makes the
 * expressions of the rulesets, with identifiers that findExpression finds.
 **/
public class SiteTargetingExpressionService extends ExpressionModel
{
  private final Object mExpressionContext = new JspExpressionContext();
  private int mLastIdentifier;
  private boolean mMultisiteEnabledContent;
  private RulesetGroup mDefaultRulesetGroup;
  private List<RulesetGroup> mOverrideRulesetGroups = new ArrayList<RulesetGroup>();

  public SiteTargetingExpressionService()
  {
    mDefaultRulesetGroup = new RulesetGroup(this);
  }

  /**
   * @return true when the content that the rulesets target is multisite-enabled.
   **/
  public boolean isMultisiteEnabledContent()
  {
    return mMultisiteEnabledContent;
  }

  public void setMultisiteEnabledContent(boolean pMultisiteEnabledContent)
  {
    mMultisiteEnabledContent = pMultisiteEnabledContent;
  }

  /**
   * Makes the expression of a ruleset part: a token whose construct names the part, with the
   * next identifier, such as people3.
   *
   * @param pConstructName The name of the part, such as people or siteFilter.
   **/
  Expression createExpression(String pConstructName)
  {
    return new MutableTokenExpression(mExpressionContext, new Construct(pConstructName),
                                      pConstructName + (++mLastIdentifier), null);
  }

  /**
   * @param pType A kind of group.
   * @return The groups of that kind: the default group alone, or the override groups in order.
   **/
  public List<RulesetGroup> obtainGroupsByType(RulesetGroupType pType)
  {
    if (pType == RulesetGroupType.DEFAULT)
      return Collections.singletonList(mDefaultRulesetGroup);
    return mOverrideRulesetGroups;
  }

  /**
   * Appends a new, empty override ruleset group.
   **/
  public void addOverrideRulesetGroup()
  {
    mOverrideRulesetGroups.add(new RulesetGroup(this));
  }

  public void deleteOverrideRulesetGroupAt(int pIndex)
  {
    mOverrideRulesetGroups.remove(pIndex);
  }

  public RulesetGroup getOverrideRulesetGroupAt(int pIndex)
  {
    return mOverrideRulesetGroups.get(pIndex);
  }

  /**
   * Adds the root expressions of the rulesets and site lists to a list.
   **/
  protected void collectExpressions(List<Expression> pExpressions)
  {
    mDefaultRulesetGroup.collectExpressions(pExpressions);
    for (RulesetGroup group : mOverrideRulesetGroups)
      group.collectExpressions(pExpressions);
  }

  /**
   * Finds an expression of the rulesets, their site filters or the groups' site lists.
   *
   * @param pIdentifier The identifier of the expression.
   * @return The expression, null when there is none.
   **/
  @Override
  public Expression findExpression(String pIdentifier)
  {
    List<Expression> roots = new ArrayList<Expression>();
    collectExpressions(roots);
    return Expression.findExpression(roots, pIdentifier);
  }
}
