package atg.servlet.jsp;

import javax.servlet.jsp.JspException;

/**
 * Stand-in for the platform's ContainerJspException: a JspException that carries the exception a
 * tag caught, as its cause and its message.
 **/
public class ContainerJspException extends JspException
{
  /**
   * Wraps an exception.
   *
   * @param pRootCause The exception that the tag caught.
   **/
  public ContainerJspException(Throwable pRootCause)
  {
    super(String.valueOf(pRootCause), pRootCause);
  }

  private static final long serialVersionUID = 1L;
}
