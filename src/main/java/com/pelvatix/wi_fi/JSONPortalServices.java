/*
 * Builds JSON requests for the portal's client endpoints and posts them through one
 * HttpServiceClient. register and fetchGcmProjectId send plain JSON. checkIn and getConfiguration
 * encrypt the request body with the stored encryption string, wrap it with the install GUID, and
 * decrypt the reply unless the status is 503. Every method swallows exceptions and returns
 * whatever response text it has, which may be an empty string. fromJson turns reply text into the
 * model classes, reading only fields marked @Expose.
 */
package com.pelvatix.wi_fi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

/**
 * This class calls the portal's REST interface.
 */
public class JSONPortalServices
{
   
   static String TAG = "JSONPortalParser";
   
   HttpServiceClient transport;
   
   /**
    * Set after each post by register, checkIn and getConfiguration, but not by fetchGcmProjectId.
    * After that call, or after an exception thrown before the post, it still holds the previous
    * code.
    */
   int lastStatusCode = 0;
   
   JSONPortalServices()
   {
      transport = new HttpServiceClient();
   }

   
   /**
    * Deserialize helper method
    * 
    * @param  
    * json  
    *   Server response in a JSON String format
    * @param 
    * type 
    *   Deserialize input type
    * 
    * @return 
    * Object : Object of Deserialize output
    */
   public static <T> T fromJson(String json, Class<T> type)
   {
      final GsonBuilder builder = new GsonBuilder();
      
      // Fields without @Expose are skipped and keep their initial values. For example, none of
      // CheckInResult's fields are filled in by this method.
      final Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();
      return gson.fromJson(json, type);
   }

   public final String register()
   {
      // Stays empty if anything throws before the post returns.
      String data = "";
      try
      {
         
         HashMap<Object, Object> userProps = new HashMap<Object, Object>();
         HashMap<Object, Object> devProps = new HashMap<Object, Object>();
         
         devProps.put("DevicePlatformID", "1");
         
         devProps.put("PhoneNumber", AppUtils.getPhoneNumber());
        
         devProps.put("WiFiClientAppInstallGuid", SettingsStore.getInstallGuid());
         
         // This is the value that ApplicationServiceManager stores. It becomes an empty string
         // after unregistration.
         devProps.put("GoogleClientRegistrationID", SettingsStore.getSetting(SettingKey.SET_GCMRegistrationID));
         
         devProps.put("OSVersion", AppUtils.getOsVersion());
         
         devProps.put("OSVersionSDK", AppUtils.getOsVersionSdk());
         
         ClientRequest client = new ClientRequest();
         client.setDeviceProperties(devProps);
         client.setUserProperties(userProps);         
         
         // A plain Gson is used here, so DeviceProperties is included even though it lacks
         // @Expose.
         final Gson gson = new Gson(); 
         String devPropsStr = gson.toJson(client, client.getClass());
         
         // The body is sent unencrypted, and the raw response text is returned without decoding.
         data = transport.postSoapEnvelope(devPropsStr, "api/clients/VzwWiFi/Register");
         lastStatusCode = transport.statusCode;
      }
      catch (Exception ex)
      {
      }
      return data;
      
   }
   
   /**
    * Returns an string representation of the response of the
    * Server
    */
   public final String fetchGcmProjectId()
   {
      String data = "";
      try
      {
         
         HashMap<Object, Object> userProps = new HashMap<Object, Object>();
         HashMap<Object, Object> devProps = new HashMap<Object, Object>();
         
         ClientRequest client = new ClientRequest();

        
         // Both maps stay empty, so the request body is two empty objects.
         client.setDeviceProperties(devProps);
         client.setUserProperties(userProps);
         
       
         final Gson gson = new Gson(); 
         String devPropsStr = gson.toJson(client, client.getClass());
         
         data = transport.postSoapEnvelope(devPropsStr, "api/clients/VzwWiFi/GetGcmProjectID");
         // Strips every double quote, turning a JSON string reply such as "abc" into abc. If the
         // post returns null, the replace call throws and the method returns null.
         data = data.replace("\"","");
         
      }
      catch (Exception ex)
      {
      }
      
      return data;
      
   }
   
   /**
    * Returns an string representation of the response of the
    * server
    *    
    */
   public final String checkIn()
   {
      String data = "";
      try
      {
         
         HashMap<Object, Object> userProps = new HashMap<Object, Object>();
         HashMap<Object, Object> devProps = new HashMap<Object, Object>();
         
         devProps.put("DevicePlatformID", "1");
         
         devProps.put("PhoneNumber", AppUtils.getPhoneNumber());
        
         devProps.put("WiFiClientAppInstallGuid", SettingsStore.getInstallGuid());
         
         devProps.put("GoogleClientRegistrationID", SettingsStore.getSetting(SettingKey.SET_GCMRegistrationID));
         
         devProps.put("OSVersion", AppUtils.getOsVersion());
         
         devProps.put("OSVersionSDK", AppUtils.getOsVersionSdk());
         
         ClientRequest client = new ClientRequest();
         client.setDeviceProperties(devProps);
         client.setUserProperties(userProps);         
      
         // The Expose-only Gson writes just UserProperties from ClientRequest. Map entries in
         // postData below are still written, because the exclusion applies to class fields.
         final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
         String devPropsStr = gson.toJson(client, client.getClass());
         // Encrypted with SET_EncryptionString, the value set by GCM command 1007.
         String request = HttpServiceClient.encodeRequest(devPropsStr,
                  SettingsStore.getSetting(SettingKey.SET_EncryptionString));
         
         HashMap<String, String> postData = new HashMap<String, String>();
         // The install GUID is sent in clear alongside the encrypted item.
         postData.put("DeviceUUID", SettingsStore.getInstallGuid());
         
         postData.put("EncryptedRequestItem", request); 
         String updateStr = gson.toJson(postData,
                  postData.getClass()); 
         
         data = transport.postSoapEnvelope(
                  updateStr, "api/clients/VzwWiFi/CheckIn"); 
         lastStatusCode = transport.statusCode;
         // A 503 body is returned as received, not decrypted. Callers must check lastStatusCode to
         // tell the two forms apart. If decryption throws, data keeps the raw response.
         if (lastStatusCode != 503)
         {
            data = HttpServiceClient.decodeResponse(data,
                  SettingsStore.getSetting(SettingKey.SET_EncryptionString)); 
         }
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      return data;
      
   }
   
   /**
    *    Returns an string representation of the response of the
    *    Server  
    */
   public final String getConfiguration()
   {
      String data = "";
      try
      {
         
         HashMap<Object, Object> userProps = new HashMap<Object, Object>();
         HashMap<Object, Object> devProps = new HashMap<Object, Object>();
         
         devProps.put("DevicePlatformID", "1");
         
         devProps.put("PhoneNumber", AppUtils.getPhoneNumber());
        
         devProps.put("WiFiClientAppInstallGuid", SettingsStore.getInstallGuid());
         
         devProps.put("GoogleClientRegistrationID", SettingsStore.getSetting(SettingKey.SET_GCMRegistrationID));
         
         devProps.put("OSVersion", AppUtils.getOsVersion());
         
         devProps.put("OSVersionSDK", AppUtils.getOsVersionSdk());
         
         // Same device properties as checkIn, sent as a ProvisionsRequest with deltas turned off
         // and provisions 0 and 2 requested.
         ProvisionsRequest client = new ProvisionsRequest();
         client.DeviceProperties = devProps;
         client.UserProperties = userProps;
         client.AcceptDirectoryDeltas = false;
         client.RequestedProvisions.add(0);
         client.RequestedProvisions.add(2);
      
         // With the Expose-only Gson, only the ProvisionsRequest fields marked @Expose reach the
         // encrypted payload.
         final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
         String devPropsStr = gson.toJson(client, client.getClass());
         String request = HttpServiceClient.encodeRequest(devPropsStr, SettingsStore.getSetting(SettingKey.SET_EncryptionString));
         
         HashMap<String, String> postData = new HashMap<String, String>();
         postData.put("DeviceUUID", SettingsStore.getInstallGuid());
         
         postData.put("EncryptedRequestItem", request); 
         String updateStr = gson.toJson(postData, postData.getClass()); 
         
         data = transport.postSoapEnvelope(updateStr, "api/clients/VzwWiFi/GetConfiguration");
         lastStatusCode = transport.statusCode;
         // As in checkIn, a 503 reply stays raw, and any other reply is decrypted with the same
         // stored key.
         if (lastStatusCode != 503)
         {
            data = HttpServiceClient.decodeResponse(data, SettingsStore.getSetting(SettingKey.SET_EncryptionString));
         }
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      return data;
      
   }
   
}
