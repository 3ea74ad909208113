package atg.expreditor.taglib.targeting;

import atg.web.expreditor.targeting.ContentGroupService;

import javax.servlet.jsp.JspException;

/**
 * <tt>CreateDefaultSiteFilterDefinitionTag</tt> is a custom tag handler that creates
 * a site filter definition within a default (SGD) ruleset
 */
public class CreateDefaultSiteFilterDefinitionTag extends RulesetTagSupport
{
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/CreateDefaultSiteFilterDefinitionTag.java#2 $$Change: 651448 $";

  /**
   * Does the start tag processing.
   */
  public int doStartTag()
    throws JspException
  {
    // Nothing in this method catches, so a ClassCastException or NumberFormatException reaches the
    // page as thrown, not wrapped as ContainerJspException the way the rule tags wrap theirs.
    ContentGroupService service = (ContentGroupService)getExpressionModel();
  
    service.addDefaultSiteFilterAt(Integer.parseInt(getRulesetIndex()));
  
    return EVAL_BODY_INCLUDE;
  }
} // CreateDefaultSiteFilterDefinitionTag
