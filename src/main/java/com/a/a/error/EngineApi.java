/*
 * Operations an engine runs on a network chosen by SSID: connect with credentials, returning an
 * int, disconnect, and ask whether the network's probe succeeds. Each operation declares
 * EngineBusyException among its failures.
 */
package com.a.a.error;

public interface EngineApi extends NetworkSession {
    int connect(String ssid, String username, String password) throws ConfigDataInvalidException, NetworkNotFoundException, RadiusRejectException, EngineBusyException, ScriptFailureException, OperationTimedOutException, UserInputRequiredException, CaptchaRequiredException, InterruptedException;

    void disconnect(String ssid) throws ConfigDataInvalidException, NotLoggedInException, NetworkNotFoundException, EngineBusyException, ScriptFailureException, InterruptedException;

    boolean isProbeSuccessful(String ssid) throws ConfigDataInvalidException, NetworkNotFoundException, ProbeInconclusiveException, ProbeNegativeException, EngineBusyException, ScriptFailureException, InterruptedException;
}
