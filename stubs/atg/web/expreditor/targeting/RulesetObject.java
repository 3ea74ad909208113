package atg.web.expreditor.targeting;

import atg.ui.expreditor.Expression;
import atg.web.expreditor.ExpressionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's RulesetObject: a ruleset of accept rules and reject rules, with an
 * optional site filter held as an expression.
 **/
public class RulesetObject
{
  private ContentGroupService mService;
  private List<ContentGroupRuleObject> mAcceptRules = new ArrayList<ContentGroupRuleObject>();
  private List<ContentGroupRuleObject> mRejectRules = new ArrayList<ContentGroupRuleObject>();
  private ExpressionModel mSiteFilter;

  /**
   * @param pService The service that makes the rules and the site filter.
   **/
  public RulesetObject(ContentGroupService pService)
  {
    mService = pService;
  }

  public List<ContentGroupRuleObject> getAcceptRules()
  {
    return mAcceptRules;
  }

  public List<ContentGroupRuleObject> getRejectRules()
  {
    return mRejectRules;
  }

  public ContentGroupRuleObject getAcceptRuleAt(int pIndex)
  {
    return mAcceptRules.get(pIndex);
  }

  public ContentGroupRuleObject getRejectRuleAt(int pIndex)
  {
    return mRejectRules.get(pIndex);
  }

  /**
   * Appends a new rule of the service's kind.
   *
   * @param pAccept true for an accept rule, false for a reject rule.
   **/
  public void addRule(boolean pAccept)
  {
    (pAccept ? mAcceptRules : mRejectRules).add(mService.createRule());
  }

  public void deleteAcceptRule(int pIndex)
  {
    mAcceptRules.remove(pIndex);
  }

  public void deleteRejectRule(int pIndex)
  {
    mRejectRules.remove(pIndex);
  }

  /**
   * @return The site filter, whose expression is the root of its tree; null when there is none.
   **/
  public ExpressionModel getSiteFilter()
  {
    return mSiteFilter;
  }

  /**
   * Gives the ruleset a new site filter, in place of any it had.
   **/
  public void addSiteFilter()
  {
    mSiteFilter = new ExpressionModel(mService.createExpression("siteFilter"));
  }

  public void deleteSiteFilter()
  {
    mSiteFilter = null;
  }

  void collectExpressions(List<Expression> pExpressions)
  {
    for (ContentGroupRuleObject rule : mAcceptRules)
      pExpressions.addAll(rule.getSubExpressions().values());
    for (ContentGroupRuleObject rule : mRejectRules)
      pExpressions.addAll(rule.getSubExpressions().values());
    if (mSiteFilter != null)
      pExpressions.add(mSiteFilter.getExpression());
  }
}
