package atg.expreditor.taglib;

import atg.nucleus.logging.ApplicationLogging;
import atg.nucleus.logging.ClassLoggingFactory;
import atg.ui.expreditor.Expression;
import atg.web.expreditor.ExpressionModel;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * This class is the parent for tags that act on an Expression, which is
 * either given directly or located in an ExpressionModel by its terminal id.
 *
 * @see #findExpression()
 **/
public class ExpressionValueTagSupport
  extends TagSupport 
{
//-------------------------------------
// constants
//-------------------------------------
  
  //---------------------------------------------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/ExpressionValueTagSupport.java#2 $$Change: 651448 $";
    
  //---------------------------------------------------------------------------
  private static final ApplicationLogging sLogger = 
    ClassLoggingFactory.getFactory().getLoggerForClass(ExpressionValueTagSupport.class);

//-------------------------------------
// properties
//-------------------------------------

  //-------------------------------------
  // property: Expression
  private Expression mExpression;
  
  /**
   * Sets the Expression used by the tag.  When this property is set,
   * it is used instead of the <code>terminalId</code> property.  If
   * it is not set, then the ExpressionModel property must be set, and
   * the terminalId must be used to locate the Expression.  See the
   * {@link #findExpression}
   * method for more information.
   * @param pExpression An Expression to be used by the tag.
   **/
  public void setExpression( Expression pExpression ) {
    // When set, this takes precedence over the ExpressionModel and terminalId pair in
    // findExpression.
    mExpression = pExpression;
  }

  /**
   * @return The Expression used by the tag as an Expression
   * @see #setExpression
   **/
  public Expression getExpression() {
    return mExpression;
  }
  
  //-------------------------------------
  // property: ExpressionModel
  private ExpressionModel mExpressionModel;
  
  /**
   * Sets the ExpressionModel used by the tag.  When this property is set,
   * it is used with the value of the terminalId property to find the
   * Expression used by the tag.  
   * @param pExpressionModel The ExpressionModel used by the tag.
   **/
  public void setExpressionModel( ExpressionModel pExpressionModel ) {
    mExpressionModel = pExpressionModel;
  }

  /**
   * @return The ExpressionModel used by the tag as an ExpressionModel
   * @see #setExpressionModel
   **/
  public ExpressionModel getExpressionModel() {
    return mExpressionModel;
  }
  
  //-------------------------------------
  // property: TerminalId
  private String mTerminalId;
  
  /**
   * Sets the id of the Terminal representing the Expression used by the tag.
   *
   * @param pTerminalId The id of the Terminal representing the Expression used by the tag.
   **/
  public void setTerminalId( String pTerminalId ) {
    // Read only when no Expression is set and an ExpressionModel is. It is passed to the model
    // unchanged, null included.
    mTerminalId = pTerminalId;
  }

  /**
   * @return The id of the Terminal representing the Expression used by the tag.
   * @see #setTerminalId
   **/
  public String getTerminalId() {
    return mTerminalId;
  }
  
  //-------------------------------------
  // property: Value
  private String mValue;
  
  /**
   * Sets the value of the Terminal found by the tag.
   *
   * @param pValue The value of the Terminal found by the tag.
   **/
  public void setValue( String pValue ) {
    // Kept as raw text. Each subclass decides how to read it, for example as an integer index, a
    // literal text value or a token value.
    mValue = pValue;
  }

  /**
   * @return The value of the Terminal found by the tag.
   * @see #setValue
   **/
  public String getValue() {
    return mValue;
  }
  
  /**
   * Overrides release() to release the tag's resources.
   **/
  @Override
  public void release() {
    // Every property is reset so that a reused instance starts with no expression, model, terminal
    // id or value from an earlier use.
    super.release();  

    setExpression( null );
    setExpressionModel( null );
    setTerminalId( null );
    setValue( null );
  }
  
//-------------------------------------
// other methods
//-------------------------------------
  
  /**
   * Returns an Expression located on this page.  First, the method checks the
   * value of the Expression property.  If this property is set, then this
   * Expression is returned.  If it is not set, the value of the ExpressionModel
   * property is checked.  If that property is set, then the ExpressionModel
   * is used to find an Expression based on the value of the TerminalId property.
   * If neither the Expression nor the ExpressionModel properties are set,
   * null is returned.
   * 
   * @return An Expression located on this page.
   * @see #setExpression
   * @see #setExpressionModel
   * @see #setTerminalId
   * @see ExpressionModel#findExpression( String )
   **/
  public Expression findExpression() {
    Expression expression = getExpression();
    ExpressionModel exprModel = getExpressionModel(); 

    // The direct Expression wins even when a model and terminal id are also set.
    if( expression != null ) {
      return(expression);
    } else if( exprModel != null ) {
      // Whatever the model returns, null included, is passed straight back. The subclasses treat
      // null as not found and log an error instead of throwing.
      return(exprModel.findExpression( getTerminalId() ));
    }
    
    // Neither an Expression nor an ExpressionModel is set, so there is nothing to search.
    return(null);
  }
 
  /**
   * Returns the logger object to be used by this TagSupport.
   * @return The logger object used by this tag.
   **/
  protected ApplicationLogging getLogger() { return sLogger; }

}
