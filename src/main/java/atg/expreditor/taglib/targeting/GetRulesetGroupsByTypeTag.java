/*
 * Looks up the ruleset groups of one type from the page's expression model and hands the result to
 * the inherited setPageVariable. The expression model and type are plain properties that must be
 * set before doStartTag, and the var property set through the wrapper is inherited as well.
 */
package atg.expreditor.taglib.targeting;

import atg.servlet.jsp.ContainerJspException;
import atg.targeting.overrides.RulesetGroupType;
import atg.web.expreditor.ExpressionModel;
import atg.web.expreditor.targeting.SiteTargetingExpressionService;
import atg.web.tagsupport.PageVariableTagSupport;

import javax.servlet.jsp.JspException;

public class GetRulesetGroupsByTypeTag extends PageVariableTagSupport
{
  public static String CLASS_VERSION = "$Id: //product/WebUI/version/11.2/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/GetRulesetGroupsByTypeTag.java#3 $$Change: 1174377 $";
  /**
   * Must be a SiteTargetingExpressionService when the tag starts, or the cast in doStartTag fails.
   */
  private ExpressionModel mExpressionModel;
  /**
   * Turned into a RulesetGroupType through valueOf when the tag starts.
   */
  private String mRulesetGroupType;

  public ExpressionModel getExpressionModel()
  {
    return this.mExpressionModel;
  }

  public void setExpressionModel(ExpressionModel pExpressionModel)
  {
    this.mExpressionModel = pExpressionModel;
  }

  public String getRulesetGroupType() {
    return this.mRulesetGroupType;
  }

  public void setRulesetGroupType(String pRulesetGroupType) {
    this.mRulesetGroupType = pRulesetGroupType;
  }

  public int doStartTag()
    throws JspException
  {
    try {
      RulesetGroupType groupType = RulesetGroupType.valueOf(getRulesetGroupType());

      SiteTargetingExpressionService svc = (SiteTargetingExpressionService)getExpressionModel();
      setPageVariable(svc.obtainGroupsByType(groupType));
    }
    catch (Exception e) {
      // A failed lookup, cast or service call is rethrown as ContainerJspException.
      throw new ContainerJspException(e);
    }

    // The body runs after the page variable has been set, so it can read the groups.
    return EVAL_BODY_INCLUDE;
  }
}
