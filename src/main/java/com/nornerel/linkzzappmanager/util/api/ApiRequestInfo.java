/*
 * Volley request that carries the target result type, the body, headers and listener, and turns
 * the raw response into that type. A body is either a string with its content type or a multipart
 * entity built at construction. getBody and getBodyContentType both prefer the entity.
 * parseNetworkResponse picks a decoding by typeOfT, and the result then reaches deliverResponse,
 * which passes it to the listener through ApiRequestHandler.
 */
package com.nornerel.linkzzappmanager.util.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequestInfo<T> extends Request<T> {

	/**
	 * Also linked back to this request through listener.requestInfo in the constructors.
	 */
	ApiRequestListener<T> listener;

	/**
	 * Selects the decoding in parseNetworkResponse: Empty, String, JSONArray, JSONObject, or any
	 * other type through Gson.
	 */
	private Type typeOfT;
	public Context context;
	private String body;
	private HttpEntity entity;
	private Map<String, String> headers;
	private String contentType;

	/**
	 * Marker result type for calls whose response body is ignored; the one shared instance is
	 * returned as the result.
	 */
	static class Empty {
		static Empty instance = new Empty();
	}

	ApiRequestInfo(Type typeOfT, Context context, int httpMethod, String urlString, String body, String bodyContentType, Map<String, String> headers, ApiRequestListener<T> listener) {
		// The error handler cannot receive this before super() returns, so it is created with null
		// and given this request right after.
		super(httpMethod, urlString, new ApiRequestErrorHandler(null));

		((ApiRequestErrorHandler) getErrorListener()).requestInfo = this;

		listener.requestInfo = this;
		
		this.typeOfT = typeOfT;
		this.context = context;
		this.body = body;
		this.contentType = bodyContentType;
		this.listener = listener;
		
		// An empty map replaces null so that getHeaders never hands null to Volley.
		if (headers==null) {
			headers = new HashMap<>();
		}
		this.headers = headers;
	}

	ApiRequestInfo(Type typeOfT, Context context, int httpMethod, String urlString, MultipartEntityBuilder body, Map<String, String> headers, ApiRequestListener<T> listener) {
		super(httpMethod, urlString, new ApiRequestErrorHandler(null));

		((ApiRequestErrorHandler) getErrorListener()).requestInfo = this;

		listener.requestInfo = this;
		
		this.typeOfT = typeOfT;
		this.context = context;
		// With a null builder no entity is set, and the string body is left null, so getBody
		// returns null.
		if(body != null) {
			this.entity = body.build();
		}
		this.listener = listener;
		
		if (headers==null) {
			headers = new HashMap<>();
		}
		this.headers = headers;
	}

	private static final String PROTOCOL_CHARSET = "utf-8";
	private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

	@Override
	public byte[] getBody() {
		if (this.entity != null) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			try {
				this.entity.writeTo(outputStream);
			} catch (IOException e) {
				// On a write failure, the bytes written so far are still returned.
				VolleyLog.e("IOException writing to ByteArrayOutputStream");
			}
			return outputStream.toByteArray();
		} else {
			try {
				// Strings are sent as UTF-8 bytes; a null body means no body bytes.
				return this.body == null ? null : this.body.getBytes(PROTOCOL_CHARSET);
			} catch (UnsupportedEncodingException uee) {
				return null;
			}
		}
	}

	@Override
	protected void deliverResponse(T result) {
		ApiRequestHandler.fireCompletedEvent(this, result);
	}

	@Override
	public Map<String, String> getHeaders() {
		return this.headers;
	};

	@Override
	public String getBodyContentType() {
		// Priority: the multipart entity's content type, then the caller's type, then JSON with
		// UTF-8.
		if (this.entity != null) {
			return this.entity.getContentType().getValue();
		} else if (this.contentType != null){
			return this.contentType;
		} else {
			return PROTOCOL_CONTENT_TYPE;
		}
	};

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			if (this.typeOfT==Empty.class) {
				// Empty skips decoding the body entirely.
				return (Response<T>) Response.success(Empty.instance, HttpHeaderParser.parseCacheHeaders(response));
			}
			// The charset comes from the Content-Type header, with UTF-8 when the header names
			// none.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, Consts.UTF_8.name()));
			if (this.typeOfT==String.class) {
				// String results skip the content-type check below.
				return (Response<T>) Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
			}
			// The response Content-Type is stored in the same field getBodyContentType reads.
			contentType = response.headers.get("Content-Type");
			// startsWith allows parameters, so "application/json; charset=utf-8" passes, while
			// "text/html" goes to the ParseError below.
			if (contentType!=null && contentType.startsWith("application/json")) {
				if (this.typeOfT==JSONArray.class) {
					return (Response<T>) Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
				}
				if (this.typeOfT==JSONObject.class) {
					return (Response<T>) Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
				}
				// Gson maps the text into typeOfT; malformed JSON throws JsonSyntaxException,
				// which is caught below.
				return Response.success(new Gson().fromJson(jsonString, this.typeOfT), HttpHeaderParser.parseCacheHeaders(response));
			}
			// A ParseError with no cause, which Volley routes to ApiRequestErrorHandler.
			return Response.error(new ParseError());
		} catch (UnsupportedEncodingException | JSONException | JsonSyntaxException e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}
	}

	/**
	 * Returns this object itself, since the request info is the Volley request.
	 */
	Request<T> getVolleyRequest() {
		return this;
	}
}
