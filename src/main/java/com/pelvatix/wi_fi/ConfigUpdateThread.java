/*
 * Runs one configuration refresh off the caller's thread. Each run logs the tick and calls
 * AuthHelper.updateConfiguration(false) only once the initialized flag is set. Any exception is
 * logged rather than ending the thread silently.
 */
package com.pelvatix.wi_fi;

final class ConfigUpdateThread
	extends Thread
{

	/**
	 * Kept from the constructor; run reuses only OnAlarmReceiver.TAG for logging, not this
	 * instance.
	 */
	final OnAlarmReceiver receiver;


	ConfigUpdateThread(OnAlarmReceiver caller)
	{
		receiver = caller;
	}
	
	@Override
	public final void run()
	{    // Update Configuration value
		try
		{
			AppContext.getLogger().log(OnAlarmReceiver.TAG, LogLevel.Verbose, "Update Configuration timer ticked.");
			
			if(SettingsStore.getFlag(FlagKey.FLG_HasInitialized))
				AuthHelper.updateConfiguration(false);
		}
		catch(Exception ee)
		{
			AppContext.getLogger().logException(OnAlarmReceiver.TAG, LogLevel.Error, "onReceive - new thread", ee);
		}
	}	
}
