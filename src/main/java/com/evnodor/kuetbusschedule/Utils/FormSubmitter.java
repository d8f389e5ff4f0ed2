/*
 * Sends a url-encoded form by POST and turns the answer into text through UrlFetcher.read, falling
 * back to the exception's text on any failure.
 */
package com.evnodor.kuetbusschedule.Utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts a url-encoded form; answers its text, the error text or the failure's message, never null. */
public class FormSubmitter {

    public String post(String url, String formBody) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Must be set before getOutputStream, otherwise the connection does not accept a
            // request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(formBody.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // Codes of 400 and above carry their body on the error stream, and read turns a null
            // stream into an empty string. Example: a 404 answer gives its error page text.
            return UrlFetcher.read(connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream());
        } catch (Exception e) {
            // Some exceptions carry no message, so the class name keeps the result non-null.
            return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
        }
    }
}
