package atg.multisite;

/**
 * Stand-in for the platform's SiteManager: the component that says whether multisite is on,
 * configured through the component registry (atg.nucleus.Nucleus).
 **/
public class SiteManager
{
  private boolean mMultisiteEnabled;

  /**
   * @return true when multisite is on.
   **/
  public boolean isMultisiteEnabled()
  {
    return mMultisiteEnabled;
  }

  public void setMultisiteEnabled(boolean pMultisiteEnabled)
  {
    mMultisiteEnabled = pMultisiteEnabled;
  }
}
