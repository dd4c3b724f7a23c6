/*
 * Holds a check-in reply: result code and message, an access flag, billing-cycle limit and usage
 * in bytes, dates kept as strings, a nested policy result and issued commands. Boxed types stay
 * null when a value is absent.
 */
package com.pelvatix.wi_fi;

public class CheckInResult
{
   Integer ResultCode;
   
   String ResultMessage;
   
   Boolean VerizonNetworkAccessEnabled;
   
   Integer BillingCycleWiFiUsageLimitBytes;
   
   String DeviceUUID;
   
   String ConfigurationVersionKey;
   
   String DvsBillingCycleEndDate;
   
   String DvsBillingCycleStartDate;
   
   String VerizonWiFiLastUsageReportDate;
   
   Integer BillingCycleVerizonWiFiCurrentUsageBytes;
   
   JSONEnrollmentPolicyResult EnrollmentPolicyResult;
   
   String BillingCycleDay;
   
   DeviceCommand IssuedDeviceCommands[];
}
