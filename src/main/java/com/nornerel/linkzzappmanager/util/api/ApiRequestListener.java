/*
 * Base callback for API requests with empty hooks; subclasses override the events they need, and
 * ApiRequestHandler catches anything they throw.
 */
package com.nornerel.linkzzappmanager.util.api;

import com.android.volley.VolleyError;

public class ApiRequestListener<T extends Object> {

	ApiRequestInfo<T> requestInfo;

	public void onRequestStarted() throws Exception {

	}

	public void onRequestCompleted(T result) throws Exception {

	}

	public void onRequestError(VolleyError error) throws Exception {

	}

}
