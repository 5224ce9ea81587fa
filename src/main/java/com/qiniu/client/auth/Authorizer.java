/*
 * Contract for storing and reading back an upload token string.
 */
package com.qiniu.client.auth;

public interface Authorizer {

    String getUploadToken();

    void setUploadToken(String token);
}
