/*
 * Hands out one engine: the first call builds it from serviceParams, and later calls return it and
 * ignore their argument.
 */
package com.a.a.error;

import java.io.IOException;

public final class EngineProvider {
    private static WifiEngine instance = null;

    public static synchronized EngineApi getEngine(ServiceParams serviceParams) throws ConfigDataInvalidException, DefaultXmlFileNotFoundException, IOException {
        if (instance == null) {
            instance = WifiEngine.getInstance(serviceParams);
        }
        return instance;
    }
}
