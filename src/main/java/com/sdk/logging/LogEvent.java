package com.sdk.logging;

/**
 *
 * Class containing the elements specifying a log event. Note that not all
 * log events will supply values for every element.
 */
public final class LogEvent
{
	/** Source of the log event. */
	final AbstractSource owner;

	/** The log event header. */
	public String header;

	/** The log event body. */
	public String body;

	/** The log category. */
	public String category;

	/** The log event origin. */
	public String origin;

	/** The log event details (optional). */
	public String details;

	/** The log event trailer (optional). */
	public String trailer;

	/**
	 *
	 * Constructor
	 *
	 * @param owner Source for the log event
	 */
	public LogEvent(AbstractSource owner)
	{
		// The owner is final and package-visible. Every other element starts null and is filled
		// only when the source supplies it, so readers must allow null.
		this.owner = owner;
		this.header = null;
		this.body = null;
		this.category = null;
		this.origin = null;
		this.details = null;
		this.trailer = null;
	}
}
