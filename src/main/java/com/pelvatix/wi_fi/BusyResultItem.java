/*
 * Gson model of a busy reply: a message, the device UUID, a retry window in minutes (0 to 0 by
 * default) and a result code that defaults to 1.
 */
package com.pelvatix.wi_fi;

import com.google.gson.annotations.Expose;

public class BusyResultItem
{
   @Expose
   String ResultMessage;
   
   @Expose
   String DeviceUUID;
   
   @Expose
   int RetryWindowStartInMinutes = 0;
   
   @Expose
   int RetryWindowEndInMinutes = 0;
   
   @Expose
   int ResultCode = 1;

}
