package atg.targeting.overrides;

/**
 * Stand-in for the platform's RulesetGroupType: the kinds of ruleset group of a targeting
 * service. The tags take it by the name of a constant.
 **/
public enum RulesetGroupType
{
  /** The one group of default rulesets. */
  DEFAULT,
  /** The override ruleset groups, each with a site list. */
  OVERRIDE
}
