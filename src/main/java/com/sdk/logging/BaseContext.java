package com.sdk.logging;

import com.a.a.error.ClientEngine;

/**
 *
 * Base class for components that hold the session, the location data and the logger.
 */
public abstract class BaseContext
{
	/** The associated session component. */
	protected ClientEngine session;

	/** The associated location data. */
	protected LocationInfo locationData;
        
        /** The associated logger component. */
	public FileLogger logger;
	
	/** Default constructor. */
	protected BaseContext()
	{
		this.session = null;
		this.locationData = null;
		this.logger = null;

		this.session = ClientEngine.getInstance();

		// The session is already set at this point. LocationInfo receives this before any subclass
		// constructor body runs, so subclass fields are still unset when it gets it.
		this.locationData = new LocationInfo(this);

                this.logger = FileLogger.getInstance();
	}
}
