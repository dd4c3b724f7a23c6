/*
 * Service failure for a script that failed to run, passing 0x700d.
 */
package com.a.a.error;

public final class ScriptFailureException extends ServiceException {
    public ScriptFailureException() {
        super("script execution failure occured", 0x700d);
    }
}
