/*
 * Builds the login endpoint by appending a path to the configured server base URL.
 */
package com.nornerel.linkzzappmanager.constant;

public interface NetworkConstant {

    String LOGIN_URL = AppConstant.SERVER + "/auth/login";

}
