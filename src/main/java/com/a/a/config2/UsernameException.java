package com.a.a.config2;

/**
 * Thrown by generateLoginRecord when the user ID passed in is null.
 */
public final class UsernameException extends NurException {

  public UsernameException() {
    super("username has to be supplied");
  }

}
