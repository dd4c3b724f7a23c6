package com.sdk.logging;

import com.a.a.error.ClientEngine;

/**
 *
 * Base class for components that hold the session, a handler and the logger.
 */
public abstract class BaseContext
{
	/** The associated session component. */
	protected ClientEngine session;

	/** The associated handler component. */
	protected LocationInfo handler;
        
        /** The associated logger component. */
	public FileLogger logger;
	
	/** Default constructor. */
	protected BaseContext()
	{
		this.session = null;
		this.handler = null;
		this.logger = null;

		this.session = ClientEngine.getInstance();

		// The session is already set at this point. LocationInfo receives this before any subclass
		// constructor body runs, so subclass fields are still unset when it gets it.
		this.handler = new LocationInfo(this);

                this.logger = FileLogger.getInstance();
	}
}
