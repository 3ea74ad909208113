package atg.expreditor.taglib.targeting;

import atg.servlet.jsp.ContainerJspException;
import atg.web.expreditor.targeting.SiteTargetingExpressionService;

import javax.servlet.jsp.JspException;

/**
 * <tt>CreateRulesetGroupTag</tt> is a custom tag handler that creates a new
 * ruleset group.
 */

public class CreateRulesetGroupTag extends RulesetTagSupport
{
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/CreateRulesetGroupTag.java#2 $$Change: 651448 $";

  /**
   * Does the start tag processing.
   */
  public int doStartTag() throws JspException
  {
    int result = EVAL_BODY_INCLUDE;

    try {
      // This tag needs a SiteTargetingExpressionService model rather than a ContentGroupService.
      // The new override group is added with no position, and no index attribute is read.
      SiteTargetingExpressionService service =
        (SiteTargetingExpressionService)getExpressionModel();

      service.addOverrideRulesetGroup();
    }
    catch (Exception e) {
      throw new ContainerJspException(e);
    }

    return result;
  } // doStartTag

} // CreateRulesetGroupTag
