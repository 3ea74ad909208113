package atg.ui.expreditor;

/**
 * Stand-in for the platform's TerminalExpression: a leaf of the tree, edited by an editor of its
 * own.
 **/
public class TerminalExpression extends Expression
{
  /**
   * @see Expression#Expression(Object, Construct, String)
   **/
  public TerminalExpression(Object pContext, Construct pConstruct, String pIdentifier)
  {
    super(pContext, pConstruct, pIdentifier);
  }

  public boolean accept(ExpressionVisitor pVisitor, Object pParam)
  {
    return pVisitor.visit(this, pParam);
  }
}
