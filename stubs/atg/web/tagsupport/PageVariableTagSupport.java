package atg.web.tagsupport;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagSupport;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Stand-in for the platform's base class of tags that publish a value as a page variable. The
 * variable is named by the var attribute, else by the id attribute, and lives in the scope that
 * the scope attribute names: page (the default), request, session or application.
 **/
public class PageVariableTagSupport extends TagSupport
{
  //-------------------------------------
  // property: var
  private String mVar;

  /**
   * Sets the name of the page variable, which takes precedence over the id.
   *
   * @param pVar The name of the page variable.
   **/
  public void setVar(String pVar)
  {
    mVar = pVar;
  }

  /**
   * @return The name of the page variable given by the var attribute.
   **/
  public String getVar()
  {
    return mVar;
  }

  //-------------------------------------
  // property: scope
  private String mScope;

  /**
   * Sets the scope of the page variable: page, request, session or application.
   *
   * @param pScope The name of the scope.
   **/
  public void setScope(String pScope)
  {
    mScope = pScope;
  }

  /**
   * @return The name of the scope of the page variable.
   **/
  public String getScope()
  {
    return mScope;
  }

  /**
   * Stores a value in the page variable named by var, else by id, in the scope named by the scope
   * attribute (page when none). A null value removes the variable from that scope, as
   * PageContext.setAttribute does.
   *
   * @param pValue The value of the page variable.
   **/
  protected void setPageVariable(Object pValue)
  {
    String name = (getVar() != null) ? getVar() : getId();
    int scope = PageContext.PAGE_SCOPE;
    if ("request".equals(getScope()))
      scope = PageContext.REQUEST_SCOPE;
    else if ("session".equals(getScope()))
      scope = PageContext.SESSION_SCOPE;
    else if ("application".equals(getScope()))
      scope = PageContext.APPLICATION_SCOPE;
    pageContext.setAttribute(name, pValue, scope);
  }

  /**
   * Overrides release() to clear var and scope.
   **/
  @Override
  public void release()
  {
    super.release();
    setVar(null);
    setScope(null);
  }

  //-------------------------------------
  /**
   * Declares the id attribute of the tag as a scripting variable, of the type that the subclass
   * gives, set from the page variable at the start of the tag.
   **/
  public static abstract class TEI extends TagExtraInfo
  {
    /**
     * Declares the scripting variable named by the id attribute, when there is one.
     **/
    @Override
    public VariableInfo[] getVariableInfo(TagData pData)
    {
      String id = pData.getId();
      if (id == null)
        return new VariableInfo[0];
      return new VariableInfo[] { new VariableInfo(id, getIdType(pData), true, VariableInfo.AT_BEGIN) };
    }

    /**
     * @return The Java type of the scripting variable.
     **/
    protected abstract String getIdType(TagData pData);

    /**
     * @return The name of the tag.
     **/
    protected abstract String getTagName();
  }
}
