/*
 * Gson model of an enrollment reply. Because the primitive fields are used, a missing code reads
 * as 0 and a missing key flag reads as false.
 */
package com.pelvatix.wi_fi;

import com.google.gson.annotations.Expose;

public class EnrollmentResult
{
   @Expose
   int ResultCode;
   
   @Expose
   String ResultMessage;
   
   @Expose
   String DeviceUUID;
   
   @Expose
   String NetworkPassword;
   
   @Expose
   String UserID;
   
   @Expose
   JSONEnrollmentPolicyResult EnrollmentPolicyResult;
   
   @Expose
   boolean SentEncryptionKey;
   

}
