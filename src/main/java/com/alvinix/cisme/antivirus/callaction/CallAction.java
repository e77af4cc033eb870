package com.alvinix.cisme.antivirus.callaction;

/**
 * This interface the common interface to all call action classes.
 * All classes, which perform different action to incoming call or etc., must implement this interface.
 */
public interface CallAction {

  /**
   * Executes call action.
   */
  void execute();
}
