/*
 * Checked NurException carrying a null message, creatable only from within this package.
 */
package com.a.a.config2;

public final class EmptyNurException extends NurException {

  protected EmptyNurException() {
    super(null);
  }

}
