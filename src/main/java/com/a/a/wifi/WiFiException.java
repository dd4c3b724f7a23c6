package com.a.a.wifi;

/** Base class for all WiFi-related exceptions */

public class WiFiException extends Exception {

    /** Create the exception with the given message.
     */
    WiFiException(String message) {
        // Package-private, so only classes in this package can create one with a custom message.
        super(message);
    }

    /** Returns the message provided in the constructor, prefixed with "WiFiException: ".
     */
    public String toString() {
        // Every subclass inherits this prefix, whatever its own class name.
        return "WiFiException: " + getMessage();
    }
}
