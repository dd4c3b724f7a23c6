/*
 * Gson model of one policy failure: a numeric type and its message.
 */
package com.pelvatix.wi_fi;

import com.google.gson.annotations.Expose;

/**
 * FailureItems - This class holds a failure item.
 */
public class FailureItems
{

   @Expose
   int FailureType;
   
   @Expose
   String FailureMessage;
}
