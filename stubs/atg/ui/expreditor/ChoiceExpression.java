package atg.ui.expreditor;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the platform's ChoiceExpression: one of several alternatives stands in the tree,
 * the current choice, at first the first alternative.
 **/
public class ChoiceExpression extends Expression
{
  private List<Expression> mChoices;
  private Expression mCurrentChoice;

  /**
   * @param pChoices The alternatives.
   * @see Expression#Expression(Object, Construct, String)
   **/
  public ChoiceExpression(Object pContext, Construct pConstruct, String pIdentifier,
                          Expression... pChoices)
  {
    super(pContext, pConstruct, pIdentifier);
    mChoices = Arrays.asList(pChoices);
    for (Expression choice : pChoices)
      adopt(choice);
    mCurrentChoice = (pChoices.length > 0) ? pChoices[0] : null;
  }

  /**
   * @return The alternatives.
   **/
  public List<Expression> getChoices()
  {
    return mChoices;
  }

  /**
   * @return The alternative that stands in the tree.
   **/
  public Expression getCurrentChoice()
  {
    return mCurrentChoice;
  }

  /**
   * @param pChoice The alternative that is to stand in the tree.
   **/
  public void setCurrentChoice(Expression pChoice)
  {
    mCurrentChoice = pChoice;
  }

  public boolean accept(ExpressionVisitor pVisitor, Object pParam)
  {
    return pVisitor.visit(this, pParam);
  }

  /**
   * Looks in this expression, then in every alternative.
   **/
  @Override
  public Expression findExpression(String pIdentifier)
  {
    Expression found = super.findExpression(pIdentifier);
    return (found != null) ? found : findExpression(mChoices, pIdentifier);
  }
}
