/*
 * Holds one city suggestion's name, region and ISO3 country code as plain public fields.
 */
package com.pelvatix.wi_fi;

/**
 * A city of the hotspot database as a search suggestion shows it: its name, region and ISO3
 * country code, each null until set.
 */
public final class CityRecord {
	public String city;
	public String region;
	public String countryCode;
}
