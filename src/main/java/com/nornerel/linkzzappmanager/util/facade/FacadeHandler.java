/*
 * Routes a CMS login request through a ManageCms helper, which uses this object's shared
 * SimpleHttpClient and returns the header string from the POST.
 */
package com.nornerel.linkzzappmanager.util.facade;

import org.apache.http.entity.mime.MultipartEntityBuilder;

public class FacadeHandler {

    private SimpleHttpClient connection;
    private ManageCms manageCms;

    public FacadeHandler() {
        manageCms = new ManageCms(this);
    }

    /**
     * Created on first use, then reused for later requests from the helper.
     */
    SimpleHttpClient getConnection() {
        if (connection == null) {
            connection = new SimpleHttpClient();
        }
        return connection;
    }


    public String getCmsCookie(String url, MultipartEntityBuilder multipartEntityBuilder) {
        return manageCms.getCms(url, multipartEntityBuilder);
    }

}
