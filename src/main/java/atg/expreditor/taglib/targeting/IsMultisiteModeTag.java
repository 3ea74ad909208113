package atg.expreditor.taglib.targeting;

import atg.multisite.SiteManager;
import atg.nucleus.Nucleus;
import atg.web.tagsupport.PageVariableTagSupport;

import javax.servlet.jsp.JspException;

/**
 * Publishes the global SiteManager's multisite setting as a page variable. No expression model is
 * involved.
 */
public class IsMultisiteModeTag extends PageVariableTagSupport
{
  public static String CLASS_VERSION =
    "$Id" + ": //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/" +
    "atg/expreditor/taglib/targeting/IsMultisiteModeTag.java#2 $$Change" +
    ": 651448 $";

  //-------------------------------------
  // class variables
  //-------------------------------------

  public static final String SITE_MANAGER_NUCLEUS_PATH =
    "/atg/multisite/SiteManager";

  //-------------------------------------

  private boolean sitesAccessible()
  {
    // The component is resolved on every call. A null result counts as not multisite, so the page
    // variable is false rather than an error.
    SiteManager manager = (SiteManager)Nucleus.getGlobalNucleus()
    .resolveName(SITE_MANAGER_NUCLEUS_PATH);
    return (manager != null && manager.isMultisiteEnabled());
  }


  //-------------------------------------
  // instance methods
  //-------------------------------------


  /**
   * <p/>
   * Gets the variable designated by the variable parameter
   * and places it in the page context.
   *
   * @return EVAL_BODY_INCLUDE the body is evaluated
   * @throws JspException if the tag experiences a serious error
   */
  public int doStartTag()
      throws JspException
  {
    boolean multisiteMode = sitesAccessible();
    setPageVariable(multisiteMode);
    return EVAL_BODY_INCLUDE;
  }
}
