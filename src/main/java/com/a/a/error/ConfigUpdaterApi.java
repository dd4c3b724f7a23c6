package com.a.a.error;

import java.io.IOException;

/**
 * updateConfig2 returns true only when the configuration was not modified.
 */
public interface ConfigUpdaterApi {
    boolean updateConfig2(String str, String str2) throws ConfigDataInvalidException, InvalidCredentialsException, EngineBusyException, HttpDownloadFailedException, IOException, InterruptedException;
}
