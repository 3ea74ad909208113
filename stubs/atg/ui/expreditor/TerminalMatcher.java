package atg.ui.expreditor;

/**
 * Stand-in for the platform's TerminalMatcher: makes the tree take a chosen terminal, by making
 * it the current choice of the choice that holds it.
 **/
public class TerminalMatcher
{
  /**
   * @param pTerminal One of the alternatives of a TerminalChoice.
   **/
  public static void match(TerminalExpression pTerminal)
  {
    if (pTerminal.getParent() instanceof ChoiceExpression)
      ((ChoiceExpression)pTerminal.getParent()).setCurrentChoice(pTerminal);
  }
}
