package atg.nucleus.logging;

/**
 * Stand-in for the platform's logging interface, with the calls the tags make.
 **/
public interface ApplicationLogging
{
  /**
   * @return true when error messages are logged.
   **/
  public boolean isLoggingError();

  /**
   * Logs an error message.
   *
   * @param pMessage The message.
   **/
  public void logError(String pMessage);
}
