package com.pelvatix.wi_fi;

public class EnrollmentResult
{
   int ResultCode;
   
   String ResultMessage;
   
   String DeviceUUID;
   
   String NetworkPassword;
   
   String UserID;
   
   JSONEnrollmentPolicyResult EnrollmentPolicyResult;
   
   boolean SentEncryptionKey;
   

}
