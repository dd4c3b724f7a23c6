package com.a.a.error;

/**
 * Constants for errors within the sdk.
 * 
 */
public final class ErrorConstants {

    /** Http Download Failed. */
    public static final int HTTP_DOWNLOAD_FAILED = 28688;
    /** Default Xml File Not Found. */
    public static final int DEFAULT_XML_FILE_NOT_FOUND = 28680;
    /** Could not internalize engine datastore exceptions. */
    public static final int DATASTORE_INTERNALIZE_EXCEPTION = 28700;
    /** Captcha Required exception. */
    public static final int CAPTCHA_REQUIRED = 28698;
}
