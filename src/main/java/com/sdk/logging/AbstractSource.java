package com.sdk.logging;

/**
 *
 * Interface base class for log event sources.
 */
public abstract class AbstractSource
{

}
