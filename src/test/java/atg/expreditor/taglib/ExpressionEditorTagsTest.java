/*
 * Drives the expression editor tags through their EL wrappers against a small expression tree and
 * one shared JspExpressionContext. setUp fills the context's editor map and roots and stores the
 * tree's nodes and an ExpressionModel as page variables. The wrappers' "${...}" attributes resolve
 * those variables by name. Each test sets a wrapper's attributes, runs it through
 * TagTestSupport.run, and reads either a page variable the tag wrote or the state of the
 * expressions it changed. JUnit builds a new instance for each test, so the fields give every test
 * a fresh tree.
 */
package atg.expreditor.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.expreditor.taglib.elwrap.CreateTerminalChoiceTagWrapper;
import atg.expreditor.taglib.elwrap.ExecuteButtonTagWrapper;
import atg.expreditor.taglib.elwrap.GetConstructAttributeTagWrapper;
import atg.expreditor.taglib.elwrap.GetEditorTagWrapper;
import atg.expreditor.taglib.elwrap.GetFormHandlerTagWrapper;
import atg.expreditor.taglib.elwrap.GetTerminalEditorsTagWrapper;
import atg.expreditor.taglib.elwrap.SetChoiceIndexTagWrapper;
import atg.expreditor.taglib.elwrap.SetLiteralValueTagWrapper;
import atg.expreditor.taglib.elwrap.SetMutableTokenValueTagWrapper;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Construct;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.MutableTokenExpression;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TerminalChoice;
import atg.web.expreditor.ButtonExpression;
import atg.web.expreditor.ExpressionModel;
import atg.web.expreditor.JspExpressionContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.junit.Before;
import org.junit.Test;

/**
 * The expression editor tags, run through their wrappers with EL text attributes, on the tree
 * sequence "condition" [choice "who" (token "everyone" | token "members"), literal "age"].
 **/
public class ExpressionEditorTagsTest extends TagTestSupport
{
  /**
   * Every expression in the tree shares this one context, so the editor map, the roots and the
   * form handler set in setUp are what every tag reads.
   */
  JspExpressionContext mContext = new JspExpressionContext();
  MutableTokenExpression mEveryone = new MutableTokenExpression(mContext, new Construct("token"), "everyone", "everyone");
  MutableTokenExpression mMembers = new MutableTokenExpression(mContext, new Construct("token"), "members", "members");
  /**
   * groupingType "span" is what makes the tree walk put a bare <span> and its closing tag around
   * this choice when container tags are on.
   */
  ChoiceExpression mWho = new ChoiceExpression(mContext, new Construct("who").setAttribute("groupingType", "span"), "who", mEveryone, mMembers);
  /**
   * The literal holds an Integer that starts at 18. SetLiteralValue must parse its text into that
   * type.
   */
  LiteralExpression mAge = new LiteralExpression(mContext, new Construct("number"), "age", Integer.class, 18);
  /**
   * The div grouping attributes show up in the walk as <div id="g1" class="row">. The label
   * attribute is what getConstructAttribute reads.
   */
  SequenceExpression mCondition = new SequenceExpression(mContext,
    new Construct("condition").setAttribute("groupingType", "div").setAttribute("groupingId", "g1")
      .setAttribute("groupingClass", "row").setAttribute("label", "Show to"),
    "condition", mWho, mAge);

  @Before
  public void setUp()
  {
    // Entries join this root with a page name, so construct "number" gives "/editors" plus
    // "number.jsp".
    mContext.setJspEditorContextRoot("/editors");
    mContext.getJspEditors().put("token", "token.jsp");
    mContext.getJspEditors().put("number", "number.jsp");
    // getFormHandler returns this path for any expression that belongs to the context.
    mContext.setExpressionEditorFormHandler("/ExprFormHandler");
    set("condition", mCondition);
    set("who", mWho);
    set("age", mAge);
    set("everyone", mEveryone);
    set("model", new ExpressionModel(mCondition));
  }

  @Test
  public void getEditorGivesThePageOfTheExpressionOrNull()
    throws JspException
  {
    GetEditorTagWrapper tag = new GetEditorTagWrapper();
    tag.setVar("editor");
    tag.setExpression("${age}");
    run(tag);
    GetEditorTag.Results editor = (GetEditorTag.Results)variable("editor");
    assertEquals("/editors", editor.getContextRoot());
    // Construct "number" is mapped to number.jsp in setUp.
    assertEquals("number.jsp", editor.getPage());

    // The same tag object is reused after run has released it, so its attributes are given again
    // before the second run.
    tag.setVar("editor");
    tag.setExpression("${condition}");
    run(tag);
    // The "condition" construct has no entry in the editor map, so the tag stores null.
    assertNull(variable("editor"));
  }

  @Test
  public void getFormHandlerAndGetConstructAttributeReadTheContextAndConstruct()
    throws JspException
  {
    GetFormHandlerTagWrapper formHandler = new GetFormHandlerTagWrapper();
    formHandler.setVar("handler");
    formHandler.setExpression("${age}");
    run(formHandler);
    assertEquals("/ExprFormHandler", variable("handler"));

    GetConstructAttributeTagWrapper attribute = new GetConstructAttributeTagWrapper();
    // This tag names its result with id rather than var.
    attribute.setId("label");
    attribute.setAttribute("label");
    attribute.setExpression("${condition}");
    run(attribute);
    assertEquals("Show to", variable("label"));
  }

  @Test
  public void getTerminalEditorsWithContainerTagsAndDebugListsEntriesInWalkOrder()
    throws JspException
  {
    // With the debug editor on, the walk adds an entry for the root expression itself, using the
    // debug root and page.
    mContext.setUseDebugJspEditor(true);
    mContext.setDebugJspEditorContextRoot("/debug");
    mContext.setDebugJspEditor("debug.jsp");
    GetTerminalEditorsTagWrapper tag = new GetTerminalEditorsTagWrapper();
    tag.setVar("editors");
    tag.setExpression("${condition}");
    // "${true}" here and "true" in the next test show that both forms of the flag are accepted.
    tag.setEnableContainerTags("${true}");
    tag.setDebug("${true}");
    run(tag);
    // In walk order: the debug entry for condition; the opening div with its id and class; the
    // span for who; the editor of who's current choice, which is everyone and not members; the
    // closing span with an exprId comment; age; and the closing div, whose comment repeats the id
    // and class.
    assertEquals("[/debug/debug.jsp condition, <div id=\"g1\" class=\"row\">, <span>,"
                 + " /editors/token.jsp everyone, </span><!-- exprId=\"who\"-->,"
                 + " /editors/number.jsp age, </div><!-- exprId=\"condition\" id=\"g1\" class=\"row\"-->]",
                 describe((Collection)variable("editors")).toString());
  }

  @Test
  public void getTerminalEditorsWithoutContainerTagsListsTerminalsOnly()
    throws JspException
  {
    // who now has an editor of its own, but without container tags only the terminals under it are
    // listed.
    mContext.getJspEditors().put("who", "who.jsp");
    GetTerminalEditorsTagWrapper tag = new GetTerminalEditorsTagWrapper();
    tag.setVar("editors");
    tag.setExpression("${condition}");
    run(tag);
    assertEquals("[/editors/token.jsp everyone, /editors/number.jsp age]",
                 describe((Collection)variable("editors")).toString());

    // With container tags, a choice that has an editor of its own is one entry.
    tag = new GetTerminalEditorsTagWrapper();
    tag.setVar("editors");
    tag.setExpression("${condition}");
    tag.setEnableContainerTags("true");
    run(tag);
    // With container tags, who is listed as a single entry. Its span and its alternatives drop
    // out, and with debug off no exprId comment follows the closing div.
    assertEquals("[<div id=\"g1\" class=\"row\">, /editors/who.jsp who, /editors/number.jsp age, </div>]",
                 describe((Collection)variable("editors")).toString());
  }

  @Test
  public void createTerminalChoiceListsTheAlternativesAndSetChoiceIndexPicksOne()
    throws JspException
  {
    CreateTerminalChoiceTagWrapper create = new CreateTerminalChoiceTagWrapper();
    create.setVar("choice");
    // Starting from the terminal everyone, the tag lists the alternatives of the choice that holds
    // it.
    create.setExpression("${everyone}");
    run(create);
    TerminalChoice choice = (TerminalChoice)variable("choice");
    assertEquals(mMembers, choice.getTerminals().terminalAt(1));
    assertEquals(2, choice.getTerminals().size());

    SetChoiceIndexTagWrapper setIndex = new SetChoiceIndexTagWrapper();
    setIndex.setExpressionModel("${model}");
    setIndex.setTerminalId("everyone");
    // The tag finds the terminal through the model by the id "everyone", then picks index 1 of its
    // choice, which is members.
    setIndex.setValue("1");
    // The tag returns EVAL_BODY_INCLUDE, so the body of a JSP that uses it still runs.
    assertEquals(Tag.EVAL_BODY_INCLUDE, run(setIndex));
    assertEquals(mMembers, mWho.getCurrentChoice());
  }

  @Test
  public void setLiteralValueParsesTheTextAndFailsOnTextThatDoesNotParse()
    throws JspException
  {
    SetLiteralValueTagWrapper tag = new SetLiteralValueTagWrapper();
    tag.setExpressionModel("${model}");
    tag.setTerminalId("age");
    tag.setValue("21");
    run(tag);
    assertEquals(21, mAge.getValue());

    tag = new SetLiteralValueTagWrapper();
    // The second tag reaches the literal directly by its expression, with no model or terminal id.
    tag.setExpression("${age}");
    tag.setValue("twenty");
    try {
      run(tag);
      fail("text that does not parse must fail");
    } catch (JspException e) {
      // Text that fails to parse leaves the value that was set before, 21.
      assertEquals(21, mAge.getValue());
    }
  }

  @Test
  public void setMutableTokenValueSetsTheToken()
    throws JspException
  {
    SetMutableTokenValueTagWrapper tag = new SetMutableTokenValueTagWrapper();
    tag.setExpression("${everyone}");
    // The value is an EL string literal, so the tag receives the text without the quotes.
    tag.setValue("${'all visitors'}");
    run(tag);
    assertEquals("all visitors", mEveryone.getValue());
  }

  @Test
  public void executeButtonPerformsTheButtonsAction()
    throws JspException
  {
    // The button's action appends a new literal "age2" to the condition. It runs when the tag
    // executes the button.
    ButtonExpression add = new ButtonExpression(mContext, new Construct("button"), "add", new Runnable() {
        public void run()
        {
          mCondition.addElement(new LiteralExpression(mContext, new Construct("number"), "age2", Integer.class, 0));
        }
      });
    // The button becomes element 2 after who and age, so the literal the action appends lands at
    // index 3.
    mCondition.addElement(add);
    ExecuteButtonTagWrapper tag = new ExecuteButtonTagWrapper();
    tag.setExpressionModel("${model}");
    tag.setTerminalId("add");
    run(tag);
    assertEquals("age2", mCondition.getElement(3).getIdentifier());
  }

  @Test
  public void aTerminalIdThatFindsNothingIsLoggedAndTheBodyRuns()
    throws JspException
  {
    final List<String> messages = new ArrayList<String>();
    // This handler collects the message text of each record the tags log.
    Handler handler = new Handler() {
        public void publish(LogRecord pRecord)
        {
          messages.add(pRecord.getMessage());
        }

        public void flush()
        {
        }

        public void close()
        {
        }
      };
    // The handler goes on the logger named after ExpressionValueTagSupport, where the value tags
    // log a miss.
    Logger logger = Logger.getLogger(ExpressionValueTagSupport.class.getName());
    logger.addHandler(handler);
    try {
      // Each tag misses in its own way. The first is given the model and the unknown id "nobody",
      // the second and third a model but no id, and the fourth an id but no model. Every one still
      // lets its body run.
      Tag[] tags = { new SetChoiceIndexTagWrapper(), new SetLiteralValueTagWrapper(),
                     new SetMutableTokenValueTagWrapper(), new ExecuteButtonTagWrapper() };
      ((SetChoiceIndexTagWrapper)tags[0]).setExpressionModel("${model}");
      ((SetChoiceIndexTagWrapper)tags[0]).setTerminalId("nobody");
      ((SetLiteralValueTagWrapper)tags[1]).setExpressionModel("${model}");
      ((SetMutableTokenValueTagWrapper)tags[2]).setExpressionModel("${model}");
      ((ExecuteButtonTagWrapper)tags[3]).setTerminalId("nobody");
      for (Tag tag : tags)
        assertEquals(Tag.EVAL_BODY_INCLUDE, run(tag));
    } finally {
      // Removing the handler in finally keeps it from collecting records in later tests.
      logger.removeHandler(handler);
    }
    // Each of the four tags logs exactly one message.
    assertEquals(4, messages.size());
    assertEquals("The expression editor could not find the expression.", messages.get(0));
  }

  /**
   * Describes editor entries as "contextRoot/page id" and grouping tags as the tag.
   **/
  private List<String> describe(Collection pEditors)
  {
    List<String> descriptions = new ArrayList<String>();
    for (Object entry : pEditors) {
      GetTerminalEditorsTag.Results result = (GetTerminalEditorsTag.Results)entry;
      // Grouping entries carry an HTML tag and no page, so the tag is used for them. Editor
      // entries are written as root, page and the expression's identifier.
      descriptions.add(result.getHTMLTag() != null ? result.getHTMLTag()
                       : result.getContextRoot() + "/" + result.getPage() + " "
                       + result.getExpression().getIdentifier());
    }
    return descriptions;
  }
}
