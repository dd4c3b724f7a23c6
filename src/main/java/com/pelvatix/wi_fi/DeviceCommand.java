package com.pelvatix.wi_fi;

/**
 * A command the portal issues to the device (CheckInResult.IssuedDeviceCommands). Nothing reads
 * its contents.
 */
public class DeviceCommand
{
}
