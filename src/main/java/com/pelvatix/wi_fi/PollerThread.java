/*
 * Thread whose run calls PollerService.runTask, keeping the AppUtils it received.
 */
package com.pelvatix.wi_fi;

final class PollerThread extends Thread
{
	final AppUtils owner;
		
	PollerThread(AppUtils appUtils) 
	{
		this.owner = appUtils;
	}
	
	@Override
	public final void run()
	{
		PollerService.runTask();
	}
}
