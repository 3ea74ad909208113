package atg.ui.expreditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the platform's SequenceExpression: elements that stand in the tree in order.
 **/
public class SequenceExpression extends Expression
{
  private List<Expression> mElements;

  /**
   * @param pElements The elements, in order.
   * @see Expression#Expression(Object, Construct, String)
   **/
  public SequenceExpression(Object pContext, Construct pConstruct, String pIdentifier,
                            Expression... pElements)
  {
    super(pContext, pConstruct, pIdentifier);
    mElements = new ArrayList<Expression>(Arrays.asList(pElements));
    for (Expression element : pElements)
      adopt(element);
  }

  /**
   * @return The number of elements.
   **/
  public int getNumElements()
  {
    return mElements.size();
  }

  /**
   * @param pIndex The index of an element.
   * @return The element at that index.
   **/
  public Expression getElement(int pIndex)
  {
    return mElements.get(pIndex);
  }

  /**
   * Appends an element.
   *
   * @param pElement The new last element.
   **/
  public void addElement(Expression pElement)
  {
    adopt(pElement);
    mElements.add(pElement);
  }

  public boolean accept(ExpressionVisitor pVisitor, Object pParam)
  {
    return pVisitor.visit(this, pParam);
  }

  /**
   * Looks in this expression, then in every element.
   **/
  @Override
  public Expression findExpression(String pIdentifier)
  {
    Expression found = super.findExpression(pIdentifier);
    return (found != null) ? found : findExpression(mElements, pIdentifier);
  }
}
