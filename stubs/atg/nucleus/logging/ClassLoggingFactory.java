package atg.nucleus.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the platform's factory of per-class loggers. Its loggers write to the
 * java.util.logging logger named after the class.
 **/
public class ClassLoggingFactory
{
  /** The one factory. */
  private static final ClassLoggingFactory sFactory = new ClassLoggingFactory();

  /**
   * @return The factory.
   **/
  public static ClassLoggingFactory getFactory()
  {
    return sFactory;
  }

  /**
   * Returns a logger for a class, on the java.util.logging logger of the class's name.
   *
   * @param pClass The class that logs.
   * @return The logger.
   **/
  public ApplicationLogging getLoggerForClass(Class pClass)
  {
    final Logger logger = Logger.getLogger(pClass.getName());
    return new ApplicationLogging() {
        public boolean isLoggingError()
        {
          return logger.isLoggable(Level.SEVERE);
        }

        public void logError(String pMessage)
        {
          logger.severe(pMessage);
        }
      };
  }
}
