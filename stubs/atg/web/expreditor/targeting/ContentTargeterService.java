package atg.web.expreditor.targeting;

import atg.targeting.overrides.RulesetGroupType;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the platform's ContentTargeterService: the rulesets of a targeter, kept in memory.
 * Its rules have conditions on people, content, time and environment, and its rulesets can be
 * moved.
 **/
public class ContentTargeterService extends ContentGroupService
{
  @Override
  ContentGroupRuleObject createRule()
  {
    return new ContentTargeterRuleObject(this);
  }

  public void addDefaultRuleset()
  {
    addRuleset(RulesetGroupType.DEFAULT);
  }

  public void deleteRulesetAt(int pIndex)
  {
    getDefaultRulesets().remove(pIndex);
  }

  /**
   * Swaps a default ruleset with the one before it.
   **/
  public void moveRulesetUp(int pIndex)
  {
    move(getDefaultRulesets(), pIndex, true);
  }

  /**
   * Swaps a default ruleset with the one after it.
   **/
  public void moveRulesetDown(int pIndex)
  {
    move(getDefaultRulesets(), pIndex, false);
  }

  /**
   * Swaps an override ruleset of a group with the one before or after it.
   **/
  public void moveOverrideRuleset(int pGroupIndex, int pIndex, boolean pMoveUp)
  {
    move(getOverrideRulesetGroupAt(pGroupIndex).getRulesets(), pIndex, pMoveUp);
  }

  private void move(List<RulesetObject> pRulesets, int pIndex, boolean pMoveUp)
  {
    Collections.swap(pRulesets, pIndex, pMoveUp ? pIndex - 1 : pIndex + 1);
  }
}
