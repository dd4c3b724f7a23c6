/*
 * Thin wrapper over a ReentrantLock: acquire waits interruptibly, and release must come from the
 * holding thread or unlock throws IllegalMonitorStateException.
 */
package com.velraria.util;

import com.sdk.logging.AbstractSink;

import java.util.concurrent.locks.ReentrantLock;

public final class MutexLock extends AbstractSink
{
    private final ReentrantLock lock;

    public MutexLock()
    {
        lock = new ReentrantLock();
    }

    public final void acquire() throws InterruptedException
    {
        lock.lockInterruptibly();
    }

    public final void release()
    {
        lock.unlock();
    }
}
