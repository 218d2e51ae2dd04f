/*
 * Builds a URL-encoded form body from the map, POSTs it over HttpURLConnection and reads the whole
 * reply back as text in the same charset. A non-200 status and a caught IOException both end in
 * null, so callers cannot tell them apart.
 */
package com.bririlia.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP helpers for the small requests the activity makes.
 */
public class HttpUtils {

    /**
     * POSTs params form-encoded with encode; returns the body on HTTP 200, else null, and null on
     * an I/O error.
     */
    public static String submitPostData(String url, Map<String, String> params, String encode) {
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // The separator goes only between pairs, so entries a=1 and b=2 give a=1&b=2
                    // in the map's iteration order; null or empty params give an empty body that
                    // is still POSTed.
                    if (body.length() > 0)
                        body.append('&');
                    body.append(URLEncoder.encode(entry.getKey(), encode)).append('=')
                            .append(URLEncoder.encode(entry.getValue(), encode));
                }
            }
            // The same charset name serves the percent-encoding, these bytes and the reply; an
            // unknown name throws UnsupportedEncodingException, which is an IOException, so the
            // method returns null.
            byte[] data = body.toString().getBytes(encode);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Five seconds to connect and five between reads; a timeout is an IOException and
            // gives null.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            // Only 200 is accepted: any other status, another 2xx included, returns null without
            // reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1)
                    result.write(buffer, 0, len);
                return result.toString(encode);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
