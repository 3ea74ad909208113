package atg.web.expreditor.targeting;

import atg.ui.expreditor.Expression;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform's ContentGroupRuleObject: a rule of a content group, whose condition
 * on the content is a sub-expression.
 **/
public class ContentGroupRuleObject
{
  private Map<String, Expression> mSubExpressions = new LinkedHashMap<String, Expression>();

  /**
   * @param pService The service that makes the sub-expressions.
   **/
  public ContentGroupRuleObject(SiteTargetingExpressionService pService)
  {
    this(pService, "content");
  }

  /**
   * @param pService The service that makes the sub-expressions.
   * @param pConditionTypes The condition types that the rule has a sub-expression for.
   **/
  protected ContentGroupRuleObject(SiteTargetingExpressionService pService,
                                   String... pConditionTypes)
  {
    for (String conditionType : pConditionTypes)
      mSubExpressions.put(conditionType, pService.createExpression(conditionType));
  }

  /**
   * @return The sub-expressions, by condition type.
   **/
  public Map<String, Expression> getSubExpressions()
  {
    return mSubExpressions;
  }

  public Expression getContentSubExpression()
  {
    return mSubExpressions.get("content");
  }
}
