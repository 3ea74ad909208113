package atg.expreditor.taglib;

import atg.core.util.StringUtils;
import atg.servlet.jsp.ContainerJspException;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.DefaultExpressionVisitor;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TerminalExpression;
import atg.web.expreditor.JspExpressionContext;
import atg.web.tagsupport.PageVariableTagSupport;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagData;

/**
 * 
 * This tag retrieves all edit fragments that make up the editor of an Expression.
 * 
 * <p>
 * Some forms of editors may be as simple as an edit box for a string, where as
 * others may require several components to be rendered together to form the
 * complete editor.
 * 
 * <p>
 * <code>getTerminalEditors</code> returns a Collection of all of the page sources
 * used to render the individual components of an editor for the given Expression.
 * The Expression is walked with an expression visitor; each terminal that has a
 * JspEditor contributes an entry.  When container tags are enabled, choice and
 * sequence expressions either contribute their own JspEditor or are wrapped in
 * HTML grouping tags around the entries of their children.
 *
 * Below is an example of how to use this tag:</p>
 *
 * <pre>
 * &lt;getTerminalEditors id=&quot;terminalEditors&quot; expression=&lt;%= expr %&gt; enableContainerTags=&quot;true&quot;/&gt;
 * </pre>
 * 
 * @see atg.ui.expreditor.Expression
 * @see atg.web.expreditor.JspExpressionContext
 **/
public class GetTerminalEditorsTag extends PageVariableTagSupport {

  //---------------------------------------------------------------------------
  // class version string
  public static String CLASS_VERSION =
    "$Id: //product/WebUI/version/10.0.3/src/taglibs/expreditor/classes/atg/expreditor/taglib/GetTerminalEditorsTag.java#2 $$Change: 651448 $";

  /**
   * The name of the tag.
   */
  public static final String TAG_NAME =  "getTerminalEditors";

  // The Java type of the page variable.
  public static final String RETURN_TYPE = Collection.class.getName();

  // Well known construct attribute keys for the grouping tags
  public static final String GROUPING_TYPE = "groupingType";
  /**
   * GROUPING_ID, GROUPING_CLASS and GROUPING_STYLE only add attributes to a tag whose element name
   * comes from GROUPING_TYPE. Without a type they are ignored.
   */
  public static final String GROUPING_ID = "groupingId";
  public static final String GROUPING_CLASS = "groupingClass";
  public static final String GROUPING_STYLE = "groupingStyle";

  // Special tokens for generating start and end tags for the HTML
  public static final String TAG_CLASS = "class";
  /**
   * These names are written into both the generated start tag and the debug comment, for example
   * id="g1".
   */
  public static final String TAG_ID = "id";
  public static final String TAG_STYLE = "style";

  
  //-------------------------------------
  // property: Debug
  private boolean mDebug = false;

  /**
   * If this property is set, each emitted container end tag is followed by
   * an HTML comment carrying the expression id and grouping attributes for
   * debugging purposes.
   *
   * @return true if debug info should be included.
   **/
  public boolean isDebug() {
    return( mDebug );
  }

  /**
   * If this property is set, each emitted container end tag is followed by
   * an HTML comment carrying the expression id and grouping attributes for
   * debugging purposes.
   *
   * @param pDebug Debug flag.
   **/
  public void setDebug( boolean pDebug ) {
    mDebug = pDebug;
  }
  
  //-------------------------------------
  // property: Expression
  private Expression mExpression;

  /**
   * Sets the Expression whose terminal editors are to be returned.
   *
   * @param pExpression The Expression whose terminal editors are to be returned.
   **/
  public void setExpression( Expression pExpression ) {
    mExpression = pExpression;
  }

  /**
   * @return The Expression whose terminal editors are returned.
   **/
  public Expression getExpression() {
    return( mExpression );
  }

  //-------------------------------------
  // property: EnableContainerTags
  private boolean mEnableContainerTags = false;

  /**
   * This tag produces an HTML grouping tag around each sequence or choice
   * container.  The tag is described by the construct attributes
   * groupingType, groupingId, groupingClass and groupingStyle.
   *
   * Note that, if no such attribute is present for groupingType, no tags will
   * be emitted.
   *
   * @return a <code>boolean</code> flag indicating whether container tags
   * should be enabled.
   **/
  public boolean isEnableContainerTags() {
    return( mEnableContainerTags );
  }

  /**
   * Indicate whether a container tag should be emitted for each sequence or
   * choice.  By default, these tags are not emitted.
   *
   * @param pEnableContainerTags whether these tags should be emitted.
   **/
  public void setEnableContainerTags( boolean pEnableContainerTags ) {
    // Off by default. In that case choice and sequence expressions use the inherited visitor
    // behaviour, and only terminal editors are collected.
    mEnableContainerTags = pEnableContainerTags;
  }
  
  /**
   * Overrides doStartTag() to begin evaluation of the tag. 
   * 
   * @return {@link TagSupport#EVAL_BODY_INCLUDE EVAL_BODY_INCLUDE} to evaluate the body of the tag.
   * @throws JspException When exception based on input of tag are thrown.
   **/
  public int doStartTag() throws JspException {
    try {
      // Holds editor entries and HTML tag entries in traversal order. The same list is passed to
      // the visitor as pParam.
      ArrayList result = new ArrayList();
      // The root context must be a JspExpressionContext. A null expression or any other context
      // type fails here and is wrapped below.
      JspExpressionContext ctx = (JspExpressionContext)getExpression().getContext();

      // if debugging, use Debug JspEditor (if any)
      if( ctx.getUseDebugJspEditor() ) {
        String contextRoot = ctx.getDebugJspEditorContextRoot();
        String page = ctx.getDebugJspEditor();
        // Because it is added before the walk, the debug entry, if present, is always the first
        // element of the list.
        if( page != null ) {
          result.add( new Results( getExpression(), contextRoot, page ) );
        }
      }
      
      // Nested accept calls receive the same list, so entries appear in the order the tree is
      // walked.
      getExpression().accept( new DefaultExpressionVisitor() {

          /**
           * This method adds the terminal's editor to the results.
           **/
          public boolean visit( TerminalExpression pExpression, Object pParam ) {
            // Each terminal is resolved through its own context, which may differ from the root's.
            // That context must also be a JspExpressionContext.
            JspExpressionContext ctx = (JspExpressionContext)pExpression.getContext();
            String contextRoot = ctx.getJspEditorContextRoot( pExpression );
            String page = ctx.getJspEditor( pExpression );
            // A terminal with no editor page adds nothing.
            if( page != null ) {
              ((ArrayList)pParam).add( new Results( pExpression, contextRoot, page ) );
            }
            // Returning true keeps the walk going. The container visits below treat false from a
            // child as an error.
            return true;
          }
          
          /**
           * Adds the choice's own editor, or else the editors of its current
           * choice wrapped in grouping tags.
           **/
          @Override
          public boolean visit( ChoiceExpression pExpression, Object pParam ) {
            // With container tags off, the inherited traversal is used unchanged.
            if( ! isEnableContainerTags() ) return super.visit( pExpression, pParam );
            JspExpressionContext ctx = (JspExpressionContext)pExpression.getContext();
            String contextRoot = ctx.getJspEditorContextRoot( pExpression );
            String page = ctx.getJspEditor( pExpression );
            // A choice with its own editor page becomes a single entry. Its current choice is then
            // not visited, so its terminals add nothing.
            if( page != null ) {
              ((ArrayList)pParam).add( new Results( pExpression, contextRoot, page ) );
            } else {
              // The start tag, the children and the end tag are added in that order. Both tags
              // read the same construct attributes, so they are emitted as a pair or not at all.
              addStartTag( pExpression, pParam );
              Expression expr = pExpression.getCurrentChoice();
              // Only the current choice is visited; other alternatives add nothing. A null current
              // choice yields an empty tag pair. A false return aborts the whole tag through the
              // exception, which doStartTag wraps.
              if( expr != null && ! expr.accept( this, pParam ) )
                throw new UnsupportedOperationException
                  ( expr.getClass().getName() +
                    ".accept(ExpressionVisitor, Object) may not return false" );
              addEndTag( pExpression, pParam );
            }
            return true;
          }
          
          /**
           * Adds the sequence's own editor, or else the editors of its
           * elements wrapped in grouping tags.
           **/
          @Override
          public boolean visit( SequenceExpression pExpression, Object pParam ) {
            if( ! isEnableContainerTags() ) return super.visit( pExpression, pParam );
            JspExpressionContext ctx = (JspExpressionContext)pExpression.getContext();
            String contextRoot = ctx.getJspEditorContextRoot( pExpression );
            String page = ctx.getJspEditor( pExpression );
            // A sequence with its own editor page becomes a single entry, and its elements are not
            // visited.
            if( page != null ) {
              ((ArrayList)pParam).add( new Results( pExpression, contextRoot, page ) );
            } else {
              addStartTag( pExpression, pParam );
              // Elements are visited in index order. Null elements are skipped and leave no entry.
              for( int i = 0; i < pExpression.getNumElements(); i++ ) {
                Expression expr = pExpression.getElement( i );
                if( expr != null && ! expr.accept( this, pParam ) )
                  throw new UnsupportedOperationException
                    ( expr.getClass().getName() +
                      ".accept(ExpressionVisitor, Object) may not return false" );
              }
              addEndTag( pExpression, pParam );
            }
            return true;
          }

          private boolean addStartTag( Expression pExpression, Object pParam ) {
            // Each attribute is cast to String. A value of any other type raises
            // ClassCastException and aborts the tag.
            String containerType = (String)pExpression.getConstruct().getAttribute( GROUPING_TYPE );
            String containerId = (String)pExpression.getConstruct().getAttribute( GROUPING_ID );
            String containerClass = (String)pExpression.getConstruct().getAttribute( GROUPING_CLASS );
            String containerStyle = (String)pExpression.getConstruct().getAttribute( GROUPING_STYLE );
            // start the container tag
            StringBuilder startTag = new StringBuilder(); 
            // A null or empty type emits no start tag, and addEndTag applies the same test. For
            // example, type "div", id "g1" and class "row" give <div id="g1" class="row">.
            if( ! StringUtils.isEmpty( containerType ) ) {
              startTag.append( "<" ).append( containerType );
              if( ! StringUtils.isEmpty( containerId ) ) {
                startTag.append( " " ).append( TAG_ID ).append( "=\"" ).append( containerId )
                  .append( "\"" );
              }
              if( ! StringUtils.isEmpty( containerClass ) ) {
                startTag.append( " " ).append( TAG_CLASS ).append( "=\"" ).append( containerClass )
                  .append( "\"" );
              }
              if( ! StringUtils.isEmpty( containerStyle ) ) {
                startTag.append( " " ).append( TAG_STYLE ).append( "=\"" ).append( containerStyle )
                  .append( "\"" );
              }
              startTag.append( ">" );
              ((ArrayList)pParam).add( new Results( startTag.toString() ) );
            }
            return true;
          }

          private boolean addEndTag( Expression pExpression, Object pParam ) {
            String containerType = (String)pExpression.getConstruct().getAttribute( GROUPING_TYPE );
            // The other attributes are read again only for the debug comment below.
            String containerId = (String)pExpression.getConstruct().getAttribute( GROUPING_ID );
            String containerClass = (String)pExpression.getConstruct().getAttribute( GROUPING_CLASS );
            String containerStyle = (String)pExpression.getConstruct().getAttribute( GROUPING_STYLE );
            // end the container
            if( ! StringUtils.isEmpty( containerType ) ) {
              StringBuilder endTag = new StringBuilder();
              endTag.append( "</" ).append( containerType ).append( ">" );
              // The comment follows the closing tag. For example, </div><!-- exprId="e7"
              // id="g1"--> for expression e7 with id g1.
              if( isDebug() ) {
                // append the container details as an HTML comment
                endTag.append( "<!--" );
                endTag.append( " exprId=\"" ).append( pExpression.getIdentifier() ).append( "\"" );
                if( ! StringUtils.isEmpty( containerId ) ) {
                  endTag.append( " " ).append( TAG_ID ).append( "=\"" ).append( containerId )
                    .append( "\"" );
                }
                if( ! StringUtils.isEmpty( containerClass ) ) {
                  endTag.append( " " ).append( TAG_CLASS ).append( "=\"" ).append( containerClass )
                    .append( "\"" );
                }
                if( ! StringUtils.isEmpty( containerStyle ) ) {
                  endTag.append( " " ).append( TAG_STYLE ).append( "=\"" ).append( containerStyle )
                    .append( "\"" );
                }
                endTag.append( "-->" );
              }
              ((ArrayList)pParam).add( new Results( endTag.toString() ) );
            }
            return true;
          }
      }, result );
      
      // The list is never null. It may be empty, for example when no terminal has an editor page.
      setPageVariable( result );
      return EVAL_BODY_INCLUDE;
    } catch (Exception exc) {
      throw new ContainerJspException(exc);
    }
  }

  /**
   * Overrides release() to release the tag's resources.
   **/
  @Override
  public void release() {
    super.release();
    // Only the expression is reset. Debug and enableContainerTags keep their last values on a
    // reused instance.
    setExpression( null );
  }

  //-------------------------------------
  /**
   * This tag extra info identifies the type of the returned value (a Collection of
   * Results).
   **/
  public static class TEI extends PageVariableTagSupport.TEI
  {
    protected String getIdType( TagData pData ) {
      // The Collection holds Results entries: editor pages and HTML grouping tags.
      return RETURN_TYPE;
    }
    
    protected String getTagName() {
      return TAG_NAME;
    }
  }
  
  //-------------------------------------
  /**
   * This class is a wrapper for the results of the GetTerminalEditorsTag.
   * Each entry holds either a contextRoot/page pair used to render an edit
   * fragment for the given expression, or an HTML grouping tag.
   **/
  public static class Results {

    /**
     * An entry has either the expression, contextRoot and page set, or only the HTML tag; the
     * other fields stay null.
     */
    private Expression mExpression;
    private String mContextRoot;
    private String mPage;
    private String mHTMLTag;

    //-------------------------------------
    // constructor
    //-------------------------------------

    /**
     * This constructor creates a wrapper for an editor, containing
     * the context root and page of the editor.
     * @param pExpression The Expression for the terminal.
     * @param pContextRoot The context root for the editor page.
     * @param pPage The page of the editor.
     **/
    public Results( Expression pExpression, String pContextRoot, String pPage ) {
      mExpression = pExpression;
      mContextRoot = pContextRoot;
      mPage = pPage;
    }

    //-------------------------------------
    /**
     * This constructor creates a wrapper for an HTML tag.
     * @param pHTMLTag A string containing the HTML tag.
     **/
    public Results( String pHTMLTag ) {
      // The expression, context root and page stay null for a tag entry.
      mHTMLTag = pHTMLTag;
    }

    /**
     * Returns the Expression.
     * @return The expression associated with the editor
     **/
    public Expression getExpression() {
      return mExpression;
    }

    /**
     * Returns the contextRoot of the editor.
     * @return The contextRoot of the editor.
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

    /**
     * Null for editor entries. Non-null only for grouping-tag entries, which here always carry a
     * non-empty tag string.
     */
    public String getHTMLTag() {
      return mHTMLTag;
    }

  }

}
