/*
 * Checked NurException whose fixed message reports that no login script name was supplied.
 */
package com.a.a.config2;

public final class LoginScriptException extends NurException {

  public LoginScriptException() {
    super("Login Script name has to be supplied");
  }

}
