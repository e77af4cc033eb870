package com.alvinix.cisme.antivirus.callaction;

/**
 * This is call action runner.
 * This class runs different call action.
 * Every instance of this call knows which action it executes.
 */
public final class CallActionRunner {

  private CallAction action;
  private static CallActionRunner instance;

  private CallActionRunner(CallAction action) {
    this.action = action;
  }

  /**
   * Returns an instance of this class.
   *
   * @param action action to run
   * @return instance
   */
  public static CallActionRunner getInstance(CallAction action) {
    // One shared runner; a later call replaces the action for every holder of the instance, and
    // the check is not synchronized.
    if(instance == null) {
      instance = new CallActionRunner(action);
    }
    else {
      instance.action = action;
    }
    return instance;
  }

  /**
   * Execute call action.
   */
  public final void execute() {
    action.execute();
  }
}
