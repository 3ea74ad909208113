package atg.web.expreditor;

import atg.ui.expreditor.Construct;
import atg.ui.expreditor.TerminalExpression;

/**
 * Stand-in for the platform's ButtonExpression: a terminal shown as a button, whose action changes
 * the tree when it is clicked, for instance by adding an element to a sequence.
 **/
public class ButtonExpression extends TerminalExpression
{
  private Runnable mAction;

  /**
   * @param pAction The action the button performs.
   * @see atg.ui.expreditor.Expression
   **/
  public ButtonExpression(Object pContext, Construct pConstruct, String pIdentifier,
                          Runnable pAction)
  {
    super(pContext, pConstruct, pIdentifier);
    mAction = pAction;
  }

  /**
   * Performs the button's action.
   **/
  public void buttonClicked()
  {
    mAction.run();
  }
}
