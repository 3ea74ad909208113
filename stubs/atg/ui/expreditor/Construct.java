package atg.ui.expreditor;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's Construct: the grammar element an expression is built from. It has
 * a name and named attributes, such as groupingType, groupingId, groupingClass, groupingStyle and
 * label.
 **/
public class Construct
{
  private String mName;
  private Map<String, Object> mAttributes = new HashMap<String, Object>();

  /**
   * @param pName The name of the construct.
   **/
  public Construct(String pName)
  {
    mName = pName;
  }

  /**
   * @return The name of the construct.
   **/
  public String getName()
  {
    return mName;
  }

  /**
   * @param pName The name of an attribute.
   * @return The value of the attribute, null when it has none.
   **/
  public Object getAttribute(String pName)
  {
    return mAttributes.get(pName);
  }

  /**
   * Sets an attribute.
   *
   * @param pName The name of the attribute.
   * @param pValue The value of the attribute.
   * @return This construct.
   **/
  public Construct setAttribute(String pName, Object pValue)
  {
    mAttributes.put(pName, pValue);
    return this;
  }
}
