/*
 * Saves cookies as JSON strings in the app's shared preferences file and reads them back as
 * BasicClientCookie objects. The key is cookie_ plus name@domain and path, so adding a cookie with
 * the same name, domain and path replaces the stored one. getCookies skips every preference whose
 * key lacks that prefix, since the same file also holds the app's settings.
 */
package com.dorlezo.wallpaperspe.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorlezo.wallpaperspe.model.Consts;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps cookies in the app's preferences, one JSON entry per name, domain and path, so the cookies
 * of one run are sent again in the next.
 */
public class PersistentCookieStore {

    private static final String TAG = "PersistentCookieStore";
    /**
     * Example key: a cookie named sid for domain d and path / is stored as cookie_sid@d/.
     */
    private static final String COOKIE_PREFIX = "cookie_";

    private final SharedPreferences mPrefs;

    public PersistentCookieStore(Context context) {
        mPrefs = context.getSharedPreferences(Consts.PREFS_FILENAME, Context.MODE_PRIVATE);
    }

    public List<Cookie> getCookies() {
        final List<Cookie> cookies = new ArrayList<Cookie>();
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(COOKIE_PREFIX)) {
                try {
                    // Each stored value is parsed as a JSON object; an entry that fails to parse
                    // is logged and left out of the list.
                    JSONObject json = new JSONObject((String) entry.getValue());
                    BasicClientCookie cookie = new BasicClientCookie(json.getString("name"), json.getString("value"));
                    // A null domain or path is dropped from the JSON when saved, so optString's
                    // null default brings it back as null.
                    cookie.setDomain(json.optString("domain", null));
                    cookie.setPath(json.optString("path", null));
                    if (json.has("expiry")) {
                        // Expiry is kept as milliseconds since the epoch; without it, the cookie
                        // gets no expiry date.
                        cookie.setExpiryDate(new Date(json.getLong("expiry")));
                    }
                    cookies.add(cookie);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
        return cookies;
    }

    public void addCookie(Cookie cookie) {
        try {
            JSONObject json = new JSONObject();
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue());
            json.put("domain", cookie.getDomain());
            json.put("path", cookie.getPath());
            if (cookie.getExpiryDate() != null) {
                json.put("expiry", cookie.getExpiryDate().getTime());
            }
            String key = COOKIE_PREFIX + cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
            // commit writes to disk before returning, on the calling thread.
            mPrefs.edit().putString(key, json.toString()).commit();
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
