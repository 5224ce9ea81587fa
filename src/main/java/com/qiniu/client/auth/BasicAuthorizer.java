/*
 * Keeps the upload token in one field; reads return whatever was last set, or null before any set.
 */
package com.qiniu.client.auth;

public class BasicAuthorizer implements Authorizer {

    private String uploadToken;

    @Override
    public String getUploadToken() {
        return uploadToken;
    }

    @Override
    public void setUploadToken(String token) {
        uploadToken = token;
    }
}
