/*
 * Four engine states as fixed singletons numbered 0 to 3; the private constructor stops new
 * instances, so any non-null status is one of these four.
 */
package com.a.a.error;

/**
 * Engine states, compared by identity; value is what setEngineStatus takes.
 */
public final class EngineStatus {
    public static final EngineStatus IDLE = new EngineStatus(0);
    public static final EngineStatus CONNECTING = new EngineStatus(1);
    public static final EngineStatus CONNECTED = new EngineStatus(2);
    public static final EngineStatus DISCONNECTING = new EngineStatus(3);
    public final int value;

    private EngineStatus(int i) {
        this.value = i;
    }
}
