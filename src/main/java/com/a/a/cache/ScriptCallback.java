/*
 * The host's side of the interpreter: run passes no callback, so handlers must allow for a null
 * one, and callFunction reaches other scripts only through getScript.
 */
package com.a.a.cache;

/**
 * Services of the host application that scripts reach: status, credentials and other scripts.
 */
public interface ScriptCallback
{
    int getStatusCode();

    String getStatusText();

    void refreshUiEntries();

    boolean onGetCredentials(CredentialRequest request);

    /**
     * Returns the source of the named script, or null when there is none.
     */
    String getScript(String name);
}
