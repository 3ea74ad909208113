package atg.expreditor.taglib;

import atg.servlet.jsp.ContainerJspException;
import atg.ui.expreditor.Expression;
import atg.web.tagsupport.PageVariableTagSupport;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagData;

/**
 * This tag returns an attribute of the construct of an Expression.
 * The attribute is read with the <code>getAttribute</code> method of the
 * {@link atg.ui.expreditor.Construct Construct} object of the Expression.
 *
 * <pre>&lt;getConstructAttribute id=&quot;exprCstrAttr&quot;
 *                        expression=&lt;%= tokenExpr %&gt;
 *                        attribute=&quot;label&quot;/&gt;
 * </pre>
 *
 * @see atg.ui.expreditor.Construct
 * @see atg.ui.expreditor.Expression
 **/
public class GetConstructAttributeTag extends PageVariableTagSupport {
//-------------------------------------
// constants
//-------------------------------------
  
  //---------------------------------------------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/GetConstructAttributeTag.java#2 $$Change: 651448 $";
    
  //---------------------------------------------------------------------------
  /** The name of the tag. */
  public static final String TAG_NAME =  "getConstructAttribute";

  /**
   * The Java type of the page variable.
   **/
  public static final String RETURN_TYPE = Object.class.getName();
  
//-------------------------------------
// Properties
//-------------------------------------
  
  //-----------------------------------
  // property: Attribute
  private String mAttribute;
  
  /**
   * Sets the name of the attribute to be used by the tag.  The
   * Construct of the Expression is asked for this attribute
   * through its <code>getAttribute</code> method.
   * 
   * @param pAttribute The name of the attribute used by the tag.
   *
   * @see atg.ui.expreditor.Construct
   **/
  public void setAttribute( String pAttribute ) {
    // The name is passed unchanged to the construct's getAttribute. Null is not rejected here.
    mAttribute = pAttribute;
  }

  /**
   * Returns the attribute used by the tag.
   * 
   * @return The attribute used by the tag.
   *
   * @see #setAttribute
   **/
  public String getAttribute() {
    return( mAttribute );
  }

  
  //-----------------------------------
  // property: Expression
  private Expression mExpression;
  
  /**
   * Sets the Expression that, through its Construct, will return the 
   * attribute of the construct.
   * 
   * @param pExpression The expression whose Construct will be used by the tag.
   *
   * @see #setAttribute
   **/
  public void setExpression( Expression pExpression ) {
    // Must be set before doStartTag. With a null expression, doStartTag fails.
    mExpression = pExpression;
  }

  /**
   * Returns the Expression whose Construct to be used by the tag.
   * 
   * @return The Expression whose Construct is to be used by the tag.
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
      // There are no null checks. A missing expression or construct raises an exception that is
      // wrapped below as a ContainerJspException. The attribute value is handed to setPageVariable
      // exactly as returned, including null.
      setPageVariable( getExpression().getConstruct().getAttribute( getAttribute() ) );

      // The variable is set before the body runs, so nested content can read it.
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

    // Cleared after the superclass release so a reused instance keeps neither the attribute name
    // nor the expression.
    setAttribute( null );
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
      // Declared as Object because a construct attribute may hold any type. Page code must cast
      // the variable to the type it expects.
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
  
}
