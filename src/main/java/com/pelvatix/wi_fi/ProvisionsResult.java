/*
 * Holds a provisions reply: device id, profile, result code, message and directories.
 */
package com.pelvatix.wi_fi;

import java.util.ArrayList;
import java.util.List;

public class ProvisionsResult{
	String DeviceUUID;				//String
	SmartConnectProfile SmartConnectProfile;		//SmartConnectProfile
	Integer ResultCode;				//Int
	String ResultMessage;			//String
	List<Directory> Directories;	//Directory[]
	
	/**
	 * Only Directories starts empty; other fields stay null until assigned.
	 */
	public ProvisionsResult(){
		Directories	= new ArrayList<Directory>();
	}
}
