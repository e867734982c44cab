// Stands in for Firebase Functions' HttpsCallableReference: makes the callable request (a JSON POST
// of {"data": ...}) on a background thread and completes the task with the reply's "result" as
// HashMap/ArrayList values, or fails it with FirebaseFunctionsException on an "error" reply.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.functions.FirebaseFunctionsException.Code;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Each call starts a new thread and returns the task at once, so its outcome reaches callers only
 * through that task.
 */
public class HttpsCallableReference {
    private final String url;

    HttpsCallableReference(String url) {
        this.url = url;
    }

    public Task<HttpsCallableResult> call(Object data) {
        TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                // This stub sends no Authorization header and sets no timeout, unlike Firebase
                // Functions, which adds the signed-in user's ID token and times calls out after 70
                // seconds by default.
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(new JSONObject().put("data", JSONObject.wrap(data)).toString().getBytes(StandardCharsets.UTF_8));
                }
                int status = conn.getResponseCode();
                InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                String body = in == null ? "{}" : read(in);
                JSONObject reply = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                JSONObject error = reply.optJSONObject("error");
                if (error == null && status == 200 && reply.has("result")) {
                    source.setResult(new HttpsCallableResult(decode(reply.get("result"))));
                    return;
                }
                Code code = error == null ? Code.INTERNAL : Code.UNKNOWN;
                for (Code c : Code.values()) {
                    if (error != null && c.name().equals(error.optString("status"))) {
                        code = c;
                    }
                }
                String message = error != null ? error.optString("message", code.name()) : "HTTP " + status;
                source.setException(new FirebaseFunctionsException(message, code, error == null ? null : decode(error.opt("details"))));
            } catch (Exception e) {
                source.setException(new FirebaseFunctionsException(e.toString(), Code.UNAVAILABLE, null));
            }
        }).start();
        return source.getTask();
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static Object decode(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, decode(o.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                list.add(decode(a.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
