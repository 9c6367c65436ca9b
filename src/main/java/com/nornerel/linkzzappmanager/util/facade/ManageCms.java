package com.nornerel.linkzzappmanager.util.facade;

import org.apache.http.entity.mime.MultipartEntityBuilder;

public class ManageCms {
    private FacadeHandler facadeHandler;

    ManageCms(FacadeHandler facadeHandler) {
        this.facadeHandler = facadeHandler;
    }

    String getCms(String httpUrl, MultipartEntityBuilder multipartEntityBuilder) {
        // The login path is appended as is, so a base URL ending in a slash gives a double slash.
        String url = httpUrl + "/login";
        return facadeHandler.getConnection().executeHttpPostGetHeader(url, multipartEntityBuilder);
    }
}
