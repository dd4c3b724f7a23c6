/*
 * Engine built on ClientEngine that keeps one instance and lets only one connect or disconnect run
 * at a time. getInstance builds and initializes the instance on first use and clears it again if
 * initialization fails with a declared exception; connect and disconnect take an atomic busy flag
 * and release it in finally before returning or throwing. isProbeSuccessful runs its script
 * without the flag.
 */
package com.a.a.error;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WifiEngine extends ClientEngine implements EngineApi {
     private final AtomicBoolean busy = new AtomicBoolean(false);

     private WifiEngine(ServiceParams serviceParams) {
         super(serviceParams);
     }

    public static synchronized WifiEngine getInstance(ServiceParams serviceParams) throws ConfigDataInvalidException, DefaultXmlFileNotFoundException, IOException {
        if (instance == null) {
            if (serviceParams == null) {
                // Parameters are needed only when the instance is first built; later calls return
                // the existing one whatever is passed.
                throw new IOException("Init parameters not supplied");
            }
            instance = new WifiEngine(serviceParams);
            try {
                instance.initialize();
            } catch (DefaultXmlFileNotFoundException e) {
                // Resetting to null on each declared failure means the next call builds a fresh
                // engine instead of reusing a half-initialized one.
                instance = null;
                throw e;
            } catch (ConfigDataInvalidException e2) {
                instance = null;
                throw e2;
            } catch (IOException e3) {
                instance = null;
                throw e3;
            }
        }
        // The inherited instance field is cast back to WifiEngine.
        return (WifiEngine) instance;
    }

    @Override
    public final int connect(String ssid, String username, String password) throws ConfigDataInvalidException, NetworkNotFoundException, RadiusRejectException, EngineBusyException, ScriptFailureException, OperationTimedOutException, UserInputRequiredException, CaptchaRequiredException, InterruptedException {
        // Credentials are checked before busy, so a null argument never marks the engine busy.
        // busy is checked and set in one step, so two callers can't both pass.
        if (username == null || password == null) {
            throw new IllegalArgumentException();
        } else if (!this.busy.compareAndSet(false, true)) {
            throw new EngineBusyException();
        } else {
            try {
                return executeConnectScript(ssid, username, password);
            } finally {
                this.busy.set(false);
            }
        }
    }

    @Override
    public final void disconnect(String ssid) throws ConfigDataInvalidException, NotLoggedInException, NetworkNotFoundException, EngineBusyException, ScriptFailureException, InterruptedException {
        // Same single-caller rule as connect: a second caller gets EngineBusyException instead of
        // waiting.
        if (!this.busy.compareAndSet(false, true)) {
            throw new EngineBusyException();
        }
        try {
            executeDisconnectScript(ssid);
        } finally {
            this.busy.set(false);
        }
    }

    @Override
    public final boolean isProbeSuccessful(String ssid) throws ConfigDataInvalidException, NetworkNotFoundException, ProbeInconclusiveException, ProbeNegativeException, EngineBusyException, ScriptFailureException, InterruptedException {
        return executeProbeScript(ssid);
    }
}
