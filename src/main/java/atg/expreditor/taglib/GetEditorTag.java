package atg.expreditor.taglib;

import atg.servlet.jsp.ContainerJspException;
import atg.ui.expreditor.Expression;
import atg.web.expreditor.JspExpressionContext;
import atg.web.tagsupport.PageVariableTagSupport;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagData;

/**
 * 
 * This tag represents a JSP page that represents an editor for an Expression.
 * 
 * <p>
 * The {@link atg.web.expreditor.JspExpressionContext JspExpressionContext}
 * of the Expression has getJspEditor and getJspEditorContextRoot methods for
 * retrieving a page that can be used to edit an Expression.  If no page is
 * found, the page variable is set to null.
 * 
 * <p>
 * This tag can only process
 * {@link atg.web.expreditor.JspExpressionContext JspExpressionContext}
 * Expressions, because a page location is needed to display the JspEditor.
 * 
 * <p>
 * Below is an example of how to use this tag to include the proper JspEditor:</p>
 *
 *
 * <pre>
 * &lt;getEditor id=&quot;editor&quot; expression=&lt;%= expr %&gt;/&gt;
 * &lt;jsp:include page=&lt;%= editor.getContextRoot() + &quot;/&quot; + editor.getPage() %&gt;&gt;
 * </pre> 
 *
 * @see atg.ui.expreditor.Expression
 * @see atg.web.expreditor.JspExpressionContext
 **/
public class GetEditorTag extends PageVariableTagSupport {

//-------------------------------------
// Constants
//-------------------------------------

  //---------------------------------------------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/GetEditorTag.java#2 $$Change: 651448 $";

  //---------------------------------------------------------------------------
  /** The name of the tag. */
  public static final String TAG_NAME =  "getEditor";

  /**
   * The Java type of the page variable.
   **/
  public static final String RETURN_TYPE = Results.class.getCanonicalName();


//-------------------------------------
// Properties
//-------------------------------------

  //-----------------------------------
  // property: Expression
  private Expression mExpression;

  /**
   * Sets the Expression whose JspEditor to be returned by the tag.
   * The JspEditor is looked up through the
   * {@link atg.web.expreditor.JspExpressionContext JspExpressionContext}
   * of the Expression.
   * 
   * @param pExpression The expression whose JspEditor is to be used by the tag.
   **/
  public void setExpression( Expression pExpression ) {
    // The expression's context must be a JspExpressionContext, because doStartTag casts it.
    mExpression = pExpression;
  }

  /**
   * Returns the Expression whose JspEditor to be used by the tag.
   * 
   * @return The Expression whose JspEditor is to be used by the tag.
   *
   * @see #setExpression
   **/
  public Expression getExpression() {
    return( mExpression );
  }
  
//-------------------------------------
// Methods
//-------------------------------------

  /**
   * Overrides doStartTag() to begin evaluation of the tag. 
   * 
   * @return {@link TagSupport#EVAL_BODY_INCLUDE EVAL_BODY_INCLUDE} to evaluate the body of the tag.
   * @throws JspException When exception based on input of tag are thrown.
   **/
  public int doStartTag() throws JspException {
    try {
      Expression expression = getExpression();
      // Only a JspExpressionContext is supported, since the editor lookups live there. Any other
      // context type, or a null expression, raises an exception that is wrapped below as a
      // ContainerJspException.
      JspExpressionContext ctx = (JspExpressionContext)expression.getContext();
      // The context root is read whether or not a page exists; it is used only when one does.
      String contextRoot = ctx.getJspEditorContextRoot( expression );
      String page = ctx.getJspEditor( expression );
      // Only the page decides whether a Results is made. A null context root is kept as null
      // inside the Results.
      if( page != null ) {
        setPageVariable( new Results( contextRoot, page ) );
      } else {
        // When no editor page exists, the variable is null rather than an empty Results, so page
        // code must test for null before including.
        setPageVariable(null);
      }
      return EVAL_BODY_INCLUDE;
    } catch (Exception exc) {
      throw new ContainerJspException(exc);
    }
  }

  //-----------------------------------
  /**
   * Overrides release() to release the tag's resources.
   **/
  @Override
  public void release() {
    super.release();  

    setExpression( null );
  }

//-------------------------------------
// TagExtraInfo class
//-------------------------------------

  /**
   * Extension of {@link PageVariableTagSupport.TEI
   * PageVariableTagSupport.TEI} to indicate the type of the
   * page variable.
   **/
  public static class TEI extends PageVariableTagSupport.TEI
  {
    /**
     * Returns the Java type of the page variable.
     **/
    protected String getIdType(TagData pData) {
      // Must match the Results class stored in doStartTag.
      return RETURN_TYPE;
    }

    /**
     * Overrides
     * {@link PageVariableTagSupport.TEI#getTagName()
     * PageVariableTagSupport.TEI.getTagName()}.
     *
     * <p>Returns the name of the tag.</p>
     **/
    protected String getTagName()
    {
      return TAG_NAME;
    }

  }

  //---------------------------------------------------------------------------
  /**
   * This public class is a wrapper for an editor of an Expression.
   * It contains the context root and page retrieved from the Expression's context.
   **/
  public static class Results {

    /**
     * Both fields are set once in the constructor and have no setters, so a Results does not
     * change after it is created.
     */
    private String mContextRoot;
    private String mPage;

    //-------------------------------------
    // constructor
    //-------------------------------------

    /**
     * This constructor creates a wrapper for the editor, containing
     * the context root and page of the editor.
     * @param pContextRoot The context root for the editor page.
     * @param pPage The page of the editor.
     **/
    public Results( String pContextRoot, String pPage ) {
      mContextRoot = pContextRoot;
      mPage = pPage;
    }

    //-------------------------------------
    // property: contextRoot
    //-------------------------------------

    /**
     * Returns the context root of the editor.
     * @return The context root of the editor.
     **/
    public String getContextRoot() {
      return mContextRoot;
    }

    //-------------------------------------
    // property: page
    //-------------------------------------

    /**
     * Returns the page of the editor.
     * @return The page of the editor.
     **/
    public String getPage() {
      return mPage;
    }

  }

}
