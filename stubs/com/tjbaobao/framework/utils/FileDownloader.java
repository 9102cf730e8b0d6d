// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.utils;

import com.tjbaobao.framework.base.BaseApplication;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileDownloader {
    /**
     * Where a downloaded url is kept: a file in the cache folder named by the url's MD5. A local
     * path (anything not http) is its own file.
     */
    public static String getFilePath(String url) {
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            String name = String.format("%032x", new BigInteger(1, digest));
            return BaseApplication.getContext().getCacheDir() + File.separator + "download" + File.separator + name;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
