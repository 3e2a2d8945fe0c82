/*
 * Streams one file to a URL as a single multipart/form-data part and returns the server's reply as
 * text. The body is sent in chunks straight from the caller's stream, so no Content-Length is
 * needed and the file is never held whole in memory.
 */
package com.obrotix.videoshow.videoslide.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a stream as one file part of a multipart/form-data POST.
 */
public class HttpUploader {
    private static final String BOUNDARY = "----VideoShowUploadBoundary";

    /**
     * Returns the response body on an HTTP 2xx answer and null otherwise. The stream is read to
     * its end but not closed.
     */
    public static String upload(String url, InputStream in, String fieldName, String fileName) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // Chunked mode sends the body as it is written instead of buffering all of it to
            // measure its length.
            connection.setChunkedStreamingMode(0x8000);

            OutputStream out = connection.getOutputStream();
            // The blank line ends the part headers, and the raw file bytes follow directly.
            String head = "--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n";
            out.write(head.getBytes("UTF-8"));
            byte[] buffer = new byte[0x8000];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            // The two trailing dashes on the closing delimiter mark the last part and end the
            // body.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();

            // Reading the status completes the request; a 404, for example, returns null without
            // reading a body.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                return null;
            }
            InputStream response = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while ((count = response.read(buffer)) > 0) {
                body.write(buffer, 0, count);
            }
            response.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on every path, including the non-2xx return and any IOException.
            connection.disconnect();
        }
    }
}
