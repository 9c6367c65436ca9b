/*
 * Configures and queues ApiRequestInfo requests on one shared Volley queue and delivers started,
 * completed and error events to their listeners. The package-level overloads build an
 * ApiRequestInfo, then the private versions apply a timeout policy, fire the started event and
 * queue the request. Responses come back through ApiRequestInfo and ApiRequestErrorHandler, which
 * call the fire methods here. setUp must run before any request is queued.
 */
package com.nornerel.linkzzappmanager.util.api;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntityBuilder;

public class ApiRequestHandler {

	/**
	 * Set by setUp; queueVolleyRequest uses it without a null check.
	 */
	private static RequestQueue mRequestQueue;

	public static void setUp(RequestQueue requestQueue) {
		mRequestQueue = requestQueue;
	}

	static<T> void initiateStandardApiRequest(Type typeOfT, Context context, int httpMethod, String urlString, String body, String bodyContentType, Map<String, String> headers, ApiRequestListener<T> listener) {
		initiateStandardApiRequest(new ApiRequestInfo<T>(typeOfT, context, httpMethod, urlString, body, bodyContentType, headers, listener));
	}

	static<T> void initiateStandardApiRequest(Type typeOfT, Context context, int httpMethod, String urlString, MultipartEntityBuilder body, Map<String, String> headers, ApiRequestListener<T> listener) {
		initiateStandardApiRequest(new ApiRequestInfo<T>(typeOfT, context, httpMethod, urlString, body, headers, listener));
	}

	static<T> void initiateLongerStandardApiRequest(Type typeOfT, Context context, int httpMethod, String urlString, String body, String bodyContentType, Map<String, String> headers, ApiRequestListener<T> listener) {
		initiateLongerStandardApiRequest(new ApiRequestInfo<T>(typeOfT, context, httpMethod, urlString, body, bodyContentType, headers, listener));
	}

	static<T> void initiateLongerStandardApiRequest(Type typeOfT, Context context, int httpMethod, String urlString, MultipartEntityBuilder body, Map<String, String> headers, ApiRequestListener<T> listener) {
		initiateLongerStandardApiRequest(new ApiRequestInfo<T>(typeOfT, context, httpMethod, urlString, body, headers, listener));
	}

	private static<T> void initiateStandardApiRequest(ApiRequestInfo<T> apiRequestInfo) {
		// A request without a context is dropped silently: no events fire and nothing is queued.
		if (apiRequestInfo.context==null) {
			return;
		}

		defaultVolleyRequestSetup(apiRequestInfo);

		// Fired before queueing, so onRequestStarted comes before the completed or error callback.
		fireStartedEvent(apiRequestInfo.listener);

		queueVolleyRequest(apiRequestInfo);
	}

	private static<T> void initiateLongerStandardApiRequest(ApiRequestInfo<T> apiRequestInfo) {
		if (apiRequestInfo.context==null) {
			return;
		}

		longerVolleyRequestSetup(apiRequestInfo);

		fireStartedEvent(apiRequestInfo.listener);

		queueVolleyRequest(apiRequestInfo);
	}

	/**
	 * Exceptions thrown by listener code are caught and printed here and in the other fire
	 * methods, so they never propagate into Volley's delivery.
	 */
	private static<T> void fireStartedEvent(ApiRequestListener<T> listener) {
		try {
			listener.onRequestStarted();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static<T> void fireCompletedEvent(ApiRequestListener<T> listener, T result) {
		try {
			listener.onRequestCompleted(result);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as above, but takes the listener from the request itself, as
	 * ApiRequestInfo.deliverResponse does.
	 */
	static<T> void fireCompletedEvent(ApiRequestInfo<T> apiRequestInfo, T result) {
		try {
			apiRequestInfo.listener.onRequestCompleted(result);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static<T> void fireErrorEvent(ApiRequestListener<T> listener, VolleyError error) {
		try {
			listener.onRequestError(error);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void queueVolleyRequest(ApiRequestInfo<?> apiRequestInfo) {
		mRequestQueue.add(apiRequestInfo.getVolleyRequest());
	}

	private static<T> void defaultVolleyRequestSetup(Request<T> request) {
		request.setShouldCache(false);
		// Volley's DefaultRetryPolicy takes a timeout in milliseconds, a retry count and a backoff
		// multiplier: here 50 seconds, no retries and no backoff.
		request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 0));
	}

	private static<T> void longerVolleyRequestSetup(Request<T> request) {
		// Unlike the default setup, this allows Volley's response cache.
		request.setShouldCache(true);
		// The timeout is 1,000,000 ms, about 16.7 minutes, still with zero retries.
		request.setRetryPolicy(new DefaultRetryPolicy(1000000, 0, 1));
	}

}
