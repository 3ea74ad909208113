package atg.ui.expreditor;

/**
 * Stand-in for the platform's ExpressionVisitor: one method for each kind of expression. A method
 * returns false to stop the walk.
 **/
public interface ExpressionVisitor
{
  public boolean visit(TerminalExpression pExpression, Object pParam);

  public boolean visit(ChoiceExpression pExpression, Object pParam);

  public boolean visit(SequenceExpression pExpression, Object pParam);
}
