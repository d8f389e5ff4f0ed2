/*
 * Fetches a URL with a plain GET and turns the body into a UTF-8 string; read is shared with
 * FormSubmitter.
 */
package com.evnodor.kuetbusschedule.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** HTTP GET: the body of a 200 answer, otherwise null. */
public class UrlFetcher {

    public String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any other code, such as 404 or 500, yields null without reading the body.
            return connection.getResponseCode() == 200 ? read(connection.getInputStream()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    static String read(InputStream in) throws IOException {
        // Lets FormSubmitter pass a possibly null error stream and still get a string.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // Decoding only after every chunk is collected keeps a multi-byte character intact when it
        // is split across two 4096-byte reads.
        return out.toString("UTF-8");
    }
}
