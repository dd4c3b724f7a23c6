/*
 * Starts out as a failure with an empty ID list and an empty message, so a result that is never
 * filled in reads as not succeeded.
 */
package com.pelvatix.wi_fi;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of the enrollment policy check.
 */
public class EnrollmentPolicyResult
{
   public boolean succeeded = false;
   
   /**
    * IDs of the failed policy items.
    */
   public List<String> failedPolicyItemIds = new ArrayList<String>();
   
   /**
    * Message text sent along with the failed policy items.
    */
   public String message = "";  
   
  
}
