/*
 * Checked NurException whose fixed message reports that no configuration URL was supplied.
 */
package com.a.a.config2;

public final class ConfigurationUrlException extends NurException {

  public ConfigurationUrlException() {
    super("Configuration URL has to be supplied");
  }

}
