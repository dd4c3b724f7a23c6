/*
 * Checked NurException carrying a null message, creatable only from within this package.
 */
package com.a.a.config2;

public final class SilentNurException extends NurException {

  protected SilentNurException() {
    super(null);
  }

}
