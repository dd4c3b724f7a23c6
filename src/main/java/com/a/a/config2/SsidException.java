/*
 * Checked NurException whose fixed message reports that no SSID was supplied.
 */
package com.a.a.config2;

public final class SsidException extends NurException {

  public SsidException() {
    super("SSID has to be supplied");
  }

}
