package com.a.a.config2;

import com.a.a.error.ClientEngine;
import com.a.a.http.HttpManager;
import com.a.a.http.HttpRequest;

/**
 * Downloads a registration number in the background and hands it to the engine.
 */
final class RegistrationDownloadThread extends Thread {


  final NurEngine engine;
  private final String url;
  private final int max_retries;
  private int try_count = 1;
  /**
   * Sole constructor
   *
   * @param urlString
   *            the registration download URL
   * @param firstConnection
   *            true for more download attempts
   */
  public RegistrationDownloadThread(NurEngine registrationNumberReader,
      String urlString, boolean firstConnection) {
	  engine = registrationNumberReader;
  	url = urlString;
    // try_count starts at 1 and is tested after each increment, so exactly max_retries attempts
    // run, 5 or 3, with no pause between them.
    max_retries = firstConnection?5:3;
  }

  /**
   * Downloads the registration number.
   */
  @Override
  public final void run() {
    int responseCode = 0;
    try {
      // Same gate as LoginRecordSender; release runs only after a successful acquire.
      ClientEngine.sharedLock.acquire();
    } catch (InterruptedException e) {
      return;
    }
    try {

        if (NurEngine.initializing) {
          return;
        }

      engine.logger.logInfo("NUR","Thread reg no download run method.");

      HttpRequest request = new HttpRequest();
      request.url = url;
      request.urlEncoded = true; // url already encoded for path elements of the URL
      request.userAgent = engine.settings.getUserAgent();


      do {
        // Check if thread gets interrupted
        if (Thread.interrupted()) {
        	return;
        }
        request.authRequired = false;
        // With obey302 false, redirects come back here, and the next attempt goes to the Location
        // URL.
        request.obey302 = false;
        request.timeout = 20;
        request.checkCert = true;
        request.allowCellular = engine.settings.isPhoneHomeCellular();
        request.keepAlive = false;

        HttpManager registrationHttpManager = new HttpManager(null);

        // An attempt that throws must not be read as the previous attempt's answer.
        responseCode = 0;
        try {
          responseCode = registrationHttpManager.getUrl(request);
        } catch (Exception e) {
        	  engine.logger.logException(e,"NUR", "Thread reg num download exception.");
        }

        engine.logger.logInfo("NUR","Thread Reg num http return code = %d",Integer.valueOf(responseCode));
        switch (responseCode) {
        case 200:
          // download is finished
          String responseContent = registrationHttpManager
              .getResponseContent();
          // Same rule as the synchronous download: at most 38 characters and parseable as a long.
          // Otherwise the next attempt repeats the request.
          if (responseContent.length() <= 38) {
            try {
              // attempt to parse long from content
              Long.parseLong(responseContent);
              // setRegistrationNumber is synchronized. It can run while fetchRegistrationNumber
              // waits, because wait releases the engine monitor.
              engine.setRegistrationNumber(responseContent);
              return;
            } catch (NumberFormatException e) {
              // failure. responseContent is not a long number.
            	engine.logger.logException(e,"NUR", "Registration number parse failure.");
            }
          }
          break;
        case 302:
          // Follow the redirect on the next attempt
          request.url = registrationHttpManager.getResponseData().getHeader(
              "Location");
          break;
        default:
          break;
        }
      } while (++try_count <= max_retries);

      engine.logger.logInfo("NUR","Thread, Max (%d) Reg no attempts reached.",
          Integer.valueOf(max_retries));
    } finally {
      ClientEngine.sharedLock.release();
    }
  }

}
