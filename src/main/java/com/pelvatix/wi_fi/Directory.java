/*
 * Plain data holder for one hotspot directory: IDs and credentials, user ID format pieces, file
 * paths, flags and counts, plus several SysID links. No field is marked @Expose, and boxed types
 * stay null when they are unset.
 */
package com.pelvatix.wi_fi;

/**
 * Holds the attributes of a hotspot directory.
 */
public class Directory
{
   String ISPID;
   
   String CompanyID;
   
   String ISPUserID;
   
   String ISPPassword;
   
   String UserIDPrefix;
   
   String UserIDSuffix;
   
   String CommonUserID;
   
   String CommonPassword;
   
   String DirectoryPath;
   
   String RASProfile;
   
   String DateAdded;
   
   /**
    * Typed only as Object, so after deserialization it holds whatever generic structure the JSON
    * library builds for that value.
    */
   Object DirectoryDeltaFiles;
   
   Boolean PrivateDial;
   
   Boolean PrivateHost;
   
   Boolean NoCacheCreds;
   
   Boolean DisablePasswordEdit;
   
   String CredentialSet;
   
   Boolean Active;
   
   Boolean DirectoryInstalledAppleMdm;
   
   String UserIDFormat;
   
   Boolean UpdateDirectoryFile;
   
   Boolean DenyAccessAfterLimit;
   
   Integer UsageLimit;
   
   String ModifiedByUserID;
   
   Integer ModifiedByUserSysID;
   
   Integer SysID;
   
   Integer CompaniesSysID;
   
   Integer UserGroupsSysID;
   
   Integer TerminalScriptsSysID;
   
   String TerminalScriptName;
   
   Integer ScepServersSysID;
   
   String TerminalScript;
   
   String ImportedDirectoryVersion;
   
   Integer MaxSequenceID;
   
   String DirectoryPathZip;
   
   Boolean AutoImported;

   Boolean Reload;
   
   Integer EnterpriseWiFiSettingsSysID;
   
   Integer EnterpriseWiFiSettingsVersion;
   
   Integer ConnectionProvisionCount;
   
   String DateModified;
   
   Boolean HasiOSWirelessPayload;
   
   Boolean HasWindowsPhoneWirelessPayload;
   
   Boolean AppleMdmPush;
   
   String DistinctHotspotDirectoryPath;
   
}
