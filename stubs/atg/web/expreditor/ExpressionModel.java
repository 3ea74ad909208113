package atg.web.expreditor;

import atg.ui.expreditor.Expression;

/**
 * Stand-in for the platform's ExpressionModel: holds an expression tree and finds its expressions
 * by identifier.
 **/
public class ExpressionModel
{
  private Expression mExpression;

  /**
   * A model with no tree of its own, for subclasses that keep their expressions elsewhere.
   **/
  public ExpressionModel()
  {
  }

  /**
   * @param pExpression The root of the tree.
   **/
  public ExpressionModel(Expression pExpression)
  {
    mExpression = pExpression;
  }

  /**
   * @return The root of the tree.
   **/
  public Expression getExpression()
  {
    return mExpression;
  }

  /**
   * @param pIdentifier The identifier of an expression.
   * @return The expression of the tree with that identifier, null when there is none.
   **/
  public Expression findExpression(String pIdentifier)
  {
    return (mExpression == null) ? null : mExpression.findExpression(pIdentifier);
  }
}
