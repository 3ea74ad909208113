/*
 * Adds a new override ruleset when the start tag is processed, using the inherited expression
 * model cast to ContentGroupService. When no ruleset group index is given, the ruleset is added to
 * the top-level override list. Otherwise the index is parsed and the ruleset is added inside that
 * group.
 */
package atg.expreditor.taglib.targeting;

import atg.core.util.StringUtils;
import atg.servlet.jsp.ContainerJspException;
import atg.web.expreditor.targeting.ContentGroupService;

import javax.servlet.jsp.JspException;

/**
 * <tt>CreateOverrideRulesetTag</tt> is a custom tag handler that adds a
 * ruleset to exiting rulesets.
 */
public class CreateOverrideRulesetTag extends RulesetTagSupport
{
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/CreateOverrideRulesetTag.java#2 $$Change: 651448 $";

  /**
   * Does the start tag processing.
   */
  public int doStartTag() throws JspException
  {
    int result = EVAL_BODY_INCLUDE;

    try {
      ContentGroupService service = (ContentGroupService)getExpressionModel();

      String rulesetGroupIndex = getRulesetGroupIndex();
      // A non-numeric group index makes parseInt throw, and the catch below wraps that for the
      // container.
      if (StringUtils.isEmpty(rulesetGroupIndex))
        service.addOverrideRuleset();
      else service.addOverrideRulesetAtGroup(Integer.parseInt(rulesetGroupIndex));
    }
    catch (Exception e) {
      throw new ContainerJspException(e);
    }
    return result;
  } // doStartTag

} // CreateOverrideRulesetTag
