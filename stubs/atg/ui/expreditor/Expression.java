package atg.ui.expreditor;

import java.util.List;

/**
 * Stand-in for the platform's Expression: a node of an expression tree. It has the context that
 * edits it, a construct that describes it, an identifier unique within its model, and the
 * expression that holds it.
 **/
public abstract class Expression
{
  private Object mContext;
  private Construct mConstruct;
  private String mIdentifier;
  private Expression mParent;

  /**
   * @param pContext The context that edits the expression, such as a JspExpressionContext.
   * @param pConstruct The construct of the expression.
   * @param pIdentifier The identifier of the expression, unique within its model.
   **/
  protected Expression(Object pContext, Construct pConstruct, String pIdentifier)
  {
    mContext = pContext;
    mConstruct = pConstruct;
    mIdentifier = pIdentifier;
  }

  /**
   * @return The context that edits the expression.
   **/
  public Object getContext()
  {
    return mContext;
  }

  /**
   * @return The construct of the expression.
   **/
  public Construct getConstruct()
  {
    return mConstruct;
  }

  /**
   * @return The identifier of the expression.
   **/
  public String getIdentifier()
  {
    return mIdentifier;
  }

  /**
   * @return The choice or sequence that holds the expression, null for a root.
   **/
  public Expression getParent()
  {
    return mParent;
  }

  /**
   * Makes this expression the holder of a child.
   *
   * @param pChild The child expression.
   **/
  protected void adopt(Expression pChild)
  {
    pChild.mParent = this;
  }

  /**
   * Calls the visitor's method for the kind of this expression.
   *
   * @param pVisitor The visitor.
   * @param pParam The parameter handed to the visitor.
   * @return What the visitor returns: false stops the walk.
   **/
  public abstract boolean accept(ExpressionVisitor pVisitor, Object pParam);

  /**
   * Finds the expression with an identifier in the tree under this expression.
   *
   * @param pIdentifier The identifier.
   * @return This expression when it has the identifier, else null.
   **/
  public Expression findExpression(String pIdentifier)
  {
    return (pIdentifier != null && pIdentifier.equals(mIdentifier)) ? this : null;
  }

  /**
   * Finds the expression with an identifier in the trees under some expressions, in order.
   *
   * @param pRoots The roots of the trees.
   * @param pIdentifier The identifier.
   * @return The first expression found, null when there is none.
   **/
  public static Expression findExpression(List<Expression> pRoots, String pIdentifier)
  {
    Expression found = null;
    for (int i = 0; found == null && i < pRoots.size(); i++)
      found = pRoots.get(i).findExpression(pIdentifier);
    return found;
  }
}
