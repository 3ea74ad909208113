package atg.expreditor.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.springframework.mock.web.MockPageContext;

/**
 * Runs tags as a JSP page does, in a page context whose page variables the tests set and read.
 **/
public abstract class TagTestSupport
{
  protected MockPageContext mPageContext = new MockPageContext();

  /**
   * Starts and ends a tag in the page context, then releases it.
   *
   * @return What doStartTag returned.
   **/
  protected int run(Tag pTag)
    throws JspException
  {
    pTag.setPageContext(mPageContext);
    int result = pTag.doStartTag();
    pTag.doEndTag();
    pTag.release();
    return result;
  }

  /**
   * @return The value of a page variable.
   **/
  protected Object variable(String pName)
  {
    return mPageContext.getAttribute(pName);
  }

  /**
   * Sets a page variable, for the tags' EL attributes to name.
   **/
  protected void set(String pName, Object pValue)
  {
    mPageContext.setAttribute(pName, pValue);
  }
}
