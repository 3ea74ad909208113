package atg.core.util;

/**
 * Stand-in for the platform's NumberTable: hands out the Integer object for an int, shared for
 * small values, which the wrappers use as attribute ids.
 **/
public class NumberTable
{
  /**
   * Returns the Integer for an int.
   *
   * @param pValue The int value.
   * @return The Integer with that value.
   **/
  public static Integer getInteger(int pValue)
  {
    return Integer.valueOf(pValue);
  }
}
