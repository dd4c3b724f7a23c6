package com.a.a.error;

import java.io.IOException;

/**
 * updateConfig returns true only when the configuration was not modified.
 */
public interface ConfigUpdaterApi {
    boolean updateConfig(String user, String password) throws ConfigDataInvalidException, InvalidCredentialsException, EngineBusyException, HttpDownloadFailedException, IOException, InterruptedException;
}
