package atg.ui.expreditor;

/**
 * Stand-in for the platform's DefaultExpressionVisitor: walks the tree, a choice through its
 * current choice and a sequence through its elements in order.
 **/
public class DefaultExpressionVisitor implements ExpressionVisitor
{
  /**
   * A terminal has nothing under it.
   **/
  public boolean visit(TerminalExpression pExpression, Object pParam)
  {
    return true;
  }

  /**
   * Visits the current choice, if any.
   **/
  public boolean visit(ChoiceExpression pExpression, Object pParam)
  {
    Expression choice = pExpression.getCurrentChoice();
    return choice == null || choice.accept(this, pParam);
  }

  /**
   * Visits the elements in index order, skipping nulls, until one returns false.
   **/
  public boolean visit(SequenceExpression pExpression, Object pParam)
  {
    for (int i = 0; i < pExpression.getNumElements(); i++) {
      Expression element = pExpression.getElement(i);
      if (element != null && !element.accept(this, pParam))
        return false;
    }
    return true;
  }
}
