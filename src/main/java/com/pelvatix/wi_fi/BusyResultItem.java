package com.pelvatix.wi_fi;

public class BusyResultItem
{
   String ResultMessage;
   
   String DeviceUUID;
   
   int RetryWindowStartInMinutes = 0;
   
   int RetryWindowEndInMinutes = 0;
   
   int ResultCode = 1;

}
