/*
 * A JSP tag that, when it starts, moves one override ruleset within a ruleset group of the content
 * targeter held as the expression model. It uses the inherited group index, ruleset index and
 * direction flag, and rethrows any failure as a JSP exception.
 */
package atg.expreditor.taglib.targeting;

import atg.servlet.jsp.ContainerJspException;
import atg.web.expreditor.targeting.ContentTargeterService;

import javax.servlet.jsp.JspException;

public class MoveOverrideRulesetTag extends MoveRulesetTag
{
  public static String CLASS_VERSION = 
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/MoveOverrideRulesetTag.java#2 $$Change: 651448 $";

  public int doStartTag()
    throws JspException
  {
    try {
      ContentTargeterService targSvc = 
        (ContentTargeterService)getExpressionModel();
      // Both indices arrive as strings; a missing or non-numeric value throws here, and the catch
      // below wraps it.
      int rulesetGroupIndex = Integer.parseInt(getRulesetGroupIndex());
      int rulesetIndex = Integer.parseInt(getRulesetIndex());
      targSvc.moveOverrideRuleset(rulesetGroupIndex, rulesetIndex, 
        getIsMoveUp());
    } catch (Exception e) {
      throw new ContainerJspException(e);
    }
    return EVAL_BODY_INCLUDE;
  }
}
