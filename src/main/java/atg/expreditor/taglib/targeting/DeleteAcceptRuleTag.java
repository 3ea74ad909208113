/*
 * Deletes one accept rule from a default ruleset when the start tag is processed. The ruleset
 * index and rule index arrive as string attributes. The ruleset is looked up on the
 * ContentGroupService model and the rule is removed from it. Any failure, including a non-numeric
 * index, surfaces as a ContainerJspException.
 */
package atg.expreditor.taglib.targeting;

import atg.servlet.jsp.ContainerJspException;
import atg.web.expreditor.targeting.ContentGroupService;
import atg.web.expreditor.targeting.RulesetObject;

import javax.servlet.jsp.JspException;

/**
 * <tt>DeleteAcceptRuleTag</tt> is a custom tag handler that deletes an
 * accept rule from a ruleset
 */
public class DeleteAcceptRuleTag extends RulesetTagSupport
{
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/DeleteAcceptRuleTag.java#2 $$Change: 651448 $";

  
  /**
   * Does the start tag processing.
   */
  public int doStartTag() throws JspException {
    int result = EVAL_BODY_INCLUDE;

    try {
      ContentGroupService groupSvc =
        (ContentGroupService)getExpressionModel();

      // Both indices are parsed before any lookup, so a bad rule index fails before the model is
      // touched.
      int rulesetIndex = Integer.parseInt(getRulesetIndex());
      int acceptIndex = Integer.parseInt(getRuleIndex());

      RulesetObject ruleset = groupSvc.getDefaultRulesetAt(rulesetIndex);
      ruleset.deleteAcceptRule(acceptIndex);
    }
    catch (Exception e) {
      throw new ContainerJspException(e);
    }
    return result;
  } // doStartTag
} // DeleteAcceptRuleTag
