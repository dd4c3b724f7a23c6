/*
 * Checked NurException whose fixed message reports that no SCC value was supplied.
 */
package com.a.a.config2;

public final class SccException extends NurException {

  public SccException() {
    super("SCC has to be supplied");
  }

}
