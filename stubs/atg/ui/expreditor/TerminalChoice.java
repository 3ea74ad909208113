package atg.ui.expreditor;

import java.util.ArrayList;

/**
 * Stand-in for the platform's TerminalChoice: the terminals that may stand in a terminal's place,
 * that is the terminal alternatives of the choice that holds it, or the terminal alone when no
 * choice holds it.
 **/
public class TerminalChoice
{
  private Terminals mTerminals = new Terminals();

  /**
   * @param pTerminal The terminal whose alternatives are listed.
   **/
  public TerminalChoice(TerminalExpression pTerminal)
  {
    Expression parent = pTerminal.getParent();
    if (parent instanceof ChoiceExpression) {
      for (Expression choice : ((ChoiceExpression)parent).getChoices())
        if (choice instanceof TerminalExpression)
          mTerminals.add((TerminalExpression)choice);
    } else {
      mTerminals.add(pTerminal);
    }
  }

  /**
   * @return The alternatives, in the order of the choice.
   **/
  public Terminals getTerminals()
  {
    return mTerminals;
  }

  /**
   * The alternatives of a terminal.
   **/
  public static class Terminals extends ArrayList<TerminalExpression>
  {
    /**
     * @param pIndex The index of an alternative.
     * @return The alternative at that index.
     **/
    public TerminalExpression terminalAt(int pIndex)
    {
      return get(pIndex);
    }

    private static final long serialVersionUID = 1L;
  }
}
