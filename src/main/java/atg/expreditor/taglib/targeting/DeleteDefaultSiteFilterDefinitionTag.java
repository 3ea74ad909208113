package atg.expreditor.taglib.targeting;

import atg.web.expreditor.targeting.ContentGroupService;

import javax.servlet.jsp.JspException;

/**
 * <tt>DeleteDefaultSiteFilterDefinitionTag</tt> is a custom tag handler that deletes a
 * site filter definition from a default (SGD) ruleset
 */
public class DeleteDefaultSiteFilterDefinitionTag extends RulesetTagSupport
{
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/DeleteDefaultSiteFilterDefinitionTag.java#2 $$Change: 651448 $";
  
  /**
   * Does the start tag processing.
   */
  public int doStartTag()
    throws JspException
  {
    ContentGroupService service = (ContentGroupService)getExpressionModel();

    // Nothing here catches, so parse and cast failures reach the page as the raw runtime exception
    // rather than as ContainerJspException.
    service.deleteDefaultSiteFilterAt(Integer.parseInt(getRulesetIndex()));
 
    return EVAL_BODY_INCLUDE;
  }
  
} // DeleteDefaultSiteFilterDefinitionTag
