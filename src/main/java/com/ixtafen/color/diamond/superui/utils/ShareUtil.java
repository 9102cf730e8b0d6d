/*
 * Launches Android share intents aimed at a particular app or at any app, and records each attempt
 * for analytics. shareToTarget maps a clicked view id to a package name, logs the content type and
 * target to Adjust and Umeng, then delegates to startShareIntent. startShareIntent builds an
 * ACTION_SEND intent, picks its MIME type from the file path, attaches the file through a
 * FileProvider URI, pins it to the first matching activity and opens a chooser.
 * isShareAppInstalled is a separate pre-check that shows a toast when the target app is missing.
 */
package com.ixtafen.color.diamond.superui.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.v4.content.FileProvider;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.coeurdejeu.dazzly.R;
import com.tjbaobao.framework.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareUtil {
    /**
     * 分享到指定平台
     * @param shareTarget 分享目标
     * @param context context
     * @param filePath 分享内容文件路径
     * @param text 分享文本
     * @return 是否成功唤起对应app
     */
    public static boolean shareToTarget(@IdRes int shareTarget, Context context, String filePath, String text) {
        boolean isSuccess = false;
        Map<String, String> map = new HashMap<>();
        // A null path is recorded as a link share and sends no Adjust event.
        if (filePath == null) {
            map.put("type", "链接");
        } else {
            // Any path containing "mp4" counts as video, and every other path counts as an image.
            map.put("type", filePath.contains("mp4") ? "视频" : "图片");
            if (filePath.contains("mp4")) {
                Adjust.trackEvent(new AdjustEvent("ehbewn"));
            } else {
                Adjust.trackEvent(new AdjustEvent("41trdo"));
            }
        }
        // An unrecognised id leaves isSuccess false, but the analytics event below is still sent
        // without a "tag".
        switch (shareTarget) {
            case R.id.iv_share_ins:
                map.put("tag", "Instagram");
                isSuccess = startShareIntent("com.instagram.android", com.ixtafen.color.diamond.superui.R.string.toast_share_instagram_not_install, context, filePath, text);
                break;
            case R.id.iv_share_face:
                map.put("tag", "Facebook");
                isSuccess = startShareIntent("com.facebook.katana", com.ixtafen.color.diamond.superui.R.string.toast_share_facebook_not_install, context, filePath, text);
                break;
            case R.id.iv_share_more:
                map.put("tag", "Order");
                // A null package name skips app filtering, so the chooser lists every app that
                // accepts the intent.
                isSuccess = startShareIntent(null, 0, context, filePath, text);
                break;
            default:
                break;
        }
        // The share count is logged after every attempt, whether it succeeded or not.
        MobclickAgent.onEventValue(context, Tools.getResString(com.ixtafen.color.diamond.superui.R.string.umeng_SHARE_COUNT), map, 1);
        return isSuccess;
    }

    public static boolean isShareAppInstalled(@IdRes int shareTarget, Context context) {
        String uri = null;
        int tipResId = 0;
        switch (shareTarget) {
            case R.id.iv_share_ins:
                uri = "com.instagram.android";
                tipResId = com.ixtafen.color.diamond.superui.R.string.toast_share_instagram_not_install;
                break;
            case R.id.iv_share_face:
                uri = "com.facebook.katana";
                tipResId = com.ixtafen.color.diamond.superui.R.string.toast_share_facebook_not_install;
                break;
            default:
                break;
        }
        // Ids with no package, such as the "more" button, are treated as installed.
        if (uri == null) {
            return true;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(uri, 0);
            return info != null;

        } catch (PackageManager.NameNotFoundException e) {
            Tools.showToast(Tools.getResString(tipResId));
            return false;
        }
    }

    /**
     * 打开指定平台进行分享逻辑
     * @param packageName 平台包名
     * @param tipResId 未安装提示资源id
     * @param context context
     * @param filePath 分享内容文件路径
     * @param text 分享文本
     * @return 是否唤起预期app
     */
    public static boolean startShareIntent(String packageName, int tipResId, Context context, String filePath, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // With no file, the type is text/plain. With a file but no text, the type comes from the
        // extension, and stays unset if the path is neither jpg/png nor mp4. With both file and
        // text, a combined type string is used.
        if (filePath == null) {
            shareIntent.setType("text/plain");
        }else  if (text == null) {
            if (filePath.contains(".jpg") || filePath.contains(".png")) {
                shareIntent.setType("image/*");
            }else if (filePath.contains(".mp4")) {
                shareIntent.setType("video/mp4");
            }
        } else {
            shareIntent.setType("image/png;text/plain");
        }
        if (filePath != null){
            // The authority comes from resources and must match a FileProvider the app declares,
            // or getUriForFile fails.
            String authority = context.getResources().getString(com.ixtafen.color.diamond.superui.R.string.authorities);
            File file = new File(filePath);
            Uri imageUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                imageUri = FileProvider.getUriForFile(context, authority, file);
            } else {
                imageUri = FileProvider.getUriForFile(context, authority, file);
            }

            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // The grant flags let the receiving app open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (text != null) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
        boolean targetApp = true;
        if(packageName != null) {
            targetApp = false;
            // Picks the first resolved activity whose lowercased package or class name contains
            // packageName and pins the intent to that package. If there is no match, nothing
            // starts and false is returned.
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    if (info.activityInfo.packageName.toLowerCase().contains(packageName) ||
                            info.activityInfo.name.toLowerCase().contains(packageName)) {
                        targetApp = true;
                        shareIntent.setPackage(info.activityInfo.packageName);
                        break;
                    }
                }
            }
        }

        if (targetApp) {
            // Even when pinned to one package, the share still goes through a chooser titled with
            // share_tip.
            context.startActivity(Intent.createChooser(shareIntent, context.getString(com.ixtafen.color.diamond.superui.R.string.share_tip)));
            return true;
        }
        return false;
    }

}
