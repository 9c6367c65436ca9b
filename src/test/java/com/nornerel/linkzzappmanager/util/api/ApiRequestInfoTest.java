/*
 * Exercises both ends of ApiRequestInfo without a network. parseNetworkResponse turns a 200 body
 * into a result chosen by the target Type, and deliverError routes a failure to the listener. The
 * request helper builds a POST whose listener only counts onRequestError calls in errors, and each
 * error case resets that count before checking for exactly one call.
 */
package com.nornerel.linkzzappmanager.util.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How a request turns the server's answer into a result or an error event. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestInfoTest {

    /**
     * Shared with the listener built in request; it is reset to zero before each deliverError so
     * that calls from an earlier body don't add up.
     */
    private int errors;

    private <T> ApiRequestInfo<T> request(Type type) {
        return new ApiRequestInfo<>(type, RuntimeEnvironment.getApplication(), Request.Method.POST,
                "https://api.server.example/api/auth/login", "{}", null, null, new ApiRequestListener<T>() {
                    @Override
                    public void onRequestError(VolleyError error) {
                        errors++;
                    }
                });
    }

    /**
     * Content-Type is the only header set, and the parse results depend on it, as the text/html
     * case in reportsParseErrors shows.
     */
    private static NetworkResponse response(int status, String contentType, String body) {
        return new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", contentType), false);
    }

    private <T> T parse(Type type, String contentType, String body) {
        // The explicit type witness fixes T from the caller, because a plain Type argument gives
        // request nothing to infer it from.
        Response<T> response = this.<T>request(type).parseNetworkResponse(response(200, contentType, body));
        assertTrue(response.isSuccess());
        return response.result;
    }

    @Test
    public void parsesEachTargetType() throws Exception {
        String json = "application/json; charset=utf-8";
        // assertSame shows that an Empty target yields the shared Empty.instance even for a body
        // that is not JSON, so the body is not read.
        assertSame(ApiRequestInfo.Empty.instance, parse(ApiRequestInfo.Empty.class, "text/plain", "anything"));
        assertEquals("plain text", parse(String.class, "text/plain", "plain text"));
        assertEquals(3, this.<JSONObject>parse(JSONObject.class, json, "{\"id\":3}").getInt("id"));
        assertEquals(2, this.<JSONArray>parse(JSONArray.class, json, "[1,2]").length());
        // A Gson TypeToken supplies the parameterised Map type, so the value 3 comes back as an
        // Integer.
        Map<String, Integer> map = parse(new TypeToken<Map<String, Integer>>() {}.getType(), json, "{\"id\":3}");
        assertEquals(Integer.valueOf(3), map.get("id"));
    }

    @Test
    public void reportsParseErrors() {
        // A valid JSON body still gives a ParseError when it is served as text/html, so a JSON
        // target also needs a JSON content type.
        Response<?> html = request(JSONObject.class).parseNetworkResponse(response(200, "text/html", "{\"id\":3}"));
        assertTrue(html.error instanceof ParseError);
        Response<?> broken = request(JSONObject.class).parseNetworkResponse(response(200, "application/json", "{id"));
        assertTrue(broken.error instanceof ParseError);
    }

    @Test
    public void givesExactlyOneErrorEventPerError() {
        // The bodies cover a delete error flagged as parent, a plain delete error, a nested result
        // message and a non-JSON body; each must reach onRequestError exactly once, neither zero
        // times nor twice.
        String[] bodies = {"{\"delete_err\":true,\"is_parent\":true}", "{\"delete_err\":true}",
                "{\"result\":{\"message\":\"Wrong\"}}", "not json"};
        for (String body : bodies) {
            errors = 0;
            request(String.class).deliverError(new VolleyError(response(401, "application/json", body)));
            // Passing the body as the assertion message names the case that failed.
            assertEquals(body, 1, errors);
        }
        errors = 0;
        // A timeout with no response at all must still reach the listener once.
        request(String.class).deliverError(new VolleyError("timeout"));
        assertEquals(1, errors);
    }
}
