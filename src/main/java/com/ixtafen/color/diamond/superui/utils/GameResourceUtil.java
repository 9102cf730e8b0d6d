/*
 * Extends the framework's ConstantUtil to reuse its base paths and adds the game's resource
 * locations: local folders under the files path, download URLs built from a file name, and server
 * paths keyed by the app version. Each folder getter builds a path ending in a separator and calls
 * FileUtil.createFolder on it before returning, so callers append a file name directly. The static
 * fields are set during class initialization, loading two fonts from the application's assets, so
 * the first use of any member needs the application context to be available.
 */
package com.ixtafen.color.diamond.superui.utils;

import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;

import com.tjbaobao.framework.base.BaseApplication;
import com.tjbaobao.framework.utils.ConstantUtil;
import com.tjbaobao.framework.utils.DeviceUtil;
import com.tjbaobao.framework.utils.FileUtil;
import com.tjbaobao.framework.utils.Tools;

import java.io.File;

/**
 * <p>
 *     游戏资源工具类
 * </p>
 */
public class GameResourceUtil extends ConstantUtil {
    /**
     * Loaded when the class is initialized, not on first use of the font.
     */
    public static final Typeface regularTypeface=Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "font/Roboto-Regular.ttf");
    public static final Typeface boldTypeface=Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "font/Roboto-Bold.ttf");
    public static final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
    public static final String sharedKey=getSharedKey();
    /**
     * Read once at class load with a default of false and unboxed from the Object that Tools
     * returns.
     */
    public static final boolean isRootDevice= (boolean) Tools.getAppMetaData("root",false);


    /**
     * 商店分组图片本地保存路径
     * @return 缓存路径
     */
    public static String getGroupImageFolder(){
        // Returns the files path followed by gameRes, group_image and a separator.
        String folder= getFilesPath() + "gameRes" + File.separator + "group_image"+File.separator;
        FileUtil.createFolder(folder);
        return folder;
    }

    /**
     * 获取资源文件保存路径
     * @return 本地保存路径
     */
    public static String getResFolder(){
        String folder= getFilesPath() + "gameRes" + File.separator + "res"+File.separator;
        FileUtil.createFolder(folder);
        return folder;
    }

    /**
     * 图片保存地址
     * @return 本地路径
     */
    public static String getImageFolder(){
        String folder= getFilesPath() + "gameRes" + File.separator + "image"+File.separator;
        FileUtil.createFolder(folder);
        return folder;
    }

    /**
     * 获取资源图片的云端地址
     * @param fileName 文件名
     * @return 地址
     */
    public static String getResImageUrl(String fileName){
        // The file name is appended without encoding after the escaped folder separator, so it
        // must already be URL-safe; the other two URL builders follow the same rule.
        return "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/res_img%2F"+fileName+"?alt=media";
    }

    /**
     * 获取资源文件的云端地址
     * @param fileName 文件名
     * @return 地址
     */
    public static String getResUrl(String fileName){
        return "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/res%2F"+fileName+"?alt=media";
    }

    /**
     * 获取商店分类图片
     * @param fileName 文件名
     * @return 地址
     */
    public static String getGroupImageUrl(String fileName){
        return "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/res_group_img%2F"+fileName+"?alt=media";
    }

    /**
     * 游戏资源图片保存路径
     * @return 本地保存路径
     */
    public static String getGameImageFolder(){
        // Sits under the framework's image files path rather than the plain files path.
        String folder= getImageFilesPath() + "game"+File.separator;
        FileUtil.createFolder(folder);
        return folder;
    }

    /**
     * 获取免费版的 index images 保存路径
     * @return 本地路径
     */
    public static String getFreeIndexImageFolder(){
        // The free-edition folders sit under game_free rather than gameRes.
        String folder= getFilesPath() + "game_free"+File.separator+"index_image"+File.separator;
        FileUtil.createFolder(folder);
        return folder;
    }

    /**
     * 获取免费版 ResConfig 的保存路径
     * @return 本地路径
     */
    public static String getFreeResConfigFolder(){
        String folder= getFilesPath() + "game_free"+File.separator+"res_config"+File.separator;
        FileUtil.createFolder(folder);
        return folder;
    }

    /**
     * 获取免费版图片资源在服务器上的存储路径
     * @return folder名
     */
    public static String getFreeImagesRemotePath(){
        // The folder ends with a separator and the current app version, so each app version reads
        // its own remote folder.
        return "game_free_res/android/images"+ File.separator+ DeviceUtil.getAppVersion();
    }

    /**
     * 获取免费版资源在服务器上的存储路径
     * @return folder名
     */
    public static String getFreeResRemotePath(){
        return "game_free_res/android/res"+ File.separator+DeviceUtil.getAppVersion();
    }

    public static String getSharedKey(){
        return "YOUR_SHARED_KEY";
    }
}
