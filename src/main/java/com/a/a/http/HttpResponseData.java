/*
 * Holds one HTTP response: the body text, the raw bytes, the status code and a header table,
 * filled through the setters and read back through the getters. setContent can pass the stored
 * text through stripComments, which rewrites the same content field in place. The class is final
 * and its constructor protected, so instances come only from code in this package. reset returns
 * all four parts to their empty state so one object can carry another response. Only stripComments
 * is synchronized.
 */
package com.a.a.http;

import com.sdk.logging.FileLogger;

import java.util.Hashtable;

/**
 * The response from a HTTP server.
 * 
 */
public final class HttpResponseData {
    /**
     * the HTTP content contains the actual body of the HTTP page contained in
     * the HTTP response.
     */
    protected String content = null;
    /**
     * Raw response bytes.
     */
    protected byte[] bytes = null;
    /**
     * the HTTP status code e.g. 200 is OK, 401 is unauthorized, etc...
     */
    protected int statusCode = 0;
    /**
     * list of HTTP headers contained in the response.
     */
    protected Hashtable headers = new Hashtable();

    /**
     * Create a new instances of Response.
     */
    protected HttpResponseData() {
        // Nothing to be done here.
    }

    /**
     * This is an internal method which parses the HTTP content looking for
     * comments. When a comment is found the comment markers are stripped.
     * 
     * @return boolean True if there are stripped comments, False otherwise.
     */
    private synchronized boolean stripComments() {
        // Only the markers are removed; the comment text stays. Example: "a<!--b-->c" becomes
        // "abc".
        int start = 0;
        // Index of the next "<!--" at or after start; -1 ends the loop through the while test.
        int found;
        int end;
        boolean hasComment = false;

        // null content leaves nothing to strip and returns false.
        if (content != null) {
            // Each pass strips one pair; the loop runs until no opener remains at or after start.
            do {
                found = content.indexOf("<!--", start);

                if (found >= 0) {
                    end = content.indexOf("-->", found);

                    if (end >= 0) {
                        // Traced on "a<!--b-->c": found is 1 and end is 6, so the pieces are "a",
                        // "b" (from 5 to 6) and "c" (from 9), joined as "abc".
                        content = content.substring(0, found) + content.substring(found + 4, end) + content.substring(end + 3);
                        // Removing "<!--" shifts the text left by 4, so the search resumes 4
                        // characters before the old end index.
                        start = end - 4;
                        // Set on the first stripped pair and never reset within the call.
                        hasComment = true;
                    } else {
                        // Unterminated comment: nothing more to strip.
                        break;
                    }
                }
            } while (found >= 0);
            // Logged once per call whenever content is non-null, whatever the outcome.
            FileLogger.getInstance().logInfo("HTP", "removeComment: comment removed =  " + hasComment);
        }
        // False both for null content and when the first opener found has no closer.
        return hasComment;
    }

    /**
     * This getHeader method is a convenience method that allows the user to
     * get a specific HTTP header. e.g. getting this header could be Content
     * length, etc...
     * 
     * @param key
     *            header to fetch.
     * @return String if the key value is found in the headers.
     */
    public String getHeader(final String key) {
        // Lookup is an exact, case-sensitive match on the key stored by addHeader.
        return (String) headers.get(key);
    }

    /**
     * This function will reset and essentially delete all the headers, content,
     * bytes, etc...
     */
    public void reset() {
        // clear data.
        content = null;
        // bytes is cleared along with content because setBytes and setContent fill them
        // separately.
        bytes = null;
        // Clears the table in place; copies returned by getHeaders are unaffected.
        headers.clear();

        // reset fields.
        statusCode = 0;
    }

    /**
     * update HTTP status code.
     * 
     * @param code
     *            HTTP status code.
     */
    public void setStatusCode(final int code) {
        // Any int is stored unchecked; 0 is also the value before any set and after reset.
        statusCode = code;
    }

    /**
     * Add a HTTP header to the HTTP response header list.
     * 
     * @param key
     *            the key to refer to the header by.
     * @param value
     *            the value of the header e.g. 'content-type'
     * @return boolean True if added, False otherwise.
     */
    public boolean addHeader(final String key, final String value) {
        // Returns false when the key was already present, yet the value is replaced anyway.
        // Hashtable rejects null keys and values.
        return headers.put(key, value) == null;
    }

    /**
     * Sets the HTTP content for this HTTP response.
     * 
     * @param strContent
     *            the HTML of the body.
     * @param checkComments
     *            True if all comments should be stripped, False.
     * @return boolean True if added, False otherwise.
     */
    public boolean setContent(final String strContent, final boolean checkComments) {
        // Add the string directly.
        content = strContent;

        // With false the text is kept exactly as given, markers included.
        if (checkComments) {
            // Stripping rewrites content after it has been stored.
            stripComments();
        }

        // Always true; the result of stripComments is dropped, so a caller can't tell whether
        // comments were stripped.
        return true;
    }

    /**
     * Set the content for this HTTP response.
     * 
     * @param bytesData
     *            byte array.
     * @return boolean True if added, False otherwise.
     */
    public boolean setBytes(final byte[] bytesData) {
        /* Add the string directly. */
        bytes = bytesData;
        // Stores the array reference, so later changes by the caller are visible here.
        return true;
    }

    /**
     * Get the HTTP content of the HTTP response. This could be the HTML of the
     * body without the headers of the server response.
     * 
     * @return String the HTTP content or null if none is present.
     */
    public String getContent() {
        // Null before any setContent and after reset; after a stripping setContent it is the
        // rewritten text.
        return content;
    }

    /**
     * Get the size of the HTTP response content body.
     * 
     * @return the size of the contents
     */
    public int getLength() {
        // content must be set first; with null content this throws NullPointerException.
        return content.length();
    }

    /**
     * Get the list of HTTP headers used in this HTTP response. This could be
     * useful when the request is written by hand in the write mode, and the
     * user wants to write their own parser to handle the passing.
     * 
     * @return Hashtable list of headers read from the response.
     */
    public Hashtable getHeaders() {
        // Shallow copy: callers may change it without affecting this response's headers.
        return (Hashtable) headers.clone();
    }
}
