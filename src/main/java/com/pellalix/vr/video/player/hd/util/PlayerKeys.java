/*
 * Static holder for the player mode key string.
 */
package com.pellalix.vr.video.player.hd.util;

public abstract class PlayerKeys
{
    public static String playerModeKey = "KEY_PLAYER_MODE";
}
