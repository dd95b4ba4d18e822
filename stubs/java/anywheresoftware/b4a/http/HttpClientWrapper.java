// Replaces the B4A runtime's HTTP library: requests run on a background thread, replies raise events on the main thread.
package anywheresoftware.b4a.http;

import anywheresoftware.b4a.BA;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClientWrapper {
    private String eventName;

    public void Initialize(String eventName) {
        this.eventName = eventName.toLowerCase(BA.cul);
    }

    public static class HttpUriRequestWrapper {
        String method, url;
        byte[] body;
        InputStream stream;
        int length;

        public void InitializeGet(String url) {
            set("GET", url, null, null, 0);
        }

        public void InitializePost2(String url, byte[] data) {
            set("POST", url, data, null, data.length);
        }

        public void InitializePost(String url, InputStream in, int length) {
            set("POST", url, null, in, length);
        }

        private void set(String method, String url, byte[] body, InputStream stream, int length) {
            this.method = method;
            this.url = url;
            this.body = body;
            this.stream = stream;
            this.length = length;
        }
    }

    public static class HttpResponeWrapper {
        private byte[] body;

        HttpResponeWrapper(byte[] body) {
            this.body = body;
        }

        public String GetString(String encoding) throws IOException {
            return new String(body, encoding);
        }

        /** Copies the body to out on a background thread, then raises <event>_StreamFinish(Success, TaskId). */
        public void GetAsynchronously(final BA ba, String eventName, final OutputStream out, final boolean close, final int taskId) {
            final String event = eventName.toLowerCase(BA.cul) + "_streamfinish";
            final byte[] data = body;
            new Thread(new Runnable() {
                public void run() {
                    boolean success = true;
                    try {
                        out.write(data);
                        if (close)
                            out.close();
                    } catch (IOException e) {
                        success = false;
                        ba.setLastException(e);
                    }
                    final boolean done = success;
                    BA.handler.post(new Runnable() {
                        public void run() {
                            ba.raiseEvent(null, event, done, taskId);
                        }
                    });
                }
            }).start();
        }

        public void Release() {
            body = new byte[0];
        }
    }

    /**
     * Sends the request on a background thread. A 2xx reply raises <event>_ResponseSuccess(Response, TaskId);
     * another status <event>_ResponseError(Response, Reason, StatusCode, TaskId), a failed connection the
     * same with a null Response and StatusCode -1.
     */
    public boolean Execute(final BA ba, final HttpUriRequestWrapper request, final int taskId) {
        new Thread(new Runnable() {
            public void run() {
                HttpResponeWrapper response = null;
                String reason;
                int status = -1;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(request.url).openConnection();
                    c.setRequestMethod(request.method);
                    if (request.method.equals("POST")) {
                        c.setDoOutput(true);
                        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        if (request.stream != null)
                            c.setFixedLengthStreamingMode(request.length);
                        OutputStream out = c.getOutputStream();
                        if (request.body != null)
                            out.write(request.body);
                        else
                            copy(request.stream, out);
                        out.close();
                    }
                    status = c.getResponseCode();
                    reason = c.getResponseMessage();
                    InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (in != null) {
                        copy(in, body);
                        in.close();
                    }
                    response = new HttpResponeWrapper(body.toByteArray());
                } catch (IOException e) {
                    reason = e.toString();
                }
                final HttpResponeWrapper r = response;
                final String why = reason;
                final int code = status;
                BA.handler.post(new Runnable() {
                    public void run() {
                        if (code / 100 == 2)
                            ba.raiseEvent(null, eventName + "_responsesuccess", r, taskId);
                        else
                            ba.raiseEvent(null, eventName + "_responseerror", r, why, code, taskId);
                    }
                });
            }
        }).start();
        // B4A's Execute returns False and sends nothing when a request with the same task id is
        // still running. This stub never checks task ids and always returns true.
        return true;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
    }
}
