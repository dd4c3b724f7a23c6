/*
 * Checked NurException whose fixed message reports that no client software version was supplied.
 */
package com.a.a.config2;

public final class ClientVersionException extends NurException {

  public ClientVersionException() {
    super("Client software version has to be supplied");
  }

}
