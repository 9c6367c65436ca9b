package com.nornerel.linkzzappmanager.util.facade;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class SimpleHttpClient {

    /**
     * Posts the built entity, with its own content type, and returns the response's Set-Cookie
     * header, or null when there is none or the request fails.
     */
    String executeHttpPostGetHeader(String url, MultipartEntityBuilder multipartEntityBuilder) {
        HttpURLConnection connection = null;
        try {
            HttpEntity entity = multipartEntityBuilder.build();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The entity's own content type carries the multipart boundary, so a fixed type would
            // not match the body.
            connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
            OutputStream outputStream = connection.getOutputStream();
            entity.writeTo(outputStream);
            outputStream.close();
            // Sends the request and waits for the response, so the header below comes from it.
            connection.getResponseCode();
            // With several Set-Cookie headers, HttpURLConnection gives only the last one.
            return connection.getHeaderField("Set-Cookie");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
