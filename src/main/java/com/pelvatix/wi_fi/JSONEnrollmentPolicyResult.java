package com.pelvatix.wi_fi;

import java.util.List;

/**
 * EnrollmentPolicyResult Object - the enrollment policy result as returned in JSON.
 */
public class JSONEnrollmentPolicyResult
{
   
   boolean Result;
   
   List<FailureItems> FailureItems;

}
