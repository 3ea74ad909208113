package atg.expreditor.taglib;

import atg.servlet.jsp.ContainerJspException;
import atg.ui.expreditor.TerminalChoice;
import atg.ui.expreditor.TerminalExpression;
import atg.web.tagsupport.PageVariableTagSupport;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagData;

/**
 * 
 * This tag creates a 
 * {@link TerminalChoice TerminalChoice}
 * from a {@link atg.ui.expreditor.TerminalExpression TerminalExpression}
 * and stores it in the page variable.
 *
 * @see atg.ui.expreditor.TerminalExpression
 * @see atg.ui.expreditor.TerminalChoice
 **/
public class CreateTerminalChoiceTag extends PageVariableTagSupport {
//-------------------------------------
// constants
//-------------------------------------

  //---------------------------------------------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/CreateTerminalChoiceTag.java#2 $$Change: 651448 $";

  //---------------------------------------------------------------------------
  /** The name of the tag. */
  public static final String TAG_NAME = "createTerminalChoice";

  /**
   * The Java type of the page variable.
   **/
  public static final String RETURN_TYPE = TerminalChoice.class.getName();
  
//-------------------------------------
// properties
//-------------------------------------

  //-------------------------------------
  // property: Expression
  private TerminalExpression mExpression;

  /**
   * Sets the Expression to be represented by the terminal choice.
   * 
   * @param pExpression The terminal expression the choice is created from.
   **/
  public void setExpression( TerminalExpression pExpression ) {
    // Stored as given. A null expression is not rejected here; it reaches the TerminalChoice
    // constructor in doStartTag.
    mExpression = pExpression;
  }

  /**
   * Returns the Expression the terminal choice is created from.
   * 
   * @return The Expression used by the tag.
   **/
  public TerminalExpression getExpression() {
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
      // A new choice is built on every start tag, so the page variable never holds a choice left
      // from an earlier use of this tag instance. Any failure here, including one caused by a null
      // expression, is wrapped below as a ContainerJspException.
      setPageVariable(new TerminalChoice( getExpression() ));

      // The variable is set before the body runs, so nested content can read it.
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

    // Cleared after the superclass release so a reused instance keeps no reference to the previous
    // expression.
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
      // Must match the class of the value stored in doStartTag, because the page variable is
      // declared with this type.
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
