package atg.expreditor.taglib.targeting;

import atg.core.util.StringUtils;
import atg.web.expreditor.targeting.ContentGroupService;

import javax.servlet.jsp.JspException;

/**
 * <tt>DeleteOverrideSiteFilterDefinitionTag</tt> is a custom tag handler that deletes a
 * site filter definition from an override ruleset
 */
public class DeleteOverrideSiteFilterDefinitionTag extends RulesetTagSupport
{
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/DeleteOverrideSiteFilterDefinitionTag.java#2 $$Change: 651448 $";
  
  /**
   * Does the start tag processing.
   */
  public int doStartTag()
    throws JspException
  {
    ContentGroupService service = (ContentGroupService)getExpressionModel();
    // The ruleset index is parsed up front, so it must be numeric in both branches. The group
    // index is parsed only when it is non-empty. Failures propagate unwrapped because nothing here
    // catches.
    int rulesetIndex = Integer.parseInt(getRulesetIndex());

    String rulesetGroupIndex = getRulesetGroupIndex();
    if (StringUtils.isEmpty(rulesetGroupIndex))
      service.deleteOverrideSiteFilterAt(rulesetIndex);
    else service.deleteOverrideSiteFilterAt(
      Integer.parseInt(rulesetGroupIndex), rulesetIndex);

    return EVAL_BODY_INCLUDE;
  }
  
} // DeleteOverrideSiteFilterDefinitionTag
