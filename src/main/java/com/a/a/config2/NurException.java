/*
 * Checked base for this package's exceptions; toString prefixes the message with "NUR Exception:
 * ".
 */
package com.a.a.config2;

public class NurException extends Exception {

  NurException(final String string) {
    super(string);
  }

  @Override
  public String toString() {
    return "NUR Exception: " + this.getMessage();
  }

}
