/*
 * Holds a provisions request: a delta flag, requested provision numbers, installed directories and
 * two property maps.
 */
package com.pelvatix.wi_fi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProvisionsRequest{
	Boolean AcceptDirectoryDeltas;			//Boolean
	List<Integer> RequestedProvisions;		//int[]
	List<InstalledDirectories> InstalledDirectories;
	HashMap<Object, Object> UserProperties;	
	HashMap<Object, Object> DeviceProperties;	
	
	/**
	 * Starts every collection empty so callers can add to them directly; AcceptDirectoryDeltas
	 * stays null until set.
	 */
	public ProvisionsRequest(){
		RequestedProvisions	= new ArrayList<Integer>();
		InstalledDirectories	= new ArrayList<InstalledDirectories>();
		UserProperties	= new HashMap<Object, Object>();
		DeviceProperties	= new HashMap<Object, Object>();
	}
}
