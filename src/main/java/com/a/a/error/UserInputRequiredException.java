/*
 * Service failure, passing 0x7020, that also records the inputRequired flag given by the thrower.
 */
package com.a.a.error;

public final class UserInputRequiredException extends ServiceException {
    private boolean inputRequired = false;

    public UserInputRequiredException(boolean inputRequired) {
        super("User input required", 0x7020);
        this.inputRequired = inputRequired;
    }
}
