package atg.expreditor.taglib.targeting;

import atg.core.util.StringUtils;
import atg.servlet.jsp.ContainerJspException;
import atg.web.expreditor.targeting.ContentGroupService;

import javax.servlet.jsp.JspException;

/**
 * <tt>DeleteOverrideRuleTag</tt> is a custom tag handler that deletes an
 * accept or reject rule from an override ruleset.<p>
 *
 * The RulesetIndex and RuleIndex are required.  The isAcceptRule attribute
 * decides whether an accept or a reject rule will be deleted.
 */
public class DeleteOverrideRuleTag extends RulesetTagSupport
{
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/targeting/DeleteOverrideRuleTag.java#2 $$Change: 651448 $";

  /**
   * Does the start tag processing.
   */
  public int doStartTag() throws JspException {
    int result = EVAL_BODY_INCLUDE;

    try {
      ContentGroupService service =
        (ContentGroupService)getExpressionModel();

      // Both indexes are parsed before the group index is checked, so they must be numeric in
      // either branch. An empty group index deletes by ruleset index alone. Otherwise the group
      // index must be an int naming the override group, and isAcceptRule picks the list.
      int rulesetIndex = Integer.parseInt(getRulesetIndex());
      int ruleIndex = Integer.parseInt(getRuleIndex());

      String rulesetGroupIndex = getRulesetGroupIndex();

      // delete accept or reject rule
      if (StringUtils.isEmpty(rulesetGroupIndex))
        service.deleteOverrideRuleAt(rulesetIndex, ruleIndex, isAcceptRule());
      else
        service.deleteOverrideRuleAt(Integer.parseInt(rulesetGroupIndex), rulesetIndex,
                                     ruleIndex, isAcceptRule());
    }
    catch (Exception e) {
      throw new ContainerJspException(e);
    }

    return result;
  } //doStartTag
} // DeleteOverrideRuleTag
