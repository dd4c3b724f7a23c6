package com.a.a.config2;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.a.a.config.ConfigUpdater;
import com.a.a.config.FunctionEntry;
import com.a.a.datastore.CreateStoreException;
import com.a.a.datastore.DataStore;
import com.a.a.datastore.DataStoreException;
import com.a.a.datastore.FileMissingException;
import com.a.a.error.ClientEngine;
import com.a.a.http.HttpManager;
import com.a.a.http.HttpRequest;
import com.velraria.util.DateUtils;
import com.velraria.util.DeviceNetworkInfo;
import com.velraria.util.ObjectQueue;
import com.sdk.logging.FileLogger;
import com.sdk.logging.LocationInfo;
import com.sdk.logging.LogEvent;
import com.sdk.logging.UrlEncoder;

import java.io.IOException;

/**
 * Process-wide singleton that builds the phone-home registration and login-record URLs and keeps
 * the pending record queue in the data store.
 */
public class NurEngine {


  /**
   * Current instance of this class.
   */
  protected static NurEngine             instance  	  = null;
  /**
   * Static, so it stays true until the first instance finishes its constructor. While it is set,
   * both worker threads return at once and fetchRegistrationNumber makes no download.
   */
  protected static boolean         initializing    = true;

  private final String             storeName       = "nur";

  /**
   * This Object is simply a reference for synchronizing operations on login
   * records.
   */
  final Object                     lock         	  = new Object();

  /**
   * The queue containing all login records
   *
   * @see ObjectQueue
   */
  protected ObjectQueue            loginRecords;

  /**
   * Null until a number is loaded from the store or accepted from a download.
   */
  protected String                 registrationNumber   = null;
  /**
   * Set only together with registrationNumber and not restored by loadState, so oldreg carries the
   * last number accepted in this process, and is left out before one is.
   */
  protected String  previousRegistrationNumber;
  /**
   * Remembered from the last registration request so LoginRecordSender can repeat the same user
   * and brand.
   */
  protected String 				 		username;
  protected String 						brand;

  protected final ClientEngine settings;

  protected final FileLogger           logger;
  protected final DeviceNetworkInfo    deviceInfo;
  protected final DateUtils            clock;
  protected DataStore dataStore;

  private StateSerializer stateStore;
  private Thread loginThread;
  protected RegistrationDownloadThread registrationThread;

  protected NurEngine() {

	  settings = ClientEngine.getInstance();
	  logger = FileLogger.getInstance();
	  deviceInfo = DeviceNetworkInfo.getInstance();
	  clock = DateUtils.getInstance();
	  loginRecords = new ObjectQueue();
	  try {
		dataStore = new DataStore(settings.getDataDirectory());
	} catch (CreateStoreException e) {
		// Rethrown unchecked, so getInstance callers receive an IOException they never declared,
		// and instance stays null.
		throw rethrowUnchecked(new IOException("Couldnt create Data Store at: " +  settings.getDataDirectory() + "nur"));
	}
	  stateStore= new StateSerializer(this);


	  // Runs before initializing is cleared, so the stored state is in place before any worker
	  // thread proceeds.
	  loadState();

    initializing = false;
  }


  /**
   * @return a single instance of the registration number reader subclass.
   */
  public synchronized static NurEngine getInstance(){
    // Synchronized on the class, so concurrent first calls build only one instance.
    if (instance == null) {
      instance = new NurEngine();
    }
    return instance;
  }

  synchronized void setRegistrationNumber(String regNumber){
	  registrationNumber = regNumber;
	  previousRegistrationNumber = regNumber;
	logger.logInfo("NUR","Setting Reg num  = %s",new Object[] { regNumber });

    // A failed save is ignored; the number still holds in memory.
    try {
		saveState();
	} catch (IOException e) {
	}

  }
  /**
   * Queues a login record. There can only be one sending thread in progress
   * at any given time; if one is running, the record is only added to the
   * queue.
   */
  private synchronized void queueLoginRecord(String eventDataString, boolean successEvent) {
    // There should be only one thread running
    if (loginThread != null && loginThread.isAlive()) {
      // A thread is already running; just queue the login record
      addLoginRecord(eventDataString);
    } else {
      // The new sender stores the record itself. For a failure event it does not send the queue,
      // so sending waits for a later success event or sendPendingRecords.
      LoginRecordSender recordSender = new LoginRecordSender(this,eventDataString,successEvent);
      loginThread = new Thread(recordSender);
      loginThread.start();
    }
  }

  /**
   * Truncates before encoding, so the encoded text can exceed maxLength: a 40-character value with
   * maxLength 32 sends its first 32 characters, encoded. A null value adds neither the name nor a
   * value.
   */
  private static void appendParam(StringBuffer data, String name, String value,
      int maxLength) {
    if (value != null) {
      String newValue;
      if (value.length() > maxLength) {
        newValue = value.substring(0, maxLength);
      }
      else {
        newValue = value;
      }
      data.append(name);
      data.append(UrlEncoder.encode(newValue));
    }
  }

  /**
   * Adds a Login Record. Reloads the stored state first, then queues the
   * record and saves the state.
   *
   * @param rec
   *            The Login Record.
   */
  final synchronized void addLoginRecord(String rec) {
    // readFrom clears the in-memory queue, so the queue is rebuilt from the stored list before the
    // new record is added.
    loadState();

    // A null record queues nothing but still reloads and saves the state.
    if (rec != null) {
      // Caps the queue at 100: with 100 records queued, the oldest is dropped so the size stays
      // 100.
      if (loginRecords.size() >= 100) {
        // Drop the oldest record once the queue is full
        loginRecords.removeFirstItem();
      }
      loginRecords.addItem(rec);
    }
    try {
		saveState();
	} catch (IOException e) {
	}
  }

  /**
   * Gets the configured PhoneHome service URL, without any dynamic parts.
   *
   * @return The PhoneHome URL
   */
  private synchronized String lookupUrl(String urlPath) {
    FunctionEntry entry = null;
    String url = null;
    try {
        // Any failure reading the function store falls back to the built-in URLs below.
        entry = (FunctionEntry)ConfigUpdater.getInstance().getFunctionStore().getEntry(urlPath);
    } catch (Exception e) {
    }
    if (entry != null) {
        url = entry.getValue();
    } else {
        // Only the three phone-home paths have defaults; any other path yields null.
        url = (urlPath.equals("/client/phone-home-reg/url/")?"https://phonehome.example/?proxy=BW_PhoneHomeReg":
            (urlPath.equals("/client/phone-home-login-success/url/")?"https://phonehome.example/?proxy=BW_PhoneHomeLoginRep":
                (urlPath.equals("/client/phone-home-login-failure/url/")?"https://phonehome.example/?proxy=BW_PhoneHomeLoginErr":null)));
    }
    return url;
  }


private boolean loadState(){

	if(dataStore!= null){
		try {
			// A successful load replaces both the registration number and the whole queue with the
			// stored copy.
			dataStore.loadEntry(this.storeName,this.stateStore);
		} catch (IllegalArgumentException e) {
		} catch (FileMissingException e) {
			// No state has been stored yet
			return false;
		} catch (DataStoreException | IOException e) {
			// A missing file and store or I/O errors report false. An IllegalArgumentException is
			// ignored and reports true, as does a null dataStore.
			return false;
		}
	}

	return true;

}

  /**
   * Fetches a registration number. Uses the number held in memory if there is
   * one; otherwise builds the registration URL and downloads the number.
   *
   * @param firstConnection
   *            true for downloading in a background thread with retries
   * @param userName
   *            the user name
   * @param brandID
   *            the brand identifier
   * @return the registration number, or null if none is available yet.
   */
  public final synchronized String fetchRegistrationNumber(boolean firstConnection,
      String userName, String brandID) throws LanguageException, OsException, SccException,
      ClientVersionException {
    String regNumber = null;


    // A number already in memory is returned with no network call, even during initialization.
    if(registrationNumber != null) {
      regNumber = registrationNumber;
    }
    else if (!initializing) {
      // Reached only after construction. While initializing, the method returns null without
      // downloading.
      loadState();
      if (registrationThread != null && registrationThread.isAlive()) {
        try {
          logger.logInfo("NUR","Registration thread active, waiting for %d seconds",Integer.valueOf(10));
          // wait releases this monitor, so the download thread's synchronized
          // setRegistrationNumber can store its result. After at most 10 s the current value,
          // possibly still null, is returned.
          wait(10000L);
        } catch (InterruptedException e) {
          // Don't care if we've been woken early
        }
        regNumber = registrationNumber;
      }
      else{
        if (brandID == null)
          brandID = "examplemobilemem";
        // Stored before the required values are checked, so they persist even when one of the
        // exceptions below follows.
        this.brand = brandID;
        this.username = userName;
        logger.logInfo("NUR","getRegistrationNumber method called: firstStart = %b; username = %s; brand = %s", Boolean.valueOf(firstConnection),
            userName, brandID);
        String regUrl = lookupUrl("/client/phone-home-reg/url/");
        StringBuffer sb = new StringBuffer(regUrl.length() * 3);
        sb.append(regUrl);
        sb.append("&brand=").append(UrlEncoder.encode(brandID));
        // ps is 1 exactly when a user name was given.
        boolean plusSign = (userName != null);
        appendParam(sb, "&member=", userName, 254);
        sb.append("&ps=").append(plusSign?"1":"0");
        if(this.settings.isUerReady() && this.previousRegistrationNumber != null) {
          sb.append("&oldreg=").append(UrlEncoder.encode(this.previousRegistrationNumber));
        }

        // The checks run in the order SCC, OS, version, language. The first missing value throws,
        // and nothing is downloaded.
        String scc = settings.getScc();
        if (scc == null) {
          throw new SccException();
        }
        appendParam(sb, "&SCC=", scc, 64);

       String os = DeviceNetworkInfo.getOsVersion();
         if (os == null) {
           throw new OsException();
         }
         appendParam(sb, "&os=", os, 64);

        String version = settings.getAppVersion();
        if (version == null) {
          throw new ClientVersionException();
        }
        appendParam(sb, "&swv=", version, 32);
        // A null device model omits dis instead of throwing.
        appendParam(sb, "&dis=", DeviceNetworkInfo.getDeviceModel(), 254);

        String lang = settings.getLanguage();
        if (lang == null) {
          throw new LanguageException();
        }
        appendParam(sb, "&lang=", lang, 30);

        String url = sb.toString();
        logger.logInfo("NUR","regURL: %s",new Object[] { url });
        // In background mode the method returns null at once. The thread makes up to 5 attempts
        // and stores the number when one succeeds.
        if (firstConnection) {
          // Launch independent thread and return
          logger.logInfo("NUR","Starting Reg num download in background thread");


          registrationThread = new RegistrationDownloadThread(this, url,
              firstConnection);
          registrationThread.start();
        }
        else {
                      HttpRequest request = new HttpRequest();
                      request.url = url;
                      request.urlEncoded = true; // url string is already encoded
                      request.authRequired = false;
                      request.userAgent = settings.getUserAgent();
                      request.checkCert = true;
                      request.allowCellular = settings.isPhoneHomeCellular();
                      request.keepAlive = false;

                      int responseCode = 0;

                      logger.logInfo("NUR","Starting Reg num download");



                      HttpManager registrationHttpManager = new HttpManager();
                      try {
                          // Any exception leaves responseCode at 0, so null is returned.
                          responseCode = registrationHttpManager.getUrl(request);
                      } catch (Exception e) {


                          logger.logException(e, "NUR", "Registration download exception.");
                      }
                      logger.logInfo("NUR","Reg num req http return code = %d",Integer.valueOf(responseCode));


                      if (responseCode == 200) {
                          // download is finished
                          String responseContent = registrationHttpManager.getResponseContent();
                          // A number is accepted only with status 200, at most 38 characters and
                          // text that Long.parseLong accepts, which includes a sign, as in "-42".
                          // The original text is stored, not the parsed value.
                          if (responseContent.length() <= 38) {
                              try {
                                  Long.parseLong(responseContent);
                                  setRegistrationNumber(responseContent);
                                  regNumber = responseContent;
                              }catch (NumberFormatException e) {

                                  logger.logException(e, "NUR", "Registration number parse failure.");
                              }
                          }
                      }
        }
      }
    }

    return regNumber;
  }

  /**
   * Builds one login-record URL and queues it. Required values are checked as they are reached, so
   * a missing one throws and nothing is queued.
   */
  public final synchronized void generateLoginRecord(boolean successEvent, String userId,
       String ssid, long loginTime, String finalLoginUrl,int loginSequenceNumber,
       String loginScriptFileName, int loginScriptVersion, String loginScriptUrl,
       int status, String bssid, String brandId, int sigStrength)
       throws ConfigurationUrlException, CardMacException, LoginScriptException, SsidException,
       UsernameException {

    // Same default brand as registration requests.
    if (brandId == null) {
      brandId = "examplemobilemem";
    }


    logger.logInfo("NUR","generateLoginRecord: successEvent = %b; user = %s; SSID = %s; loginTime = %d;"
        + " loginURL = %s; loginSeqNo = %d; loginScript = %s; cfv = %d; cfu = %s;"
        + " status = %d; apMac = %s; brand = %s; sigStr = %d; assocTime = %d",
        Boolean.valueOf(successEvent), userId, ssid, Long.valueOf(loginTime), finalLoginUrl,
        Integer.valueOf(loginSequenceNumber), loginScriptFileName,
        Integer.valueOf(loginScriptVersion), loginScriptUrl, Integer.valueOf(status), bssid,
        brandId, Integer.valueOf(sigStrength),Integer.valueOf(0));

    // assoctime is always sent as 0.
    String assocTime = "0";
    StringBuffer data;
    // Failure records go to the failure URL and also carry reqtype=ERROR and the status code.
    if (successEvent) {
      String loginUrl = lookupUrl("/client/phone-home-login-success/url/");
      data = new StringBuffer(loginUrl.length() * 3);
      data.append(loginUrl);
    }
    else {
      String loginUrl = lookupUrl("/client/phone-home-login-failure/url/");
      data = new StringBuffer(loginUrl.length() * 3);
      data.append(loginUrl);
      data.append("&reqtype=ERROR");
      data.append("&status=");
      data.append(status);
    }
    data.append("&event=NETLOGIN");
    data.append("&brand=");
    data.append(UrlEncoder.encode(brandId));
    // Location is optional; its fields are appended near the end only when it is not null.
    LocationInfo loc = settings.getLocation();
    if (userId == null) {
      throw new UsernameException();
    }
    appendParam(data, "&user=", userId, 254);
    if (ssid == null) {
      throw new SsidException();
    }
    appendParam(data, "&SSID=", ssid, 32);
    String mac = deviceInfo.getMacAddress();
    if (mac == null) {
      throw new CardMacException();
    }
    appendParam(data, "&cardmac=", mac, 17);

	// &adid - Google Advertising ID
    String adId = getAdvertisingId();
	// adid is omitted when Play services cannot supply an ID.
	if (adId != null) {
		data.append("&adid=");
		data.append(UrlEncoder.encode(adId));
	}

    data.append("&logintime=");
    data.append(loginTime);
    data.append("&systemdate=");
    data.append(UrlEncoder.encode(DateUtils.getTimezoneStamp()));
    data.append("&cfv=");
    data.append(loginScriptVersion);
    if (loginScriptFileName == null) {
      throw new LoginScriptException();
    }
    appendParam(data, "&loginscript=", loginScriptFileName, 32);
    LogEvent ipInfo = deviceInfo.getNetworkDetails();
    appendParam(data, "&ipaddr=", ipInfo.header, 15);
    appendParam(data, "&ipmask=", ipInfo.body, 15);
    appendParam(data, "&ipdhcp=", ipInfo.category, 15);
    // ipdns prefers details and falls back to trailer.
    if (ipInfo.details != null) {
      appendParam(data, "&ipdns=", ipInfo.details, 64);
    }
    else {
      appendParam(data, "&ipdns=", ipInfo.trailer, 64);
    }

    appendParam(data, "&gwip=", ipInfo.origin, 15);

    appendParam(data, "&login_url=", finalLoginUrl,
        4000);

    if (loginScriptUrl == null) {
      throw new ConfigurationUrlException();
    }

    appendParam(data, "&cfu=", loginScriptUrl,
        4000);

    // login_seq is sent only when radius linkage is enabled.
    if (settings.isRadiusLinkage()) {
       logger.logInfo("NUR","Sending radius linkage seq no = %d",Integer.valueOf(loginSequenceNumber));
       data.append("&login_seq=");
       data.append(loginSequenceNumber);
    }
    // A missing bssid falls back to the device's current value. If that is also null, apmac is
    // omitted.
    if (bssid == null) {
      bssid = deviceInfo.getBssid();
    }
    appendParam(data, "&apmac=", bssid, 17);
    data.append("&sigstr=");
    data.append(sigStrength);
    data.append("&assoctime=");
    data.append(assocTime);
    if (loc != null) {
      appendParam(data, "&loc_status=", loc.status, 255);
      appendParam(data, "&latitude=", loc.latitude, 38);
      appendParam(data, "&longitude=", loc.longitude, 38);
      appendParam(data, "&street=", loc.street, 255);
      appendParam(data, "&city=", loc.city, 50);
      appendParam(data, "&state=", loc.state, 50);
      // Integer.MAX_VALUE as the limit means the country is never truncated.
      appendParam(data, "&cntry=", loc.country, Integer.MAX_VALUE);
      appendParam(data, "&zip=", loc.zip, 10);
      appendParam(data, "&hpe=", loc.hpe, 38);
    }

    // Queue the login record and try to ship if there is no other
    // PhoneHome thread sending records
    queueLoginRecord(data.toString(), successEvent);
  }

/*
 * 	getAdvertisingId method is used to fetch the Google Advertising ID.
 */
protected final synchronized String getAdvertisingId() {

	// The Play services call blocks, and the engine lock stays held meanwhile. Any of the listed
	// failures, or a null info, gives null.
	Context context = (Context) settings.getContextObject();
	AdvertisingIdClient.Info adIdInfo = null;

	try {
		adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
	} catch (IOException | GooglePlayServicesNotAvailableException
			| GooglePlayServicesRepairableException e) {
		// Google Play services could not provide the ID
	}

	if (adIdInfo == null) {
		return null;
	}
	return adIdInfo.getId();

}

  /**
   * Starts a sender with no new record that sends the whole queue. The returned size is taken
   * before that thread has sent anything.
   */
  public final synchronized int sendPendingRecords() {

	    // Do not start another login record send if there is already one running
	    if (loginThread == null || !loginThread.isAlive()) {
	      LoginRecordSender sender = new LoginRecordSender(this, null, true);
	      loginThread = new Thread(sender);
	      loginThread.start();
	    }
	    // return the queue size
	    return loginRecords.size();
  }

  /**
   * Store errors are swallowed here, so callers only ever see an IOException.
   */
  public final void saveState() throws IOException {
	try{
    dataStore.saveEntry(this.storeName,this.stateStore);
	}catch(IllegalArgumentException e){

	}catch(DataStoreException e){

	}

    logger.logInfo("NUR","Externalized Engine data");
  }

  /**
   * Throws the given exception without the compiler requiring it to be declared.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // The cast is unchecked and erased, so the original exception is thrown unchanged. The return
    // type lets callers write throw, which ends the constructor path for flow analysis.
    throw (T) thrown;
  }

}
