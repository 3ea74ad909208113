<%@ page contentType="text/html; charset=UTF-8" isELIgnored="true" %>
<%@ page import="atg.expreditor.taglib.GetTerminalEditorsTag, atg.ui.expreditor.*, atg.web.expreditor.*" %>
<%@ taglib uri="urn:expreditor:taglib" prefix="ee" %>
<%-- The tags' attributes are EL text: with EL ignored by the page, the tags evaluate it. --%>
<jsp:useBean id="targeter" class="atg.web.expreditor.targeting.ContentTargeterService"/>
<%
  // An expression tree: a sequence of a choice between two tokens and a number literal. Its
  // context names the editor page of each construct.
  JspExpressionContext context = new JspExpressionContext();
  context.setJspEditorContextRoot("/editors");
  context.getJspEditors().put("token", "token.jsp");
  context.getJspEditors().put("number", "number.jsp");
  context.setExpressionEditorFormHandler("/example/ExpressionEditorFormHandler");
  Construct token = new Construct("token");
  ChoiceExpression who = new ChoiceExpression(context,
    new Construct("who").setAttribute("groupingType", "span").setAttribute("groupingId", "who"),
    "who", new MutableTokenExpression(context, token, "everyone", "everyone"),
    new MutableTokenExpression(context, token, "members", "members"));
  LiteralExpression age = new LiteralExpression(context, new Construct("number"), "age", Integer.class, 18);
  SequenceExpression condition = new SequenceExpression(context,
    new Construct("condition").setAttribute("groupingType", "div").setAttribute("label", "Show to"),
    "condition", who, age);
  pageContext.setAttribute("condition", condition);
  pageContext.setAttribute("age", age);
  pageContext.setAttribute("model", new ExpressionModel(condition));
%>
<html>
<head><title>Expression editor and targeting tags</title></head>
<body>
<h1>Expression editor</h1>
<ee:setChoiceIndex expressionModel="${model}" terminalId="everyone" value="1"/>
<ee:setLiteralValue expressionModel="${model}" terminalId="age" value="21"/>
<ee:getConstructAttribute id="label" expression="${condition}" attribute="label"/>
<ee:getFormHandler id="formHandler" expression="${condition}"/>
<ee:getEditor id="ageEditor" expression="${age}"/>
<ee:getTerminalEditors id="editors" expression="${condition}" enableContainerTags="true"/>
<p>Label: <span id="label"><%= label %></span></p>
<p>Form handler: <span id="formHandler"><%= formHandler %></span></p>
<p>Current choice: <span id="choice"><%= who.getCurrentChoice().getIdentifier() %></span>,
   age: <span id="age"><%= age.getValue() %></span>,
   edited by <span id="ageEditor"><%= ageEditor.getContextRoot() + "/" + ageEditor.getPage() %></span></p>
<p>Editors, in walk order:</p>
<ol id="editors">
<% for (Object entry : editors) {
     GetTerminalEditorsTag.Results result = (GetTerminalEditorsTag.Results)entry;
     String text = (result.getHTMLTag() != null) ? result.getHTMLTag()
       : result.getContextRoot() + "/" + result.getPage() + " for " + result.getExpression().getIdentifier(); %>
  <li><%= text.replace("<", "&lt;") %></li>
<% } %>
</ol>

<h1>Targeting</h1>
<ee:addRuleset expressionModel="${targeter}"/>
<ee:addRuleset expressionModel="${targeter}"/>
<ee:createAcceptRule expressionModel="${targeter}" rulesetIndex="1"/>
<ee:moveRuleset expressionModel="${targeter}" rulesetIndex="1" isMoveUp="true"/>
<ee:createTargetingExpressionId id="fragmentId" rulesetIndex="0" ruleType="accept" ruleIndex="0"
    conditionType="people"/>
<ee:findTargetingExpression id="people" expressionModel="${targeter}" rulesetIndex="0"
    ruleType="accept" ruleIndex="0" conditionType="people"/>
<ee:setMutableTokenValue expression="${people}" value="members"/>
<ee:isMultisiteMode var="multisiteMode"/>
<p>Default rulesets: <span id="rulesets"><%= targeter.getDefaultRulesets().size() %></span>,
   accept rules of ruleset 0: <span id="acceptRules"><%= targeter.getDefaultRulesetAt(0).getAcceptRules().size() %></span></p>
<p>Fragment id: <span id="fragmentId"><%= fragmentId %></span></p>
<p>People condition <%= people.getIdentifier() %>:
   <span id="people"><%= ((MutableTokenExpression)people).getValue() %></span></p>
<p>Multisite mode: <span id="multisiteMode"><%= pageContext.getAttribute("multisiteMode") %></span></p>
</body>
</html>
