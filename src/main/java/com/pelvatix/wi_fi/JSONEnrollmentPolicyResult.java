/*
 * Exposed Gson form of a policy outcome. The failure list is null when the reply leaves it out.
 */
package com.pelvatix.wi_fi;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * EnrollmentPolicyResult Object - the enrollment policy result as returned in JSON.
 */
public class JSONEnrollmentPolicyResult
{
   
   @Expose
   boolean Result;
   
   @Expose
   List<FailureItems> FailureItems;

}
