/*
 * Checked NurException whose fixed message reports that no card MAC address was supplied.
 */
package com.a.a.config2;

public final class CardMacException extends NurException {

  public CardMacException() {
    super("Card MAC Address has to be supplied");
  }

}
