/*
 * Service failure for an operation that ran out of time, passing 0x7003.
 */
package com.a.a.error;

public final class OperationTimedOutException extends ServiceException {
    public OperationTimedOutException() {
        super("Operation timed out", 0x7003);
    }
}
