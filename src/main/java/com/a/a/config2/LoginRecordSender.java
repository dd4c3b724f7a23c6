package com.a.a.config2;

import com.sdk.logging.UrlEncoder;
import com.a.a.error.ClientEngine;
import com.a.a.http.HttpManager;
import com.a.a.http.HttpException;
import com.a.a.http.HttpRequest;

import java.io.IOException;

/**
 * Adds one record to the queue and, when processQueue is set, sends queued records oldest first
 * until the queue is empty or a send stops the run.
 */
final class LoginRecordSender implements Runnable {

  final NurEngine engine;

  /**
   * The data string.
   */
  private final String          record;
  /**
   * This determines what happens to the queued login records. If true, that
   * means all records have to be sent.
   */
  private final boolean         processQueue;

  LoginRecordSender(NurEngine   phoneHome, String eventDataString,
      boolean shipQueuedRecords) {
	engine = phoneHome;
    record = eventDataString;
    processQueue = shipQueuedRecords;
    phoneHome.logger.logInfo("NUR","Appending login record: %s",
        new Object[] { eventDataString});
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void run() {
    try {
      // Acquired before the try, so release runs only after a successful acquire.
      // RegistrationDownloadThread uses the same gate.
      ClientEngine.sharedLock.acquire();
    } catch (InterruptedException e) {
      return;
    }
    try {
      // A record arriving during initialization is dropped, not queued.
      if (NurEngine.initializing) {
        return;
      }
      // Append record
      engine.addLoginRecord(record);

      if (processQueue) {
        // Try to send all queued records
        String regNumber = null;
        int recNumber = 1;
        while (engine.loginRecords.size() > 0) {
          if (Thread.interrupted()) {
            return;
          }

          // Takes first login record
          StringBuffer dataBuf = new StringBuffer();
          StringBuffer data;
          synchronized (engine.lock) {
             // append returns dataBuf itself, so data and dataBuf are one buffer, and the reg
             // parameter added below reaches request.url.
             data = dataBuf.append((String) engine.loginRecords.getItem(0));
          }
          engine.logger.logInfo("NUR","Sending login record %d",Integer.valueOf(recNumber++));
          // Determine registration number
          try {
            // the call below can throw this without declaring it
            if (false) {
              // Dead throw that keeps the IOException catch below legal.
              throw (IOException) null;
            }
            regNumber = engine.fetchRegistrationNumber(false, engine.username, engine.brand);
          } catch (NurException e) {
            // A missing required value stops sending and leaves all records queued.
            return;
          } catch (IOException e) {
            // Keep the previous registration number
          }
          if (regNumber == null) {
            // No registration number
            return;
          }
          data.append("&reg=" + UrlEncoder.encode(regNumber));
          HttpManager httpMng = new HttpManager();

          HttpRequest request = new HttpRequest();
          request.url = dataBuf.toString(); // URL containing login result and registration number
          request.urlEncoded = true; // URL already encoded in appendParam()
          request.authRequired = false;
          request.userAgent = engine.settings.getUserAgent();
          request.checkCert = true;
          request.allowCellular = engine.settings.isPhoneHomeCellular();
          request.keepAlive = false;
          int responseCode = 0;
          int tries = 0;
          // Each record gets at most 3 attempts. HTTP exceptions and non-200 codes retry; I/O and
          // runtime exceptions end the run with the record still queued.
          while(tries++ < 3) {
            if (Thread.interrupted()) {
              return;
            }
            try {
              // the call below can throw these without declaring them
              if (false) {
                throw (HttpException) null;
              }
              if (false) {
                throw (IOException) null;
              }
              // getUrl turns the timeout into milliseconds in place, so each attempt starts again
              request.timeout = 0;
              responseCode = httpMng.getUrl(request);
            } catch (HttpException e) {
              engine.logger.logException(e,"NUR", "NUR HTTPException.");
            } catch (IOException e) {
              engine.logger.logException(e,"NUR", "NUR IOException.");
              return;
            } catch (RuntimeException e) {
              engine.logger.logException(e, "NUR","NUR RuntimeException.");
              return;
            }

            engine.logger.logInfo("NUR","Login Record(%d) HTTP return code: %d",
                Integer.valueOf(recNumber), Integer.valueOf(responseCode));
            if (responseCode != 200) {
              continue;
            }
            // Remove the record only if response code is 200 (OK)
            synchronized (engine.lock) {
              engine.loginRecords.removeFirstItem();
              try {
            	  engine.saveState();
				} catch (IOException e) {
					engine.logger.logException(e,"NUR", "NUR IOException.");

				}
            }
            break;
          }
          // After three failed attempts the record stays at the head and the run ends.
          if (responseCode != 200) {
            return;
          }
        }
      }
    } finally {
      ClientEngine.sharedLock.release();
    }
  }
}
