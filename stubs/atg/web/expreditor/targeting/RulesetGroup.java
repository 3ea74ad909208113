package atg.web.expreditor.targeting;

import atg.ui.expreditor.Expression;
import atg.web.expreditor.ExpressionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's RulesetGroup: rulesets in order, with the list of the sites that
 * the group applies to, held as an expression.
 **/
public class RulesetGroup
{
  private List<RulesetObject> mRulesets = new ArrayList<RulesetObject>();
  private ExpressionModel mSiteList;

  /**
   * @param pService The service that makes the site list expression.
   **/
  public RulesetGroup(SiteTargetingExpressionService pService)
  {
    mSiteList = new ExpressionModel(pService.createExpression("siteList"));
  }

  public List<RulesetObject> getRulesets()
  {
    return mRulesets;
  }

  public RulesetObject getRulesetAt(int pIndex)
  {
    return mRulesets.get(pIndex);
  }

  /**
   * @return The site list, whose expression is the root of its tree.
   **/
  public ExpressionModel getSiteList()
  {
    return mSiteList;
  }

  void collectExpressions(List<Expression> pExpressions)
  {
    pExpressions.add(mSiteList.getExpression());
    for (RulesetObject ruleset : mRulesets)
      ruleset.collectExpressions(pExpressions);
  }
}
