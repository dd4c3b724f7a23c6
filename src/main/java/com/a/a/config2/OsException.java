/*
 * Checked NurException whose fixed message reports that no OS version was supplied.
 */
package com.a.a.config2;

public final class OsException extends NurException {

  public OsException() {
    super("OS has to be supplied");
  }

}
