/*
 * Pairs a directory ISPID with its highest sequence ID, which is null if not set.
 */
package com.pelvatix.wi_fi;

public class InstalledDirectories
{
   String ISPID;
   
   Integer MaxSequenceID;
}
