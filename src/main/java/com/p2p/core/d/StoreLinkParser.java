/*
 * Fills errorCode and storeLink from a JSON object at construction; calling parse again overwrites
 * both.
 */
package com.p2p.core.d;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class StoreLinkParser
{
    public String errorCode;
    public String storeLink;

    public StoreLinkParser(JSONObject object)
    {
        parse(object);
    }

    public void parse(JSONObject object)
    {
        try
        {
            // getString throws when "error_code" is absent, and the catch then skips the StoreLink
            // read, leaving storeLink as it was.
            errorCode = object.getString("error_code");
            storeLink = object.optString("StoreLink");
            Log.e("mall_url","link="+storeLink);

        } catch (JSONException je)
        {
            je.printStackTrace();
        }
    }
}
