package atg.web.expreditor;

import atg.ui.expreditor.Expression;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's JspExpressionContext: the context of expressions edited in JSP
 * pages. It names the editor page of each construct, under one context root, the form handler
 * of the editor, and a debug editor page.
 **/
public class JspExpressionContext
{
  private String mJspEditorContextRoot;
  private Map<String, String> mJspEditors = new HashMap<String, String>();
  private String mExpressionEditorFormHandler;
  private boolean mUseDebugJspEditor;
  private String mDebugJspEditor;
  private String mDebugJspEditorContextRoot;

  /**
   * @return The editor pages, by construct name; put an entry to give a construct an editor.
   **/
  public Map<String, String> getJspEditors()
  {
    return mJspEditors;
  }

  /**
   * @param pExpression An expression of this context.
   * @return The editor page of the expression's construct, null when it has none.
   **/
  public String getJspEditor(Expression pExpression)
  {
    return mJspEditors.get(pExpression.getConstruct().getName());
  }

  /**
   * @param pExpression An expression of this context.
   * @return The context root of the editor pages.
   **/
  public String getJspEditorContextRoot(Expression pExpression)
  {
    return mJspEditorContextRoot;
  }

  public void setJspEditorContextRoot(String pJspEditorContextRoot)
  {
    mJspEditorContextRoot = pJspEditorContextRoot;
  }

  /**
   * @param pExpression An expression of this context.
   * @return The name of the form handler of the editor.
   **/
  public String getExpressionEditorFormHandler(Expression pExpression)
  {
    return mExpressionEditorFormHandler;
  }

  public void setExpressionEditorFormHandler(String pExpressionEditorFormHandler)
  {
    mExpressionEditorFormHandler = pExpressionEditorFormHandler;
  }

  /**
   * @return true when the debug editor page is to come first.
   **/
  public boolean getUseDebugJspEditor()
  {
    return mUseDebugJspEditor;
  }

  public void setUseDebugJspEditor(boolean pUseDebugJspEditor)
  {
    mUseDebugJspEditor = pUseDebugJspEditor;
  }

  public String getDebugJspEditor()
  {
    return mDebugJspEditor;
  }

  public void setDebugJspEditor(String pDebugJspEditor)
  {
    mDebugJspEditor = pDebugJspEditor;
  }

  public String getDebugJspEditorContextRoot()
  {
    return mDebugJspEditorContextRoot;
  }

  public void setDebugJspEditorContextRoot(String pDebugJspEditorContextRoot)
  {
    mDebugJspEditorContextRoot = pDebugJspEditorContextRoot;
  }
}
