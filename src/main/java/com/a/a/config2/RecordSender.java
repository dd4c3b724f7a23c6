package com.a.a.config2;

import com.a.a.datastore.DataStoreException;
import com.a.a.error.ClientEngine;
import com.a.a.http.HttpException;
import com.a.a.http.HttpManager;
import com.a.a.http.HttpRequest;
import com.velraria.util.DateUtils;

import java.io.IOException;

/**
 * One sender pass. With flush false, it only stores the body. With flush true, it stores the body
 * and then sends stored records in bundles until no more than the bundle count remain, a stored
 * record can't be read or a send fails.
 */
final class RecordSender implements Runnable
{
    final EventReporter owner;

    private String pendingBody;

    private final boolean flush;
    
    RecordSender(EventReporter parent, String body, boolean flush)
    {
        owner = parent;
        pendingBody = body;
        this.flush = flush;
    }

    @Override
    public final void run()
    {
        try
        {
            // The permit is released in finally only after a successful acquire. An interrupted
            // wait returns without releasing.
            ClientEngine.sharedLock.acquire();
        }
        catch (InterruptedException ex)
        {
            return;
        }

        try
        {
            // Skip processing if in initialization cycle
            if (NurEngine.initializing)
                return;

            if (flush)
            {
                owner.refreshEndpointUrl ();

                if (pendingBody != null)
                {
                    // Store the record passed in before sending:
                    owner.storeRecord (pendingBody);
                }

                // A registration number is needed for "reg" and to replace the "regNo"
                // placeholder. Without one, nothing is sent and every record stays stored.
                if (owner.registrationNumber == null)
                {
                    try
                    {
                        owner.fetchRegistrationNumber(false, owner.username, owner.brand);
                    }
                    catch (NurException ex)
                    {
                    }
                }

                // fail if we didnt get a registration #
                if (owner.registrationNumber == null)
                    return;

                // Only full bundles are sent, and only while the count is strictly greater than
                // the bundle count. With a bundle count of 5, six pending records send one bundle
                // of five and leave one stored.
                while (owner.pendingCount > owner.settings.getBundleCount())
                {
                    if (Thread.interrupted()) return;

                    // Build the bundle to send! this will insert the current date and regno.
                    // storageLock is held because storeRecord parks its record in pendingEvent too.
                    synchronized (owner.storageLock)
                    {
                        if (owner.eventBatch != null)
                            owner.eventBatch.delete(0, owner.eventBatch.length());

                        int origSlot = owner.readSlot;

                        for (int idx = 0; idx < owner.settings.getBundleCount(); ++idx)
                        {
                            owner.pendingEvent = null;
                            try
                            {
                                // Load the next record
                                owner.loadNextRecord();
                            }
                            catch (IOException ex)
                            {
                                // A record that can't be read now stays stored for a later run.
                                owner.readSlot = origSlot;
                                return;
                            }

                            // Update our read slot reference
                            owner.readSlot ++;
                            if (owner.readSlot > owner.settings.getRolloverCount() - 1)
                                owner.readSlot = 1;

                            // An empty slot is skipped here, but it is still counted and deleted
                            // in the delete pass.
                            if (owner.pendingEvent == null)
                                continue;

                            final StringBuffer eventBatch;

                            if (owner.eventBatch != null && owner.eventBatch.length() > 0)
                            {
                                eventBatch = owner.eventBatch;
                                eventBatch.append(',');
                            }
                            else
                            {
                                // The first record starts a fresh buffer sized to fit it, and
                                // later records are separated by commas.
                                eventBatch = owner.eventBatch = new StringBuffer(owner.pendingEvent.length());
                            }

                            // Stored records end in '}' from RecordBuilder, and the next line
                            // turns it into ',' so reg and currentdate can follow. For example,
                            // {"a":"1"} becomes {"a":"1","reg":"…","currentdate":"…"}.
                            eventBatch.append(owner.pendingEvent);

                            // Replace the closing brace so more fields can follow:
                            eventBatch.setCharAt(eventBatch.length() - 1, ',');

                            // Replace the regno keyword in record content with our picked up regNumber
                            {
                                // The search covers the whole batch, but placeholders in earlier
                                // records are already replaced, so the first hit is normally this
                                // record's sessionid placeholder. Only one occurrence is replaced.
                                int index = eventBatch.indexOf("regNo", 0);
                                if (index >= 0)
                                {
                                    if (owner.logger != null)
                                        owner.logger.logInfo("NUR", "Replacing regNo (placeholder) with regNumber: %s",
                                                new Object[]{owner.registrationNumber });

                                    eventBatch.replace(index, index + "regNo".length(), owner.registrationNumber);
                                }
                            }

                            // Add regnumber to json record
                            if (owner.registrationNumber != null)
                            {
                                eventBatch.append("\"reg\":\"" + owner.registrationNumber + "\"");
                                eventBatch.append(',');
                            }

                            // Add current date to json record
                            eventBatch.append("\"currentdate\":\"" + DateUtils.currentTimestamp() + "\"");

                            // Terminate JSON record:
                            eventBatch.append('}');
                        }

                        // This rewinds readSlot so the delete pass below starts at the first slot
                        // of this bundle.
                        owner.readSlot = origSlot;
                    }

                    // Prepend and append the standard JSON array wrapper and create the final post data
                    final StringBuffer postData = new StringBuffer (owner.eventBatch.length());

                    // This wraps the records as {"events":[r1,r2,...]}.
                    postData.append('{');
                    postData.append("\"events\":[");
                    postData.append(owner.eventBatch);
                    postData.append(']');
                    postData.append('}');

                    // Log event batch JSON record:
                    owner.logger.logInfo("NUR", "Event Records postData: %s", new Object[] {
                            postData.toString() });

                    // Initialize an HTTP POST manager:
                    HttpManager httpManager = new HttpManager();

                    // Define the POST parameters:
                    HttpRequest request = new HttpRequest();

                    // Set the URL from the configuration:
                    request.url = owner.endpointUrl;

                    // Ensure authentication is not required:
                    request.authRequired = false;

                    request.obey302 = true;

                    // Add the User-Agent and data parameters to the request:
                    request.userAgent = owner.settings.getUserAgent();
                    request.postVars = postData.toString();
                    request.contentType = "application/vnd.example-com.ber+json; version=1.0";

                    // Cellular use per configuration:
                    request.allowCellular = owner.settings.isUerCellular();
                    request.keepAlive = false;

                    // There are at most two POSTs. An HttpException tries again. An IOException or
                    // RuntimeException ends the whole run and keeps the records.
                    int code = 0, attempt = 0, maxAttempts = 2;
                    while (attempt++ < maxAttempts)
                    {
                        if (Thread.interrupted())
                            return;

                        // Wrap the POST attempt in a try-catch:
                        try
                        {
                            // the call below can throw these without declaring them
                            if (false) throw (HttpException) null;
                            if (false) throw (IOException) null;
                            // postUrl turns the timeout into milliseconds in place, so each attempt starts again
                            request.timeout = 0;
                            // POST the event data:
                            code = httpManager.postUrl(request);
                        }
                        catch (HttpException ex)
                        {
                            // HTTP error; retry if attempts remain:
                            owner.logger.logException(ex, "NUR", "NUR HTTPException.",
                                    new Object[] {});
                        }
                        catch (IOException ex)
                        {
                            // I/O error; give up:
                            owner.logger.logException(ex, "NUR", "NUR IOException.",
                                    new Object[] {});
                            return;
                        }
                        catch (RuntimeException ex)
                        {
                            // Generic/unknown error in network communication:
                            owner.logger.logException(ex, "NUR", "NUR RuntimeException.",
                                    new Object[] {});
                            return;
                        }

                        // Log return code
                        owner.logger.logInfo("NUR", "Event Records HTTP return code: %d", Integer.valueOf(code));

                        // Stop retrying if we get a 200 or 400
                        if (code == 200 || code == 400)
                        {
                            break;
                        }
                    }

                    // A 400 counts as final just like a 200, so a rejected bundle is deleted
                    // instead of being resent.
                    if (code == 200 || code == 400) {

                        // Successfully sent event reports, so remove them from storage.
                        for (int idx = 0; idx < owner.settings.getBundleCount (); ++idx)
                        {
                            // Interruption check:
                            if (Thread.interrupted())
                                return;

                            // Synchronize slot access segment:
                            synchronized (owner.storageLock)
                            {
                                // Deletion starts at the rewound readSlot and follows the same
                                // wrap as the build pass, so exactly this bundle's slots are
                                // removed.
                                String uerRecordSlot = "freerec" + String.valueOf(owner.readSlot);

                                // Remove the on-disk record
                                if (owner.dataStore != null)
                                {
                                    owner.logger.logInfo("NUR", "Removing record (%d) from storage", Integer.valueOf(owner.readSlot));

                                    try {
                                        owner.dataStore.verifyEntity(uerRecordSlot);
                                    }
                                    catch (DataStoreException ex) {
                                        owner.logger.logError(ex.hashCode(), "NUR", ex.getMessage(), new Object[] {});
                                    } 

                                    // Increment the read slot
                                    owner.readSlot++;
                                    if (owner.readSlot > owner.settings.getRolloverCount() - 1)
                                        owner.readSlot = 1;

                                    // Decrement our counter.
                                    owner.pendingCount --;
                                    // These are the constructor's starting values, so the next
                                    // write goes to slot 1 and reading resumes there.
                                    if (owner.pendingCount == 0)
                                    {
                                        // if there are no records left to send return the pointers
                                        // to their starting points
                                        owner.readSlot = 1;
                                        owner.writeSlot = 0;
                                    }

                                    // Externalize our updated record count.
                                    try {
                                        // The header is saved after each deletion, so a stop
                                        // partway through leaves the stored counters matching the
                                        // slots removed so far.
                                        owner.dataStore.saveEntry("freeheader", owner.headerRecord);
                                    }
                                    catch (IllegalArgumentException ex) {
                                        // Data store may have been closed
                                    } 
                                    catch (DataStoreException ex) {
                                        // Problem with data store
                                    }
                                    catch (IOException ex) {
                                        // Problem with data store
                                    }

                                    owner.logger.logInfo("NUR", "Externalizing record count: %d", new Object[] {
                                            owner.pendingCount });

                                }
                            }
                        }

                        pendingBody = null;
                    }
                    else
                    {
                        // Sending failed; leave the records for a later attempt.
                        return;
                    }
                }
            } else {
                // With flush false, the body is only stored; a later run with flush true sends it.
                owner.storeRecord (pendingBody);
            }
        }
        finally
        {
            ClientEngine.sharedLock.release();
        }
    }
}
