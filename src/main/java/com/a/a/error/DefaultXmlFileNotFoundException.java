package com.a.a.error;

/**
 * Default Xml File Not Found Exception.
 * 
 */
public final class DefaultXmlFileNotFoundException extends ServiceException {
    /**
     * Create a new instance of ServiceException.
     */
    public DefaultXmlFileNotFoundException() {
        // Fixed message paired with DEFAULT_XML_FILE_NOT_FOUND as the error code.
        super("Default Xml File Not Found", ErrorConstants.DEFAULT_XML_FILE_NOT_FOUND);
    }
}
