package com.pelvatix.wi_fi;

import java.util.HashMap;

/**
 * No constructor, so every field, Settings included, stays null until assigned. Dates are held as
 * strings.
 */
public class SmartConnectProfile{
	String AnalogDialPromptMessage;	//String
	Integer CompaniesSysID;			//Int
	Integer ConnectionTypeRankingSetsSysID;	//Int
	String DateAdded;			//String
	String DateModified;			//String
	String ModifiedByUserID;		//String
	Integer ModifiedByUserSysID;	//Int
	String Name;					//String
	Integer SysID;					//Int
	Boolean Active;					//Boolean
	HashMap<Object, Object> Settings;	
}
