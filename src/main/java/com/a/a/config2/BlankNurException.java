/*
 * Checked NurException with a null message; the final class and protected constructor mean only
 * this package creates it.
 */
package com.a.a.config2;

public final class BlankNurException extends NurException {

  protected BlankNurException() {
    super(null);
  }

}
