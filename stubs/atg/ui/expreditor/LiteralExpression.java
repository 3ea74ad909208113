package atg.ui.expreditor;

/**
 * Stand-in for the platform's LiteralExpression: a terminal that holds a value of a given type,
 * such as a String, an Integer or a Double, edited as text.
 **/
public class LiteralExpression extends TerminalExpression
{
  private Class<?> mValueType;
  private Object mValue;

  /**
   * @param pValueType The type of the value; it has a constructor that takes the value's text.
   * @param pValue The value.
   * @see Expression#Expression(Object, Construct, String)
   **/
  public LiteralExpression(Object pContext, Construct pConstruct, String pIdentifier,
                           Class<?> pValueType, Object pValue)
  {
    super(pContext, pConstruct, pIdentifier);
    mValueType = pValueType;
    mValue = pValue;
  }

  /**
   * @return The value.
   **/
  public Object getValue()
  {
    return mValue;
  }

  /**
   * Parses text into a value of the literal's type and makes it the value.
   *
   * @param pText The text of the new value.
   * @throws Exception When the text does not parse as the type, for instance "abc" for an
   * Integer; the value is then left as it was.
   **/
  public void setValueAsText(String pText)
    throws Exception
  {
    mValue = mValueType.getConstructor(String.class).newInstance(pText);
  }
}
