package atg.expreditor.taglib;

import atg.servlet.jsp.ContainerJspException;
import atg.ui.expreditor.Expression;
import atg.web.expreditor.JspExpressionContext;
import atg.web.tagsupport.PageVariableTagSupport;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagData;

/**
 * This tag returns the name of the expression editor form handler supplied
 * by the context of an Expression.
 *
 * 
 * @see atg.ui.expreditor.Expression
 **/
public class GetFormHandlerTag 
  extends PageVariableTagSupport {
//-------------------------------------
// constants
//-------------------------------------
  
  //---------------------------------------------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/GetFormHandlerTag.java#2 $$Change: 651448 $";
    
  //---------------------------------------------------------------------------
  /** The name of the tag. */
  public static final String TAG_NAME = "getFormHandler";

  /**
   * The Java type of the page variable.
   **/
  public static final String RETURN_TYPE = String.class.getName();
  
//-------------------------------------
// properties
//-------------------------------------
  
  //-------------------------------------
  // property expression
  private Expression mExpression;

  /**
   * Set the expression property.  This represents the Expression with
   * a FormHandler attached.
   *
   * @param pExpression The Expression whose form handler is returned.
   **/
  public void setExpression( Expression pExpression ) {
    // The expression's context must be a JspExpressionContext, because doStartTag casts it.
    mExpression = pExpression;
  }

  /**
   * Returns the Expression property.
   *
   * @return The Expression property.
   **/
  public Expression getExpression() {
    return mExpression;
  }

//-------------------------------------
// other methods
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
      // Any other context type, or a null expression, fails here. The exception is wrapped below
      // as a ContainerJspException.
      JspExpressionContext ctx = (JspExpressionContext)expression.getContext();
      // The result is stored exactly as returned, null included.
      setPageVariable(ctx.getExpressionEditorFormHandler(expression));
      return EVAL_BODY_INCLUDE;
    } catch (Exception exc) {
      throw new ContainerJspException(exc);
    }
  }
  
  //---------------------------------------------------------------------------
  /**
   * Overrides release() to release the tag's resources.
   **/
  @Override
  public void release() {
    super.release();  

    // Cleared after the superclass release so a reused instance keeps no expression.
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
  public static class TEI extends PageVariableTagSupport.TEI {
    /**
     * Returns the Java type of the page variable.
     **/
    protected String getIdType(TagData pData) {
      // Declared as String, so page code reads the variable as the form handler name.
      return RETURN_TYPE;
    }
    
    /**
     * Overrides
     * {@link PageVariableTagSupport.TEI#getTagName()
     * PageVariableTagSupport.TEI.getTagName()}.
     *
     * <p>Returns the name of the tag.</p>
     **/
    protected String getTagName() {
      return TAG_NAME;
    }
  }

}
