// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Blocking HTTP, to be called off the main thread. */
public class OKHttpUtil {
    /** GETs the url into destPath; false, with no file left, when it fails. */
    public static boolean download(String url, String destPath) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK
                    && FileUtil.copyFile(connection.getInputStream(), destPath)) {
                return true;
            }
        } catch (IOException e) {
            LogUtil.exception(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        FileUtil.delFileIfExists(destPath);
        return false;
    }
}
