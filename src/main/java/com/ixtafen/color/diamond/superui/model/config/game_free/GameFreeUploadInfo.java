/*
 * A plain record with no behaviour. A new entry starts with isComplete false and uploadSessionUri
 * null until a caller fills them in.
 */
package com.ixtafen.color.diamond.superui.model.config.game_free;

import android.net.Uri;

/**
 * An entry of the upload queue (GameConfigUtil.GAME_FREE_UPLOAD_FILES, a JSON list): a local file,
 * its MIME type ("image/jpeg" for a preview, "application/json" for an exported config), whether
 * it has been uploaded, and the session of an upload under way.
 */
public class GameFreeUploadInfo {
    public String path;
    public boolean isComplete;
    public Uri uploadSessionUri;
    public String type;
}
