/*
 * Wraps a server response body parsed as a JSON object and reads status, message and the first
 * group id from it. Each getter checks a nested "result" object before the top level. Parse
 * failures are logged rather than thrown, so every getter falls back to a default.
 */
package com.nornerel.linkzzappmanager.util;

import com.android.volley.VolleyError;
import com.nornerel.linkzzappmanager.manager.LogManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringToJson {

    private JSONObject data;

    public StringToJson(String jsonString) {

        // Turns each raw newline into the two characters backslash and n, so line breaks inside
        // string values become legal JSON escapes.
        jsonString = jsonString.replaceAll("\n", "\\\\n");

        try {

            // If parsing fails, data stays null; the getters then hit an exception, log it and
            // return their defaults.
            this.data = new JSONObject(jsonString);

        } catch (JSONException e) {

            LogManager.ShowLog(LogManager.STJERROR,"wrong json data "+e.getMessage());

        }
    }

    public boolean getStatus(){

        boolean status = false;

        try {

            status = this.data.getJSONObject("result").getBoolean("status");

        } catch (Exception e){

            LogManager.ShowLog(LogManager.STJERROR,"wrong json data 2 "+e.getMessage());

        }

        // A false from result.status also triggers the top-level lookup, so
        // {"result":{"status":false},"status":true} yields true.
        if(!status){

            try {
                status = this.data.getBoolean("status");

            } catch (Exception e){

                LogManager.ShowLog(LogManager.STJERROR,"wrong json data 2 "+e.getMessage());

            }

        }

        return status;

    }

    public String getMessage(){

        String text="";

        try {

            text = this.data.getJSONObject("result").getString("message");

        } catch (Exception e){

            LogManager.ShowLog(LogManager.STJERROR,"wrong json 3.1 "+e.getMessage());
        }

        // An empty message counts as missing, so the top-level "message" is tried next.
        if(text.equals("")){

            try {

                text = this.data.getString("message");

            } catch (Exception e){

                LogManager.ShowLog(LogManager.STJERROR,"wrong json 3.2 "+e.getMessage());
            }

        }

        // When neither location gives text, the caller gets the fixed fallback "Please try again".
        return (text.equals("") ? "Please try again" : text);

    }

    /**
     * Reads result.message from the body of a Volley error response; returns an empty string when
     * there is no response or no such field.
     */
    public static String getError(VolleyError error){

        String text="";


        try {

            JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));

            text = jsonObject.getJSONObject("result").getString("message");

        } catch (Exception e){

            LogManager.ShowLog(LogManager.STJERROR,"wrong json data 4 "+e.getMessage());

        }

        return text;
    }

    public String getGroupID(){

        ArrayList<String> groupIds = new ArrayList<>();

        try {

            JSONArray jsonArray = this.data.getJSONObject("result").getJSONObject("profile").getJSONArray("groups");

            for(int i=0; i<jsonArray.length(); i++){

                groupIds.add(jsonArray.getJSONObject(i).getString("group_id"));

            }

        } catch (Exception e)  {

            LogManager.ShowLog(LogManager.STJERROR,"wrong json data 5 "+e.getMessage());

        }

        // Only the first group id is returned, for example groups
        // [{"group_id":"7"},{"group_id":"9"}] gives "7"; the result is null when the groups array
        // is absent or empty.
        return (groupIds.size() > 0 ? groupIds.get(0) : null);

    }
}
