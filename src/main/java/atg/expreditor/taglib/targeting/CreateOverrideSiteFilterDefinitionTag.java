package atg.expreditor.taglib.targeting;

import atg.core.util.StringUtils;
import atg.web.expreditor.targeting.ContentGroupService;

import javax.servlet.jsp.JspException;

/**
 * <tt>CreateOverrideSiteFilterDefinitionTag</tt> is a custom tag handler that creates
 * a site filter definition within an override ruleset
 */
public class CreateOverrideSiteFilterDefinitionTag extends RulesetTagSupport
{
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/CreateOverrideSiteFilterDefinitionTag.java#2 $$Change: 651448 $";
  
  /**
   * Does the start tag processing.
   */
  public int doStartTag()
    throws JspException
  {
    ContentGroupService service = (ContentGroupService)getExpressionModel();
    // The ruleset index is parsed before the group index is checked, so a bad value fails in
    // either branch. Nothing here catches, so failures reach the caller unwrapped.
    int rulesetIndex = Integer.parseInt(getRulesetIndex());
    
    String rulesetGroupIndex = getRulesetGroupIndex();
    if (StringUtils.isEmpty(rulesetGroupIndex)) 
      service.addOverrideSiteFilterAt(rulesetIndex);
    else service.addOverrideSiteFilterAt(
      Integer.parseInt(rulesetGroupIndex), rulesetIndex);
 
    return EVAL_BODY_INCLUDE;
  }
} // CreateOverrideSiteFilterDefinitionTag
