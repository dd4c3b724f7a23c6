/*
 * Pairs a setting name with its value. The value starts as an empty string, and the no-argument
 * constructor leaves the name null.
 */
package com.pelvatix.wi_fi;

/**
 * ClientSettingInfo - This class holds the values of client settings. 
 */
public class ClientSettingInfo
{
   public String settingName;
   
   public String value = "";
   
   public ClientSettingInfo() {
      
   }
   
   public ClientSettingInfo(String name, String val) {
      settingName = name;
      value = val;
   }
}
