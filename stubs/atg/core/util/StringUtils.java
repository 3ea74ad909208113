package atg.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's StringUtils, with the string helpers the tags call.
 **/
public class StringUtils
{
  /**
   * Tells whether a string is null or has no characters.
   *
   * @param pString The string to test.
   * @return true when the string is null or empty.
   **/
  public static boolean isEmpty(String pString)
  {
    return pString == null || pString.length() == 0;
  }

  /**
   * Splits a string at every occurrence of a character. Empty fields are kept, so "a__b" gives
   * "a", "" and "b", and a trailing delimiter gives a trailing empty field.
   *
   * @param pString The string to split.
   * @param pDelimiter The character to split at.
   * @return The fields in order.
   **/
  public static String[] splitStringAtCharacter(String pString, char pDelimiter)
  {
    List<String> fields = new ArrayList<String>();
    int start = 0;
    int end;
    while ((end = pString.indexOf(pDelimiter, start)) >= 0) {
      fields.add(pString.substring(start, end));
      start = end + 1;
    }
    fields.add(pString.substring(start));
    return fields.toArray(new String[fields.size()]);
  }
}
