package atg.web.expreditor.targeting;

import atg.ui.expreditor.Expression;

/**
 * Stand-in for the platform's ContentTargeterRuleObject: a rule of a targeter, with conditions on
 * the people, the content, the time and the environment.
 **/
public class ContentTargeterRuleObject extends ContentGroupRuleObject
{
  /**
   * @param pService The service that makes the sub-expressions.
   **/
  public ContentTargeterRuleObject(SiteTargetingExpressionService pService)
  {
    super(pService, "people", "content", "time", "environment");
  }

  public Expression getPeopleSubExpression()
  {
    return getSubExpressions().get("people");
  }

  public Expression getTimeSubExpression()
  {
    return getSubExpressions().get("time");
  }

  public Expression getEnvironmentSubExpression()
  {
    return getSubExpressions().get("environment");
  }
}
