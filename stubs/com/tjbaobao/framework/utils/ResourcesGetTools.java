// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Picks an image from the gallery (request 102) and crops one (request 105) through the
 * activity's results, which the activity hands to onActivityResult.
 */
public class ResourcesGetTools {
    private static final int REQUEST_GALLERY = 102;
    private static final int REQUEST_CUT = 105;
    /** onFail's error code when no app handles the request or its result cannot be read. */
    private static final int ERROR_UNAVAILABLE = -2;

    private final Activity activity;
    private OnResourcesGetListener listener;
    private Uri cutOutput;

    public ResourcesGetTools(Activity activity) {
        this.activity = activity;
    }

    public void setOnResourcesGetListener(OnResourcesGetListener listener) {
        this.listener = listener;
    }

    public void getImgByGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY);
    }

    /** Crops src into output, a uri the crop app may write to. */
    public void startCutFromGallery(Uri src, Uri output) {
        cutOutput = output;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.setClipData(ClipData.newRawUri(null, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CUT);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            fail(requestCode, ERROR_UNAVAILABLE);
        }
    }

    /**
     * On success 102 hands on the picked image's stream and 105 the crop output's path; otherwise
     * onFail gets the result code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CUT) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            fail(requestCode, resultCode);
        } else if (requestCode == REQUEST_CUT) {
            if (listener != null) {
                listener.onSuccess(requestCode, cutOutput == null ? null : cutOutput.getPath(), data);
            }
        } else {
            InputStream in = null;
            try {
                in = data == null || data.getData() == null ? null
                        : activity.getContentResolver().openInputStream(data.getData());
            } catch (FileNotFoundException e) {
                LogUtil.exception(e);
            }
            if (in == null) {
                fail(requestCode, ERROR_UNAVAILABLE);
            } else if (listener != null) {
                listener.onSuccess(requestCode, in, data);
            }
        }
    }

    private void fail(int requestCode, int errorCode) {
        if (listener != null) {
            listener.onFail(requestCode, errorCode);
        }
    }

    public interface OnResourcesGetListener {
        void onSuccess(int requestCode, InputStream in, Intent data);

        void onSuccess(int requestCode, String filePath, Intent data);

        void onFail(int requestCode, int errorCode);
    }
}
