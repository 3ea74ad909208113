/*
 * Drives the targeting tags through their EL wrappers against one ContentTargeterService stored
 * under the page variable "targeter". Indexes and flags are passed either as plain text or as EL,
 * and each result is checked through the service's own getters, often by comparing object
 * identity. The tests cover default rulesets, override rulesets that stand alone or sit in a
 * group, accept and reject rules, site filters, ruleset groups, the encoding and parsing of
 * expression ids, and how failures surface. Most of them build their state with tags, but some add
 * it by calling the service directly, so each kind of tag can be checked on its own.
 */
package atg.expreditor.taglib.targeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.expreditor.taglib.TagTestSupport;
import atg.expreditor.taglib.elwrap.AddRulesetTagWrapper;
import atg.expreditor.taglib.elwrap.CreateAcceptRuleTagWrapper;
import atg.expreditor.taglib.elwrap.CreateDefaultSiteFilterDefinitionTagWrapper;
import atg.expreditor.taglib.elwrap.CreateOverrideRuleTagWrapper;
import atg.expreditor.taglib.elwrap.CreateOverrideRulesetTagWrapper;
import atg.expreditor.taglib.elwrap.CreateOverrideSiteFilterDefinitionTagWrapper;
import atg.expreditor.taglib.elwrap.CreateRejectRuleTagWrapper;
import atg.expreditor.taglib.elwrap.CreateRuleTagWrapper;
import atg.expreditor.taglib.elwrap.CreateRulesetGroupTagWrapper;
import atg.expreditor.taglib.elwrap.CreateRulesetTagWrapper;
import atg.expreditor.taglib.elwrap.CreateSiteFilterDefinitionTagWrapper;
import atg.expreditor.taglib.elwrap.CreateTargetingExpressionIdTagWrapper;
import atg.expreditor.taglib.elwrap.DeleteAcceptRuleTagWrapper;
import atg.expreditor.taglib.elwrap.DeleteDefaultSiteFilterDefinitionTagWrapper;
import atg.expreditor.taglib.elwrap.DeleteOverrideRuleTagWrapper;
import atg.expreditor.taglib.elwrap.DeleteOverrideRulesetTagWrapper;
import atg.expreditor.taglib.elwrap.DeleteOverrideSiteFilterDefinitionTagWrapper;
import atg.expreditor.taglib.elwrap.DeleteRejectRuleTagWrapper;
import atg.expreditor.taglib.elwrap.DeleteRuleTagWrapper;
import atg.expreditor.taglib.elwrap.DeleteRulesetGroupTagWrapper;
import atg.expreditor.taglib.elwrap.DeleteRulesetTagWrapper;
import atg.expreditor.taglib.elwrap.DeleteSiteFilterDefinitionTagWrapper;
import atg.expreditor.taglib.elwrap.FindTargetingExpressionTagWrapper;
import atg.expreditor.taglib.elwrap.GetRulesetGroupsByTypeTagWrapper;
import atg.expreditor.taglib.elwrap.IsMultisiteEnabledTagWrapper;
import atg.expreditor.taglib.elwrap.IsMultisiteModeTagWrapper;
import atg.expreditor.taglib.elwrap.MoveOverrideRulesetTagWrapper;
import atg.expreditor.taglib.elwrap.MoveRulesetTagWrapper;
import atg.expreditor.taglib.elwrap.ParseTargetingExpressionIdTagWrapper;
import atg.expreditor.taglib.elwrap.SetMutableTokenValueTagWrapper;
import atg.servlet.jsp.ContainerJspException;
import atg.targeting.overrides.RulesetGroupType;
import atg.ui.expreditor.MutableTokenExpression;
import atg.web.expreditor.targeting.ContentTargeterRuleObject;
import atg.web.expreditor.targeting.ContentTargeterService;
import atg.web.expreditor.targeting.RulesetGroup;
import atg.web.expreditor.targeting.RulesetObject;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import javax.servlet.jsp.JspException;

import org.junit.Before;
import org.junit.Test;

/**
 * The targeting tags, run through their wrappers with EL text attributes, on a targeter service.
 **/
public class TargetingTagsTest extends TagTestSupport
{
  /**
   * JUnit makes a new instance for each test, so every test starts with an empty service.
   */
  ContentTargeterService mTargeter = new ContentTargeterService();

  @Before
  public void setUp()
  {
    set("targeter", mTargeter);
  }

  @Test
  public void addRulesetCreateAcceptRuleAndMoveRulesetUpMoveTheRule()
    throws JspException
  {
    // This makes two default rulesets, and the accept rule goes into the one at index 1.
    addRuleset();
    addRuleset();
    CreateAcceptRuleTagWrapper accept = new CreateAcceptRuleTagWrapper();
    accept.setExpressionModel("${targeter}");
    accept.setRulesetIndex("1");
    run(accept);
    // The ruleset is kept so that identity checks can follow it as it moves.
    RulesetObject ruleset = mTargeter.getDefaultRulesetAt(1);

    MoveRulesetTagWrapper move = new MoveRulesetTagWrapper();
    move.setExpressionModel("${targeter}");
    // The index is given as an EL number here and as text in the later tags.
    move.setRulesetIndex("${1}");
    move.setIsMoveUp("true");
    // Moving index 1 up swaps it with index 0, and its accept rule moves with it.
    run(move);
    assertSame(ruleset, mTargeter.getDefaultRulesetAt(0));
    assertEquals(1, mTargeter.getDefaultRulesetAt(0).getAcceptRules().size());

    // Without isMoveUp the ruleset moves down.
    move = new MoveRulesetTagWrapper();
    move.setExpressionModel("${targeter}");
    move.setRulesetIndex("0");
    run(move);
    assertSame(ruleset, mTargeter.getDefaultRulesetAt(1));

    DeleteRulesetTagWrapper delete = new DeleteRulesetTagWrapper();
    delete.setExpressionModel("${targeter}");
    delete.setRulesetIndex("0");
    // This deletes the other, empty ruleset at 0, which leaves the tracked one at index 0.
    run(delete);
    assertEquals(1, mTargeter.getDefaultRulesets().size());
    assertSame(ruleset, mTargeter.getDefaultRulesetAt(0));
  }

  @Test
  public void rejectRulesAreCreatedAndRulesDeletedFromDefaultRulesets()
    throws JspException
  {
    addRuleset();
    CreateRejectRuleTagWrapper reject = new CreateRejectRuleTagWrapper();
    reject.setExpressionModel("${targeter}");
    reject.setRulesetIndex("0");
    run(reject);
    // The accept rule is added directly on the service, so the delete tags can be shown to touch
    // only their own list.
    mTargeter.addNewAcceptRule(0);
    RulesetObject ruleset = mTargeter.getDefaultRulesetAt(0);
    assertEquals(1, ruleset.getRejectRules().size());

    DeleteRejectRuleTagWrapper deleteReject = new DeleteRejectRuleTagWrapper();
    deleteReject.setExpressionModel("${targeter}");
    deleteReject.setRulesetIndex("0");
    deleteReject.setRuleIndex("0");
    // Deleting reject rule 0 leaves the single accept rule in place.
    run(deleteReject);
    assertEquals(0, ruleset.getRejectRules().size());
    assertEquals(1, ruleset.getAcceptRules().size());

    DeleteAcceptRuleTagWrapper deleteAccept = new DeleteAcceptRuleTagWrapper();
    deleteAccept.setExpressionModel("${targeter}");
    deleteAccept.setRulesetIndex("0");
    deleteAccept.setRuleIndex("0");
    run(deleteAccept);
    assertEquals(0, ruleset.getAcceptRules().size());
  }

  @Test
  public void createThenParseTargetingExpressionIdGivesBackTheParts()
    throws JspException
  {
    // The parts build the id "rulesetGroup_override_2_ruleset_default_1_reject_3_time_". The
    // ruleset part reads "default" even inside an override group, and the id ends with an
    // underscore.
    CreateTargetingExpressionIdTagWrapper create = new CreateTargetingExpressionIdTagWrapper();
    create.setVar("fragmentId");
    create.setRulesetGroupType("override");
    create.setRulesetGroupIndex("${2}");
    create.setRulesetIndex("1");
    create.setRuleType("reject");
    create.setRuleIndex("3");
    create.setConditionType("time");
    run(create);
    assertEquals("rulesetGroup_override_2_ruleset_default_1_reject_3_time_", variable("fragmentId"));

    // Parsing reads the fragment id from the variable the create tag wrote.
    ParseTargetingExpressionIdTagWrapper parse = new ParseTargetingExpressionIdTagWrapper();
    parse.setVar("parts");
    parse.setEncodedId("${fragmentId}");
    run(parse);
    ParseTargetingExpressionIdTag.Results parts = (ParseTargetingExpressionIdTag.Results)variable("parts");
    assertEquals("override", parts.getRulesetGroupType());
    // Indexes come back as ints, and the ruleset type comes back as "default".
    assertEquals(2, parts.getRulesetGroupIndex());
    assertEquals("default", parts.getRulesetType());
    assertEquals(1, parts.getRulesetIndex());
    assertEquals("reject", parts.getRuleType());
    assertEquals(3, parts.getRuleIndex());
    assertEquals("time", parts.getConditionType());
  }

  @Test
  public void findTargetingExpressionReturnsTheSubExpressionOfARuleFilterOrSiteList()
    throws JspException
  {
    addRuleset();
    mTargeter.addNewAcceptRule(0);
    // The default ruleset now has one accept rule and a site filter, the targets of the finds
    // below.
    mTargeter.addDefaultSiteFilterAt(0);
    ContentTargeterRuleObject rule = (ContentTargeterRuleObject)mTargeter.getDefaultRulesetAt(0).getAcceptRuleAt(0);

    // With no group type given, find searches the default rulesets. "people" and "environment"
    // pick the rule's sub-expressions.
    assertSame(rule.getPeopleSubExpression(), find(null, "0", "accept", "0", "people"));
    assertSame(rule.getEnvironmentSubExpression(), find(null, "0", "accept", "0", "environment"));
    // For the rule type "siteFilter", no rule index or condition type is given, and the tag
    // returns the filter's expression.
    assertSame(mTargeter.getDefaultRulesetAt(0).getSiteFilter().getExpression(),
               find(null, "0", "siteFilter", null, null));
    // The expression tags find the same expression through the model by its id.
    SetMutableTokenValueTagWrapper setValue = new SetMutableTokenValueTagWrapper();
    setValue.setExpressionModel("${targeter}");
    // The service itself serves as the expression model, and the sub-expression's own identifier
    // works as a terminal id.
    setValue.setTerminalId(rule.getPeopleSubExpression().getIdentifier());
    setValue.setValue("members");
    run(setValue);
    assertEquals("members", ((MutableTokenExpression)rule.getPeopleSubExpression()).getValue());

    mTargeter.addOverrideRulesetGroup();
    mTargeter.addOverrideRulesetAtGroup(0);
    // The false argument makes a reject rule, which is why it is read back with getRejectRuleAt.
    mTargeter.addOverrideRuleAt(0, 0, false);
    RulesetGroup group = mTargeter.getOverrideRulesetGroupAt(0);
    ContentTargeterRuleObject overrideRule = (ContentTargeterRuleObject)group.getRulesetAt(0).getRejectRuleAt(0);
    assertSame(overrideRule.getContentSubExpression(), find("override", "0", "reject", "0", "content"));
    // "siteList" with the override type and no ruleset index returns the group's site list
    // expression.
    assertSame(group.getSiteList().getExpression(), find("override", null, "siteList", null, null));
    // An unknown condition type finds nothing.
    assertNull(find(null, "0", "accept", "0", "weather"));
  }

  @Test
  public void overrideRulesetsAreCreatedMovedAndDeletedAloneOrInAGroup()
    throws JspException
  {
    CreateRulesetGroupTagWrapper createGroup = new CreateRulesetGroupTagWrapper();
    createGroup.setExpressionModel("${targeter}");
    run(createGroup);
    CreateOverrideRulesetTagWrapper create = new CreateOverrideRulesetTagWrapper();
    create.setExpressionModel("${targeter}");
    // With no group index, the override ruleset goes to the standalone list.
    run(create);
    assertEquals(1, mTargeter.getOverrideRulesets().size());
    for (int i = 0; i < 2; i++) {
      create = new CreateOverrideRulesetTagWrapper();
      create.setExpressionModel("${targeter}");
      // These two rulesets go into group 0.
      create.setRulesetGroupIndex("0");
      run(create);
    }
    // The list the group returns changes along with the moves and deletes below, so it is read
    // only once.
    List<RulesetObject> grouped = mTargeter.getOverrideRulesetGroupAt(0).getRulesets();
    RulesetObject second = grouped.get(1);

    MoveOverrideRulesetTagWrapper move = new MoveOverrideRulesetTagWrapper();
    move.setExpressionModel("${targeter}");
    move.setRulesetGroupIndex("0");
    move.setRulesetIndex("1");
    // Moving index 1 up puts the second grouped ruleset first.
    move.setIsMoveUp("${true}");
    run(move);
    assertSame(second, grouped.get(0));

    DeleteOverrideRulesetTagWrapper delete = new DeleteOverrideRulesetTagWrapper();
    delete.setExpressionModel("${targeter}");
    delete.setRulesetGroupIndex("0");
    delete.setRulesetIndex("0");
    // With a group index, the delete removes the ruleset from that group. Without one, as below,
    // it removes from the standalone list.
    run(delete);
    assertEquals(1, grouped.size());
    delete = new DeleteOverrideRulesetTagWrapper();
    delete.setExpressionModel("${targeter}");
    delete.setRulesetIndex("0");
    run(delete);
    assertEquals(0, mTargeter.getOverrideRulesets().size());
  }

  @Test
  public void overrideRulesAreCreatedAndDeletedByAcceptRule()
    throws JspException
  {
    mTargeter.addOverrideRuleset();
    mTargeter.addOverrideRulesetGroup();
    mTargeter.addOverrideRulesetAtGroup(0);
    RulesetObject alone = mTargeter.getOverrideRulesetAt(0);
    // Each of these rulesets is at index 0; the group index is what tells them apart.
    RulesetObject grouped = mTargeter.getOverrideRulesetGroupAt(0).getRulesetAt(0);

    CreateOverrideRuleTagWrapper create = new CreateOverrideRuleTagWrapper();
    create.setExpressionModel("${targeter}");
    create.setRulesetIndex("0");
    // acceptRule "true" makes an accept rule. The next create sets no flag and makes a reject
    // rule.
    create.setAcceptRule("true");
    run(create);
    create = new CreateOverrideRuleTagWrapper();
    create.setExpressionModel("${targeter}");
    create.setRulesetGroupIndex("0");
    create.setRulesetIndex("0");
    run(create);
    assertEquals(1, alone.getAcceptRules().size());
    assertEquals(0, grouped.getAcceptRules().size());
    assertEquals(1, grouped.getRejectRules().size());

    DeleteOverrideRuleTagWrapper delete = new DeleteOverrideRuleTagWrapper();
    delete.setExpressionModel("${targeter}");
    delete.setRulesetIndex("0");
    delete.setRuleIndex("0");
    // This delete takes acceptRule as a Boolean object.
    delete.setAcceptRule(Boolean.TRUE);
    run(delete);
    assertEquals(0, alone.getAcceptRules().size());
    delete = new DeleteOverrideRuleTagWrapper();
    delete.setExpressionModel("${targeter}");
    delete.setRulesetGroupIndex("0");
    delete.setRulesetIndex("0");
    delete.setRuleIndex("0");
    // With no acceptRule flag, the delete removes reject rule 0 of the grouped ruleset.
    run(delete);
    assertEquals(0, grouped.getRejectRules().size());
  }

  @Test
  public void siteFilterDefinitionsAreCreatedAndDeleted()
    throws JspException
  {
    // This gives three rulesets at index 0: a default one, a standalone override one and one in
    // override group 0. Each filter tag is then aimed at one of them.
    addRuleset();
    mTargeter.addOverrideRuleset();
    mTargeter.addOverrideRulesetGroup();
    mTargeter.addOverrideRulesetAtGroup(0);
    RulesetObject grouped = mTargeter.getOverrideRulesetGroupAt(0).getRulesetAt(0);

    CreateDefaultSiteFilterDefinitionTagWrapper createDefault = new CreateDefaultSiteFilterDefinitionTagWrapper();
    createDefault.setExpressionModel("${targeter}");
    createDefault.setRulesetIndex("0");
    run(createDefault);
    CreateOverrideSiteFilterDefinitionTagWrapper createOverride = new CreateOverrideSiteFilterDefinitionTagWrapper();
    createOverride.setExpressionModel("${targeter}");
    createOverride.setRulesetIndex("0");
    // With no group index, the override filter goes on the standalone ruleset.
    run(createOverride);
    createOverride = new CreateOverrideSiteFilterDefinitionTagWrapper();
    createOverride.setExpressionModel("${targeter}");
    createOverride.setRulesetGroupIndex("0");
    createOverride.setRulesetIndex("0");
    run(createOverride);
    assertNotNull(mTargeter.getDefaultRulesetAt(0).getSiteFilter());
    assertNotNull(mTargeter.getOverrideRulesetAt(0).getSiteFilter());
    assertNotNull(grouped.getSiteFilter());

    DeleteDefaultSiteFilterDefinitionTagWrapper deleteDefault = new DeleteDefaultSiteFilterDefinitionTagWrapper();
    deleteDefault.setExpressionModel("${targeter}");
    deleteDefault.setRulesetIndex("0");
    run(deleteDefault);
    DeleteOverrideSiteFilterDefinitionTagWrapper deleteOverride = new DeleteOverrideSiteFilterDefinitionTagWrapper();
    deleteOverride.setExpressionModel("${targeter}");
    deleteOverride.setRulesetGroupIndex("0");
    deleteOverride.setRulesetIndex("0");
    // With group 0 and ruleset 0, only the grouped ruleset loses its filter. The standalone one
    // keeps its filter until the delete without a group index.
    run(deleteOverride);
    assertNull(mTargeter.getDefaultRulesetAt(0).getSiteFilter());
    assertNotNull(mTargeter.getOverrideRulesetAt(0).getSiteFilter());
    assertNull(grouped.getSiteFilter());
    deleteOverride = new DeleteOverrideSiteFilterDefinitionTagWrapper();
    deleteOverride.setExpressionModel("${targeter}");
    deleteOverride.setRulesetIndex("0");
    run(deleteOverride);
    assertNull(mTargeter.getOverrideRulesetAt(0).getSiteFilter());
  }

  @Test
  public void rulesetGroupsAreCreatedListedByTypeAndDeleted()
    throws JspException
  {
    CreateRulesetGroupTagWrapper create = new CreateRulesetGroupTagWrapper();
    create.setExpressionModel("${targeter}");
    // The group tag adds an override group, which is why listing "OVERRIDE" returns it.
    run(create);
    GetRulesetGroupsByTypeTagWrapper get = new GetRulesetGroupsByTypeTagWrapper();
    get.setExpressionModel("${targeter}");
    get.setVar("groups");
    // The type is written in capitals, matching the RulesetGroupType constants.
    get.setRulesetGroupType("OVERRIDE");
    run(get);
    List<RulesetGroup> groups = (List<RulesetGroup>)variable("groups");
    assertEquals(1, groups.size());
    assertSame(mTargeter.getOverrideRulesetGroupAt(0), groups.get(0));

    // The tag is reused after release, so its attributes are given again. The service lists one
    // DEFAULT group even though none was created here.
    get.setExpressionModel("${targeter}");
    get.setVar("groups");
    get.setRulesetGroupType("DEFAULT");
    run(get);
    assertEquals(1, ((List)variable("groups")).size());

    DeleteRulesetGroupTagWrapper delete = new DeleteRulesetGroupTagWrapper();
    delete.setExpressionModel("${targeter}");
    delete.setRulesetGroupIndex("0");
    run(delete);
    // Deleting group 0 leaves no override groups.
    assertTrue(mTargeter.obtainGroupsByType(RulesetGroupType.OVERRIDE).isEmpty());
  }

  @Test
  public void rulesetsRulesAndSiteFiltersAreMadeInAGroupOfAType()
    throws JspException
  {
    mTargeter.addOverrideRulesetGroup();
    mTargeter.addOverrideRulesetGroup();
    CreateRulesetTagWrapper createRuleset = new CreateRulesetTagWrapper();
    createRuleset.setExpressionModel("${targeter}");
    // Type and index together pick override group 1. The DEFAULT create below needs no group
    // index.
    createRuleset.setRulesetGroupType("OVERRIDE");
    createRuleset.setRulesetGroupIndex("1");
    run(createRuleset);
    createRuleset = new CreateRulesetTagWrapper();
    createRuleset.setExpressionModel("${targeter}");
    createRuleset.setRulesetGroupType("DEFAULT");
    run(createRuleset);
    RulesetObject ruleset = mTargeter.getOverrideRulesetGroupAt(1).getRulesetAt(0);
    assertEquals(1, mTargeter.getDefaultRulesets().size());

    CreateRuleTagWrapper createRule = new CreateRuleTagWrapper();
    createRule.setExpressionModel("${targeter}");
    createRule.setRulesetGroupType("OVERRIDE");
    createRule.setRulesetGroupIndex("1");
    createRule.setRulesetIndex("0");
    // The generic rule and filter tags address a ruleset by group type, group index and ruleset
    // index, where the override-specific tags use only a group index.
    createRule.setAcceptRule("true");
    run(createRule);
    assertEquals(1, ruleset.getAcceptRules().size());
    CreateSiteFilterDefinitionTagWrapper createFilter = new CreateSiteFilterDefinitionTagWrapper();
    createFilter.setExpressionModel("${targeter}");
    createFilter.setRulesetGroupType("OVERRIDE");
    createFilter.setRulesetGroupIndex("1");
    createFilter.setRulesetIndex("0");
    run(createFilter);
    assertNotNull(ruleset.getSiteFilter());

    DeleteRuleTagWrapper deleteRule = new DeleteRuleTagWrapper();
    deleteRule.setExpressionModel("${targeter}");
    deleteRule.setRulesetGroupType("OVERRIDE");
    deleteRule.setRulesetGroupIndex("1");
    deleteRule.setRulesetIndex("0");
    deleteRule.setRuleIndex("0");
    deleteRule.setAcceptRule("true");
    run(deleteRule);
    assertEquals(0, ruleset.getAcceptRules().size());
    DeleteSiteFilterDefinitionTagWrapper deleteFilter = new DeleteSiteFilterDefinitionTagWrapper();
    deleteFilter.setExpressionModel("${targeter}");
    deleteFilter.setRulesetGroupType("OVERRIDE");
    deleteFilter.setRulesetGroupIndex("1");
    deleteFilter.setRulesetIndex("0");
    run(deleteFilter);
    assertNull(ruleset.getSiteFilter());
  }

  @Test
  public void aBadIndexOrTypeEndsInTheExceptionTheHandlerLetsThrough()
    throws JspException
  {
    addRuleset();
    CreateAcceptRuleTagWrapper accept = new CreateAcceptRuleTagWrapper();
    accept.setExpressionModel("${targeter}");
    // The rule tags wrap a failure to parse the index in a ContainerJspException whose cause is
    // the NumberFormatException.
    accept.setRulesetIndex("first");
    try {
      run(accept);
      fail("a non-numeric index must fail");
    } catch (ContainerJspException e) {
      assertTrue(e.getCause() instanceof NumberFormatException);
    }
    CreateRuleTagWrapper createRule = new CreateRuleTagWrapper();
    createRule.setExpressionModel("${targeter}");
    // An unknown group type surfaces as an IllegalArgumentException cause.
    createRule.setRulesetGroupType("SOMEWHERE");
    createRule.setRulesetIndex("0");
    try {
      run(createRule);
      fail("an unknown group type must fail");
    } catch (ContainerJspException e) {
      assertTrue(e.getCause() instanceof IllegalArgumentException);
    }
    // The site filter tags catch nothing.
    CreateDefaultSiteFilterDefinitionTagWrapper filter = new CreateDefaultSiteFilterDefinitionTagWrapper();
    filter.setExpressionModel("${targeter}");
    filter.setRulesetIndex("first");
    try {
      // The NumberFormatException reaches the caller unwrapped, and no filter is created.
      run(filter);
      fail("a non-numeric index must fail");
    } catch (NumberFormatException e) {
      assertNull(mTargeter.getDefaultRulesetAt(0).getSiteFilter());
    }
  }

  @Test
  public void isMultisiteEnabledReadsTheModel()
    throws JspException
  {
    // The tag reports the service's own multisite-enabled flag.
    mTargeter.setMultisiteEnabledContent(true);
    IsMultisiteEnabledTagWrapper tag = new IsMultisiteEnabledTagWrapper();
    tag.setExpressionModel("${targeter}");
    tag.setVar("enabled");
    run(tag);
    assertEquals(Boolean.TRUE, variable("enabled"));
  }

  @Test
  public void isMultisiteModeAsksTheConfiguredSiteManager()
    throws Exception
  {
    IsMultisiteModeTagWrapper tag = new IsMultisiteModeTagWrapper();
    tag.setVar("multisite");
    run(tag);
    // With no site manager configured on the default class loader, the tag reports false.
    assertEquals(Boolean.FALSE, variable("multisite"));

    // The example web app configures a site manager with multisite on.
    Thread thread = Thread.currentThread();
    ClassLoader loader = thread.getContextClassLoader();
    // A class loader that adds the example app's WEB-INF/classes is made the thread's context
    // loader, and the tag then finds the configuration that turns multisite on.
    URL config = new File("example/WEB-INF/classes").toURI().toURL();
    try (URLClassLoader webApp = new URLClassLoader(new URL[] { config }, loader)) {
      thread.setContextClassLoader(webApp);
      tag.setVar("multisite");
      run(tag);
    } finally {
      // Restoring the previous loader keeps later tests from seeing the example configuration. The
      // try-with-resources block closes the added loader.
      thread.setContextClassLoader(loader);
    }
    assertEquals(Boolean.TRUE, variable("multisite"));
  }

  private void addRuleset()
    throws JspException
  {
    // This adds one empty default ruleset through the tag.
    AddRulesetTagWrapper tag = new AddRulesetTagWrapper();
    tag.setExpressionModel("${targeter}");
    run(tag);
  }

  private Object find(String pGroupType, String pRulesetIndex, String pRuleType, String pRuleIndex,
                      String pConditionType)
    throws JspException
  {
    // Null arguments leave an attribute unset, so the tag uses its defaults for it. The rule type
    // is always set, even when it is null. The result comes back through the page variable
    // "found".
    FindTargetingExpressionTagWrapper tag = new FindTargetingExpressionTagWrapper();
    tag.setVar("found");
    tag.setExpressionModel("${targeter}");
    if (pGroupType != null)
      tag.setRulesetGroupType(pGroupType);
    if (pRulesetIndex != null)
      tag.setRulesetIndex(pRulesetIndex);
    tag.setRuleType(pRuleType);
    if (pRuleIndex != null)
      tag.setRuleIndex(pRuleIndex);
    if (pConditionType != null)
      tag.setConditionType(pConditionType);
    run(tag);
    return variable("found");
  }
}
