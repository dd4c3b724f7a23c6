/*
 * Wraps two property maps that are serialized as one request body.
 */
package com.pelvatix.wi_fi;

import com.google.gson.annotations.Expose;

import java.util.HashMap;

/**
 * This class is used to serialize the properties.
 */
public class ClientRequest
{
   @Expose
   private HashMap<Object, Object> UserProperties = new HashMap<Object, Object>();
   
   private HashMap<Object, Object> DeviceProperties = new HashMap<Object, Object>();
   
   public ClientRequest()
   {
      super();
   }
   
   public void addUserProperty(Object key, Object value)
   {
      UserProperties.put(key, value);
   }
   
   public void addDeviceProperty(Object key, Object value)
   {
      DeviceProperties.put(key, value);
   }
   

   public HashMap<Object, Object> getUserProperties()
   {
      return UserProperties;
   }
   /**
    * The setters store the caller's map reference itself, and the getters return the live map, so
    * later edits through either reference change what is serialized.
    */
   public void setUserProperties(HashMap<Object, Object> userProperties)
   {
      UserProperties = userProperties;
   }
   public HashMap<Object, Object> getDeviceProperties()
   {
      return DeviceProperties;
   }
   public void setDeviceProperties(HashMap<Object, Object> deviceProperties)
   {
      DeviceProperties = deviceProperties;
   }

}
