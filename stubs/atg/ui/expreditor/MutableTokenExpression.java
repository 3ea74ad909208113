package atg.ui.expreditor;

/**
 * Stand-in for the platform's MutableTokenExpression: a terminal token whose text can be changed.
 **/
public class MutableTokenExpression extends TerminalExpression
{
  private String mValue;

  /**
   * @param pValue The text of the token.
   * @see Expression#Expression(Object, Construct, String)
   **/
  public MutableTokenExpression(Object pContext, Construct pConstruct, String pIdentifier,
                                String pValue)
  {
    super(pContext, pConstruct, pIdentifier);
    mValue = pValue;
  }

  /**
   * @return The text of the token.
   **/
  public String getValue()
  {
    return mValue;
  }

  /**
   * @param pValue The new text of the token.
   **/
  public void setValue(String pValue)
  {
    mValue = pValue;
  }
}
