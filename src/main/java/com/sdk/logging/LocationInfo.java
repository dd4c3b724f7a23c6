/*
 * A plain holder of position and address strings that callers read and write directly; the
 * constructor assigns nothing, so every field starts null.
 */
package com.sdk.logging;

/**
 * The last known location of the device and its address, as filled by LocationProvider and sent
 * with login records and usage reports. Any field may be null.
 */
public final class LocationInfo
{
	/** INDETERMINATE, NO_ADDRESS or SUCCESS. */
	public String status;
	public String latitude;
	public String longitude;
	/** Horizontal position error (accuracy) in metres. */
	public String hpe;
	public String street;
	public String city;
	public String state;
	public String country;
	public String zip;

	public LocationInfo(BaseContext owner)
	{
	}
}
