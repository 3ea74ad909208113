package atg.web;

import java.util.ResourceBundle;

/**
 * Stand-in for the platform's web UI resources: the messages of the tags, read from the resource
 * bundle atg.web.WebUIResources.
 **/
public class WebUIResources
{
  /**
   * Returns the message for a key.
   *
   * @param pKey The key of the message.
   * @return The message.
   * @throws java.util.MissingResourceException When the bundle has no such key.
   **/
  public static String format(String pKey)
  {
    return ResourceBundle.getBundle("atg.web.WebUIResources").getString(pKey);
  }
}
