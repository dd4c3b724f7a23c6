// Stand-in for the carrier's client portal (JSON over HTTP POST), which can't be had here: a JDK
// HTTP server on 127.0.0.1 for the app's JSONPortalServices. Point the app at it with the
// SET_ServiceUrls setting (url("/")). It hands out the push-message project id, enrols the device
// a Register request names (portal user id and password, and an encryption key that it pushes to
// the device as command 1007 through the push service: see pushes), and answers CheckIn and
// GetConfiguration, whose requests and answers are encrypted with the device's key (SoapCipher).
// busy(minutes) makes it answer every request 503 with a BusyResultItem.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelvatix.wi_fi.SoapCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public final class PortalServer {
    private static final String API = "/api/clients/VzwWiFi/";
    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    /** The push-message project id this portal sends its pushes under. */
    public final String projectId = String.valueOf(100000000000L + (random.nextLong() >>> 24) % 900000000000L);
    /** Enrolled devices by DeviceUUID: phone, push registration id, user id, password, key. */
    public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /**
     * Messages for the push service to deliver: registration_id, command, commandGuid and
     * commandParameter, as the service hands them to the app.
     */
    public final LinkedBlockingQueue<Map<String, String>> pushes = new LinkedBlockingQueue<>();
    private volatile int busyMinutes = 0;

    public PortalServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(API, this::handle);
        http.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /** Answers every later request as busy, to retry within the minutes (0 serves again). */
    public void busy(int minutes) {
        busyMinutes = minutes;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String action = ex.getRequestURI().getPath().substring(API.length());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (busyMinutes > 0) {
                Map<String, Object> busy = new LinkedHashMap<>();
                busy.put("ResultCode", 2);
                busy.put("RetryWindowStartInMinutes", 0);
                busy.put("RetryWindowEndInMinutes", busyMinutes);
                answer(ex, 503, gson.toJson(busy));
            } else if (!"POST".equals(ex.getRequestMethod())) {
                answer(ex, 405, "");
            } else if (action.equals("GetGcmProjectID")) {
                answer(ex, 200, gson.toJson(projectId));
            } else if (action.equals("Register")) {
                answer(ex, 200, gson.toJson(register(gson.fromJson(body, JsonObject.class))));
            } else if (action.equals("CheckIn") || action.equals("GetConfiguration")) {
                JsonObject request = gson.fromJson(body, JsonObject.class);
                Map<String, String> device = devices.get(request.get("DeviceUUID").getAsString());
                if (device == null) {
                    answer(ex, 404, "");
                    return;
                }
                SoapCipher cipher = new SoapCipher();
                // Throws for a request that was not encrypted with the device's key.
                cipher.decode(request.get("EncryptedRequestItem").getAsString(), SoapCipher.toKey(device.get("key")));
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("ResultCode", 0);
                result.put("ResultMessage", "");
                result.put("DeviceUUID", device.get("uuid"));
                if (action.equals("CheckIn")) {
                    result.put("EnrollmentPolicyResult", policy(true, null));
                    result.put("IssuedDeviceCommands", new Object[0]);
                } else {
                    result.put("Directories", new Object[0]);
                }
                answer(ex, 200, cipher.encode(gson.toJson(result), SoapCipher.toKey(device.get("key"))));
            } else {
                answer(ex, 404, "");
            }
        } catch (Exception e) {
            answer(ex, 400, "");
        }
    }

    /**
     * Enrols the device the request's DeviceProperties name. The policy wants a phone number and a
     * push registration id, through which the device's key is sent.
     */
    private Map<String, Object> register(JsonObject request) {
        JsonObject props = request.getAsJsonObject("DeviceProperties");
        String phone = text(props, "PhoneNumber");
        String pushId = text(props, "GoogleClientRegistrationID");
        Map<String, Object> result = new LinkedHashMap<>();
        if (phone.isEmpty() || pushId.isEmpty()) {
            result.put("ResultCode", 1);
            result.put("ResultMessage", "The device could not be enrolled.");
            result.put("EnrollmentPolicyResult",
                    policy(false, phone.isEmpty() ? "No phone number." : "No push registration."));
            return result;
        }
        String uuid = text(props, "WiFiClientAppInstallGuid");
        Map<String, String> device = new ConcurrentHashMap<>();
        device.put("uuid", uuid.isEmpty() ? UUID.randomUUID().toString() : uuid);
        device.put("phone", phone);
        device.put("pushId", pushId);
        device.put("user", phone + "@auth.example");
        device.put("password", Long.toString(random.nextLong() >>> 1, 36));
        byte[] key = new byte[16];
        random.nextBytes(key);
        device.put("key", Base64.getEncoder().encodeToString(key));
        devices.put(device.get("uuid"), device);

        Map<String, String> push = new LinkedHashMap<>();
        push.put("registration_id", pushId);
        push.put("command", "1007");
        push.put("commandGuid", UUID.randomUUID().toString());
        push.put("commandParameter", device.get("key"));
        pushes.add(push);

        result.put("ResultCode", 0);
        result.put("ResultMessage", "");
        result.put("DeviceUUID", device.get("uuid"));
        result.put("UserID", device.get("user"));
        result.put("NetworkPassword", device.get("password"));
        result.put("EnrollmentPolicyResult", policy(true, null));
        result.put("SentEncryptionKey", true);
        return result;
    }

    private static Map<String, Object> policy(boolean passed, String failure) {
        Map<String, Object> policy = new LinkedHashMap<>();
        policy.put("Result", passed);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("FailureType", 1);
        item.put("FailureMessage", failure);
        policy.put("FailureItems", failure == null ? new Object[0] : new Object[] { item });
        return policy;
    }

    private static String text(JsonObject object, String name) {
        return object == null || object.get(name) == null || object.get(name).isJsonNull() ? ""
                : object.get(name).getAsString();
    }

    private static void answer(HttpExchange ex, int status, String text) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        PhoneHomeServer.answer(ex, status, text);
    }
}
