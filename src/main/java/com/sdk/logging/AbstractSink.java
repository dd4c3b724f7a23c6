package com.sdk.logging;

/**
 *
 * Interface base class for log event sinks.
 */
public abstract class AbstractSink
{

}
