package com.nornerel.linkzzappmanager.util.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.nornerel.linkzzappmanager.constant.NetworkConstant;
import com.nornerel.linkzzappmanager.manager.PreferenceManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApiRequest {

	private static ApiRequest apiRequest;

	private RequestQueue requestQueue;

	/**
	 * Must run before getInstance or any request; until it does, getInstance returns null and
	 * queueing fails on a null queue.
	 */
	public static void initialize(Context context) {
		apiRequest = new ApiRequest();
		apiRequest.requestQueue = Volley.newRequestQueue(context, new ProxyHurlStack());

		ApiRequestHandler.setUp(apiRequest.requestQueue);
	}

	public static ApiRequest getInstance() {
		return apiRequest;
	}

	/** Returns header with authorization header set to a Bearer with the given token.
	 * 
	 * @param token Token to set Bearer to
	 * @return The header with authorization header set.
	 */
	private static Map<String, String> getHeader(String token) {
		Map<String, String> headers = new HashMap<String, String>();

		headers.put("Authorization", "Bearer " + token);

		return headers;
	}

	/** Returns header with authorization header set to a Bearer with the given token
	 * and the client code header set.
	 *
	 * @param token Token to set Bearer to
	 * @param clientCode Value of the client code header
	 * @return The header with authorization and client code headers set.
	 */
	private static Map<String, String> getHeaderWithClientCode(String token, String clientCode) {
		Map<String, String> headers = new HashMap<>();

		headers.put("Authorization", "Bearer " + token);
		headers.put("ClientCode", clientCode);

		return headers;
	}

	public void login(Context context, String userName, String password, ApiRequestListener<String> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", userName);
            jsonObject.put("password", password);
            jsonObject.put("device_id", PreferenceManager.getDeviceIMEI(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The null headers are replaced by an empty map in ApiRequestInfo. The result comes back
        // as the raw body string.
        ApiRequestHandler.initiateStandardApiRequest(String.class,context,Request.Method.POST,NetworkConstant.LOGIN_URL,jsonObject.toString(), "application/json", null,listener);
    }

	/**
	 * Uses the first proxy the system selector returns for the URL. On any error, or when no
	 * selector exists, it connects directly.
	 */
	private static class ProxyHurlStack extends HurlStack {
		@Override
		protected HttpURLConnection createConnection(URL url) throws IOException {
			try {
				ProxySelector proxySelector = ProxySelector.getDefault();
				if (proxySelector!=null) {
					List<Proxy> proxyList = proxySelector.select(url.toURI());
					if (!proxyList.isEmpty()) {
						return (HttpURLConnection) url.openConnection(proxyList.get(0));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return (HttpURLConnection) url.openConnection();
		}
	}
}
