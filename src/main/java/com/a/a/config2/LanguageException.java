/*
 * Checked NurException whose fixed message reports that no language was supplied.
 */
package com.a.a.config2;

public final class LanguageException extends NurException {

  public LanguageException() {
    super("Language has to be supplied");
  }

}
