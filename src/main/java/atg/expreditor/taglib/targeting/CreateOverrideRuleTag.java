package atg.expreditor.taglib.targeting;

import atg.core.util.StringUtils;
import atg.servlet.jsp.ContainerJspException;
import atg.web.expreditor.targeting.ContentGroupService;

import javax.servlet.jsp.JspException;

/**
 * <tt>CreateOverrideRuleTag</tt> is a custom tag handler that creates an
 * accept or reject rule in an override ruleset.<p>
 *
 * The RulesetIndex is required.  The isAcceptRule attribute decides
 * whether an accept or a reject rule will be created.
 */
public class CreateOverrideRuleTag extends RulesetTagSupport
{
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/CreateOverrideRuleTag.java#2 $$Change: 651448 $";

  /**
   * Does the start tag processing.
   */
  public int doStartTag() throws JspException {
    int result = EVAL_BODY_INCLUDE;

    try {
      ContentGroupService service =
        (ContentGroupService)getExpressionModel();
      // When StringUtils.isEmpty holds for the group index, the rule is placed by ruleset index
      // alone. Otherwise the group index must parse as an int and selects the override group
      // holding that ruleset.
      String rulesetGroupIndex = getRulesetGroupIndex();

      // add accept or reject rule
      if (StringUtils.isEmpty(rulesetGroupIndex))
        service.addOverrideRuleAt(Integer.parseInt(getRulesetIndex()), isAcceptRule());
      else
        service.addOverrideRuleAt(Integer.parseInt(rulesetGroupIndex), Integer.parseInt(getRulesetIndex()),
          isAcceptRule());
    }
    catch (Exception e) {
      throw new ContainerJspException(e);
    }

    return result;
  } //doStartTag


} // CreateOverrideRuleTag
