/*
 * Reads ad position ids from a UTF-8 properties file in the app's assets. Every public getter
 * reopens and reparses that file through load, so nothing is cached between calls. A file that
 * can't be read is logged and treated as empty, so callers get "" or an empty map rather than an
 * exception.
 */
package com.dalnezo.common.utils;

import android.content.Context;

import com.gamesdk.common.utils.DebugUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the ad positions from assets/ad_conf.properties: "banner" is the banner position id,
 * "interstitial.N" and "video.N" map game position N to a vivo position id.
 */
public class ConfUtil {
    private static final String TAG = "ConfUtil";
    private static final String CONF_FILE = "ad_conf.properties";

    public static String getBannerPositionId(Context context) {
        // Gives "" rather than null when the key is missing or the file could not be read.
        return load(context).getProperty("banner", "");
    }

    public static Map<Integer, String> getInterstitialPositions(Context context) {
        return getPositions(context, "interstitial.");
    }

    public static Map<Integer, String> getRewardVideoPositions(Context context) {
        return getPositions(context, "video.");
    }

    private static Map<Integer, String> getPositions(Context context, String prefix) {
        Properties conf = load(context);
        Map<Integer, String> positions = new HashMap<Integer, String>();
        for (String name : conf.stringPropertyNames()) {
            if (name.startsWith(prefix)) {
                // The text after the prefix must be an integer: "video.7" gives key 7, while
                // "video." or "video.x" throws NumberFormatException to the caller. "video.07" and
                // "video.7" both become 7, and whichever the key set yields last wins.
                positions.put(Integer.parseInt(name.substring(prefix.length())), conf.getProperty(name));
            }
        }
        return positions;
    }

    private static Properties load(Context context) {
        Properties conf = new Properties();
        try (InputStream in = context.getAssets().open(CONF_FILE)) {
            // Going through a UTF-8 reader keeps non-ASCII values intact, which the InputStream
            // overload of Properties.load, read as ISO-8859-1, would not.
            conf.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            // Whatever was parsed before the failure is still returned.
            DebugUtil.e(TAG, "读取配置失败：" + e);
        }
        return conf;
    }
}
