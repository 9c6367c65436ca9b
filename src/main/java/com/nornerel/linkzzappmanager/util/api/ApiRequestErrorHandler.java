/*
 * Volley error callback for one request. It routes every failure to that request's listener, after
 * first looking in the response body for a JSON deletion-error flag.
 */
package com.nornerel.linkzzappmanager.util.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequestErrorHandler implements Response.ErrorListener {
	ApiRequestInfo<?> requestInfo;

	ApiRequestErrorHandler(ApiRequestInfo<?> requestInfo) {
		this.requestInfo = requestInfo;
	}

	@Override
	public void onErrorResponse(final VolleyError error) {
		if (error!=null && error.networkResponse!=null && error.networkResponse.data!=null) {
			try {
				JSONObject errorResponseJsonObject = new JSONObject(new String(error.networkResponse.data));
				// optBoolean yields false when the key is absent or not a boolean, so ordinary
				// errors skip this branch.
				boolean isErrorOfDeletionNature = errorResponseJsonObject.optBoolean("delete_err");
				if (isErrorOfDeletionNature) {
					// Both deletion kinds currently go through the normal error handler.
					if (errorResponseJsonObject.optBoolean("is_parent")) {
						ApiRequestHandler.fireErrorEvent(this.requestInfo.listener, error);
					} else {
						ApiRequestHandler.fireErrorEvent(this.requestInfo.listener, error);
					}
					// Returning here keeps the listener from being notified a second time below.
					return;
				}
			} catch (JSONException e) {
				// A body that is not a JSON object falls through to the single generic
				// notification below.
				e.printStackTrace();
			}
		}
		ApiRequestHandler.fireErrorEvent(this.requestInfo.listener, error);
	}

	
}
