package atg.web.expreditor.targeting;

import atg.core.util.StringUtils;
import atg.targeting.overrides.RulesetGroupType;
import atg.ui.expreditor.Expression;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's ContentGroupService: the rulesets of a content group, kept in
 * memory. The default group holds the default rulesets; override rulesets stand alone or in the
 * override ruleset groups. Every add, delete and move changes these lists.
 **/
public class ContentGroupService extends SiteTargetingExpressionService
{
  private List<RulesetObject> mOverrideRulesets = new ArrayList<RulesetObject>();

  /**
   * Makes a rule of the kind this service holds.
   **/
  ContentGroupRuleObject createRule()
  {
    return new ContentGroupRuleObject(this);
  }

  /**
   * Finds an expression in the tree under a root expression.
   *
   * @param pRoot The root expression, such as a rule's sub-expression.
   * @param pTerminalId The identifier of the expression; when empty, the root itself is meant.
   * @return The expression, null when the tree has none with that identifier.
   **/
  public Expression findExpression(Expression pRoot, String pTerminalId)
  {
    return StringUtils.isEmpty(pTerminalId) ? pRoot : pRoot.findExpression(pTerminalId);
  }

  //-------------------------------------
  // default rulesets

  public List<RulesetObject> getDefaultRulesets()
  {
    return obtainGroupsByType(RulesetGroupType.DEFAULT).get(0).getRulesets();
  }

  public RulesetObject getDefaultRulesetAt(int pIndex)
  {
    return getDefaultRulesets().get(pIndex);
  }

  public void addNewAcceptRule(int pRulesetIndex)
  {
    getDefaultRulesetAt(pRulesetIndex).addRule(true);
  }

  public void addNewRejectRule(int pRulesetIndex)
  {
    getDefaultRulesetAt(pRulesetIndex).addRule(false);
  }

  public void addDefaultSiteFilterAt(int pRulesetIndex)
  {
    getDefaultRulesetAt(pRulesetIndex).addSiteFilter();
  }

  public void deleteDefaultSiteFilterAt(int pRulesetIndex)
  {
    getDefaultRulesetAt(pRulesetIndex).deleteSiteFilter();
  }

  //-------------------------------------
  // override rulesets, alone or in an override ruleset group

  public List<RulesetObject> getOverrideRulesets()
  {
    return mOverrideRulesets;
  }

  public RulesetObject getOverrideRulesetAt(int pIndex)
  {
    return mOverrideRulesets.get(pIndex);
  }

  public void addOverrideRuleset()
  {
    mOverrideRulesets.add(new RulesetObject(this));
  }

  public void addOverrideRulesetAtGroup(int pGroupIndex)
  {
    getOverrideRulesetGroupAt(pGroupIndex).getRulesets().add(new RulesetObject(this));
  }

  public void deleteOverrideRulesetAt(int pIndex)
  {
    mOverrideRulesets.remove(pIndex);
  }

  public void deleteOverrideRulesetAt(int pGroupIndex, int pIndex)
  {
    getOverrideRulesetGroupAt(pGroupIndex).getRulesets().remove(pIndex);
  }

  public void addOverrideRuleAt(int pRulesetIndex, boolean pAccept)
  {
    getOverrideRulesetAt(pRulesetIndex).addRule(pAccept);
  }

  public void addOverrideRuleAt(int pGroupIndex, int pRulesetIndex, boolean pAccept)
  {
    getRulesetAt(RulesetGroupType.OVERRIDE, pGroupIndex, pRulesetIndex).addRule(pAccept);
  }

  public void deleteOverrideRuleAt(int pRulesetIndex, int pRuleIndex, boolean pAccept)
  {
    deleteRule(getOverrideRulesetAt(pRulesetIndex), pRuleIndex, pAccept);
  }

  public void deleteOverrideRuleAt(int pGroupIndex, int pRulesetIndex, int pRuleIndex,
                                   boolean pAccept)
  {
    deleteRule(getRulesetAt(RulesetGroupType.OVERRIDE, pGroupIndex, pRulesetIndex), pRuleIndex,
               pAccept);
  }

  public void addOverrideSiteFilterAt(int pRulesetIndex)
  {
    getOverrideRulesetAt(pRulesetIndex).addSiteFilter();
  }

  public void addOverrideSiteFilterAt(int pGroupIndex, int pRulesetIndex)
  {
    getRulesetAt(RulesetGroupType.OVERRIDE, pGroupIndex, pRulesetIndex).addSiteFilter();
  }

  public void deleteOverrideSiteFilterAt(int pRulesetIndex)
  {
    getOverrideRulesetAt(pRulesetIndex).deleteSiteFilter();
  }

  public void deleteOverrideSiteFilterAt(int pGroupIndex, int pRulesetIndex)
  {
    getRulesetAt(RulesetGroupType.OVERRIDE, pGroupIndex, pRulesetIndex).deleteSiteFilter();
  }

  //-------------------------------------
  // rulesets of the groups of a type

  /**
   * Adds a ruleset to the first group of a type.
   **/
  public void addRuleset(RulesetGroupType pType)
  {
    addRulesetAtGroup(pType, 0);
  }

  public void addRulesetAtGroup(RulesetGroupType pType, int pGroupIndex)
  {
    obtainGroupsByType(pType).get(pGroupIndex).getRulesets().add(new RulesetObject(this));
  }

  public void addRuleAt(RulesetGroupType pType, int pGroupIndex, int pRulesetIndex,
                        boolean pAccept)
  {
    getRulesetAt(pType, pGroupIndex, pRulesetIndex).addRule(pAccept);
  }

  public void deleteRuleAt(RulesetGroupType pType, int pGroupIndex, int pRulesetIndex,
                           int pRuleIndex, boolean pAccept)
  {
    deleteRule(getRulesetAt(pType, pGroupIndex, pRulesetIndex), pRuleIndex, pAccept);
  }

  public void addSiteFilterAt(RulesetGroupType pType, int pGroupIndex, int pRulesetIndex)
  {
    getRulesetAt(pType, pGroupIndex, pRulesetIndex).addSiteFilter();
  }

  public void deleteSiteFilterAt(RulesetGroupType pType, int pGroupIndex, int pRulesetIndex)
  {
    getRulesetAt(pType, pGroupIndex, pRulesetIndex).deleteSiteFilter();
  }

  private RulesetObject getRulesetAt(RulesetGroupType pType, int pGroupIndex, int pRulesetIndex)
  {
    return obtainGroupsByType(pType).get(pGroupIndex).getRulesetAt(pRulesetIndex);
  }

  private void deleteRule(RulesetObject pRuleset, int pRuleIndex, boolean pAccept)
  {
    if (pAccept)
      pRuleset.deleteAcceptRule(pRuleIndex);
    else
      pRuleset.deleteRejectRule(pRuleIndex);
  }

  /**
   * Adds the expressions of the override rulesets that stand alone to those of the groups.
   **/
  @Override
  protected void collectExpressions(List<Expression> pExpressions)
  {
    super.collectExpressions(pExpressions);
    for (RulesetObject ruleset : mOverrideRulesets)
      ruleset.collectExpressions(pExpressions);
  }
}
