/*
 * Exposes only the user name; no password accessor is declared here.
 */
package com.a.a.error;

/**
 * Credentials a user interface entered.
 */
public interface UiCredentials {
    String getUsername();
}
