/*
 * Pins how StringToJson reads a server answer. Status and message are taken from the nested result
 * object first and from the top level after that, and the message ends at "Please try again".
 * Malformed input gives false or that default rather than an exception. getError reads the message
 * from a Volley error's response body, and getGroupID gives the first group's id or null.
 */
package com.nornerel.linkzzappmanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the log-in reads the server's answers. */
@RunWith(RobolectricTestRunner.class)
public class StringToJsonTest {

    @Test
    public void statusFallsBackToTheTopLevel() {
        assertTrue(new StringToJson("{\"result\":{\"status\":true}}").getStatus());
        // A false nested status still gives true when the top level says true, so the top level is
        // read whenever the nested value is false, not only when it is missing.
        assertTrue(new StringToJson("{\"result\":{\"status\":false},\"status\":true}").getStatus());
        assertFalse(new StringToJson("{\"result\":{\"status\":false},\"status\":false}").getStatus());
        assertFalse(new StringToJson("not json").getStatus());
    }

    @Test
    public void messageFallsBackToTheTopLevelThenADefault() {
        assertEquals("nested", new StringToJson("{\"result\":{\"message\":\"nested\"},\"message\":\"top\"}").getMessage());
        // An empty nested message counts as missing and falls through to the top-level one.
        assertEquals("top", new StringToJson("{\"result\":{\"message\":\"\"},\"message\":\"top\"}").getMessage());
        assertEquals("Please try again", new StringToJson("{\"result\":{}}").getMessage());
        assertEquals("Please try again", new StringToJson("not json").getMessage());
        // The JSON text holds a raw newline inside the string value, which must be accepted and
        // kept as it is.
        assertEquals("line 1\nline 2", new StringToJson("{\"message\":\"line 1\nline 2\"}").getMessage());
    }

    @Test
    public void errorMessageComesFromTheResponseBody() {
        assertEquals("Wrong password", StringToJson.getError(error("{\"result\":{\"message\":\"Wrong password\"}}")));
        assertEquals("", StringToJson.getError(error("<html>Bad gateway</html>")));
        // A VolleyError built from a message alone has no network response, and getError still
        // gives an empty string instead of failing.
        assertEquals("", StringToJson.getError(new VolleyError("timeout")));
    }

    @Test
    public void groupIdIsTheFirstGroupsOrNull() {
        assertEquals("7", new StringToJson("{\"result\":{\"profile\":{\"groups\":[{\"group_id\":\"7\"},{\"group_id\":\"8\"}]}}}").getGroupID());
        // An empty groups array and a missing profile both give null rather than an exception.
        assertNull(new StringToJson("{\"result\":{\"profile\":{\"groups\":[]}}}").getGroupID());
        assertNull(new StringToJson("{\"result\":{\"status\":true}}").getGroupID());
    }

    private static VolleyError error(String body) {
        return new VolleyError(new NetworkResponse(401, body.getBytes(), null, false));
    }
}
