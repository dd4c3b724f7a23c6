package com.pelvatix.wi_fi;

/**
 * FailureItems - This class holds a failure item.
 */
public class FailureItems
{

   int FailureType;
   
   String FailureMessage;
}
