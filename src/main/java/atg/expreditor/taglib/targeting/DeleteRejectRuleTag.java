/*
 * Deletes one reject rule from a default ruleset when the start tag is processed. Both indices are
 * parsed from string attributes, the ruleset is fetched from the ContentGroupService model, and
 * the rule is removed there. Errors are rethrown as ContainerJspException.
 */
package atg.expreditor.taglib.targeting;

import atg.servlet.jsp.ContainerJspException;
import atg.web.expreditor.targeting.ContentGroupService;
import atg.web.expreditor.targeting.RulesetObject;

import javax.servlet.jsp.JspException;

/**
 * <tt>DeleteRejectRuleTag</tt> is a custom tag handler that deletes a
 * reject rule from a ruleset
 */
public class DeleteRejectRuleTag extends RulesetTagSupport
{
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/DeleteRejectRuleTag.java#2 $$Change: 651448 $";

  /**
   * Does the start tag processing.
   */
  public int doStartTag() throws JspException
  {
    int result = EVAL_BODY_INCLUDE;

    try {
      ContentGroupService groupSvc =
        (ContentGroupService)getExpressionModel();

      int rulesetIndex = Integer.parseInt(getRulesetIndex());
      int rejectIndex = Integer.parseInt(getRuleIndex());

      // Only the default ruleset list is searched here, while rules in override rulesets are
      // deleted by DeleteOverrideRuleTag.
      RulesetObject ruleset = groupSvc.getDefaultRulesetAt(rulesetIndex);
      ruleset.deleteRejectRule(rejectIndex);
    }
    catch (Exception e) {
      throw new ContainerJspException(e);
    }

    return result;
  } // doStartTag

} // DeleteRejectRuleTag
