package com.pelvatix.wi_fi;

/**
 * A command the portal issues to the device (CheckInResult.IssuedDeviceCommands), as the push
 * message carries it: the command number, its id and its parameter.
 */
public class DeviceCommand
{
   int Command;
   String CommandGuid;
   String CommandParameter;
}
