/*
 * Thin wrapper over the default SharedPreferences for the given context. Reads return false or 0
 * for a missing key, so an absent setting looks the same as a stored false or 0. Writes null-check
 * the key, and for strings also the value, then save with apply, which updates memory at once and
 * writes to disk in the background.
 */
package com.pellalix.vr.video.player.hd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Objects;

public class PreferenceStore
{
    private SharedPreferences prefs;
    private String placeholder = "";

    public PreferenceStore(Context context)
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void requireKey(String key)
    {
        Objects.requireNonNull(key);
    }

    public void requireValue(String value)
    {
        Objects.requireNonNull(value);
    }

    public boolean getBoolean(String key)
    {
        return prefs.getBoolean(key, false);
    }

    public int getInt(String key)
    {
        return prefs.getInt(key, 0);
    }

    public void putBoolean(String key, boolean value)
    {
        requireKey(key);

        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value)
    {
        requireKey(key);

        prefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value)
    {
        requireKey(key);
        requireValue(value);

        prefs.edit().putString(key, value).apply();
    }

}
