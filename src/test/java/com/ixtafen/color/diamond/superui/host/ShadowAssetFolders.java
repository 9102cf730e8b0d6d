/*
 * Replaces AssetManager's native listing from SDK 34 up. It calls Robolectric's own listing and
 * folds every sub-path down to its first segment.
 */
package com.ixtafen.color.diamond.superui.host;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Host fix (robolectric.properties names it): Robolectric's AssetManager.list returns every file below
 * the folder with its sub-path, where Android returns the folder's own children only. The launcher
 * reads the texture group folders with list(), so this keeps the first name of each path.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAssetFolders extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
        // A null listing is passed back unchanged.
        if (all == null) return null;
        Set<String> children = new LinkedHashSet<>();
        // For example, "a/x.png", "a/y.png" and "b.png" become "a" and "b".
        for (String name : all) {
            int slash = name.indexOf('/');
            // The LinkedHashSet drops repeated folder names and keeps the order in which they are
            // first seen.
            children.add(slash < 0 ? name : name.substring(0, slash));
        }
        return children.toArray(new String[0]);
    }
}
