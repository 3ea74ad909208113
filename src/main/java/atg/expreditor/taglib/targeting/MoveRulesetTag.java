/*
 * A JSP tag that, when it starts, moves one ruleset up or down in the content targeter held as its
 * expression model. The direction comes from isMoveUp, which defaults to false, so leaving it out
 * moves the ruleset down. release resets the flag so a reused tag instance does not keep the last
 * direction.
 */
package atg.expreditor.taglib.targeting;

import atg.servlet.jsp.ContainerJspException;
import atg.web.expreditor.targeting.ContentTargeterService;

import javax.servlet.jsp.JspException;

public class MoveRulesetTag extends RulesetTagSupport
{
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/MoveRulesetTag.java#2 $$Change: 651448 $";

  //---------------------------------------

  // member variables

  private boolean mIsMoveUp = false;

  //---------------------------------------

  /**
   * @param pMoveUp The isMoveUp property.
   */
  public void setIsMoveUp(boolean pMoveUp)
  {
    mIsMoveUp = pMoveUp;
  }

  /**
   * @return The isMoveUp property.
   */
  public boolean getIsMoveUp()
  {
    return mIsMoveUp;
  }

  public int doStartTag()
    throws JspException
  {
    try {
      // The model must be a ContentTargeterService; any other type fails the cast, and the catch
      // wraps that failure in a ContainerJspException.
      ContentTargeterService targSvc = 
        (ContentTargeterService)getExpressionModel();
      if (getIsMoveUp()) {
        targSvc.moveRulesetUp(Integer.parseInt(getRulesetIndex()));
      } else {
        targSvc.moveRulesetDown(Integer.parseInt(getRulesetIndex()));
      }
    } catch (Exception e) {
      throw new ContainerJspException(e);
    }
    return EVAL_BODY_INCLUDE;
  }

  public void release()
  {
    super.release();
    mIsMoveUp = false;
  }

}
