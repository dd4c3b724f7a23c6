package com.pelvatix.wi_fi;

/**
 * If there is no session currently in progress, landing page authentication will be fired off.
 */
final class WisprStartThread extends Thread {
	final ApplicationService service;
	
	WisprStartThread(final ApplicationService service) {
		this.service = service;
	}
	
	public final void run() {
		try {
			// A session that is not active counts as no session, so a new task is started.
			if (AppContext.wisprSession() == null || !AppContext.wisprSession().isActive()) {
				AppContext.getLogger().log(ApplicationService.TAG, LogLevel.Debug, "Starting new WISPr task");
				ApplicationService.wisprTask.start();
			} else {
				AppContext.getLogger().log(ApplicationService.TAG, LogLevel.Debug, "Skipped starting of new WISPr task, session " + AppContext.wisprSession().getSessionId() + " already exists");
			}
		} catch (Exception ex) {
			// Errors are logged and swallowed, so no task is started on failure.
			AppContext.getLogger().log(ApplicationService.TAG, LogLevel.Error, "startWISPrAuthentication", ex);
		}
	}
}
