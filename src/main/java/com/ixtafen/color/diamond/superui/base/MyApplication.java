/*
 * Process start-up: configures the ad SDK, analytics, the tjbaobao framework with its SQLite
 * schema, Paper storage, a vendor initializer and Adjust attribution. attachBaseContext installs
 * MultiDex before onCreate runs, so classes in secondary dex files can be loaded while these
 * libraries start. DatabaseSetup supplies the CREATE TABLE statements that DataBaseHelper runs to
 * build the database. AdjustLifecycleCallbacks forwards every activity's resume and pause to
 * Adjust for the life of the process.
 */
package com.ixtafen.color.diamond.superui.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.vendor.init.Initializer;
import com.ew.sdk.BaseApplication;
import com.ew.sdk.SDKAgent;
import com.tjbaobao.framework.database.DataBaseHelper;
import com.tjbaobao.framework.imp.DataBaseImp;
import com.umeng.commonsdk.UMConfigure;

import io.paperdb.Paper;

public class MyApplication extends BaseApplication {

    public static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();

        // These SDKAgent settings are applied here because Application.onCreate runs before any
        // activity's onCreate, and so before AppActivity calls SDKAgent.onCreate.
        SDKAgent.setTransparentNavBar(true);
        SDKAgent.setHomeShowInterstitial(false);
        SDKAgent.setUnityZoneId("rewardedVideo");
        SDKAgent.setVersionCheckEnable(false);

        // Initialised here so that the MobclickAgent resume and pause calls in AppActivity reach a
        // configured library.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);

        com.tjbaobao.framework.base.BaseApplication.init(this);
        // The schema provider is registered at start-up, before any screen can open the database
        // through DataBaseHelper.
        DataBaseHelper.setDataBaseImp(new DatabaseSetup());
        Paper.init(this);


        Initializer.init(this);
        // Adjust is set up last, after the other libraries have been initialised.
        initAdjust();
    }

    private void initAdjust() {
        // The environment constant tells Adjust to treat this traffic as production data.
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        Adjust.onCreate(config);
        // The callbacks are registered on the Application, so every activity reports resume and
        // pause, including those that do not extend AppActivity.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install needs the base context attached, so it follows super.attachBaseContext.
        // It still runs before onCreate.
        MultiDex.install(this);
    }

    /**
     * Holds the schema only. onCreate builds five tables and inserts no rows, and onUpgrade runs
     * no statements when the version number changes.
     */
    private static class DatabaseSetup implements DataBaseImp {
        @Override
        public void onCreate(SQLiteDatabase db) {
            // tb_image has no primary key or unique constraint, so two rows with the same code are
            // stored as separate rows.
            db.execSQL("create table tb_image" +
                    "( " +
                    "code varchar(36) ," +
                    "name varchar(36) ," +
                    "path varchar(255)," +
                    "group_code varchar(36)," +
                    "image_path varchar(255)," +
                    "circle_num integer," +
                    "layer_num integer," +
                    "color_group_size ," +
                    "is_free integer," +
                    "price reat," +
                    "state integer," +
                    "isRead integer default 0," +
                    "lock_type integer," +
                    "version integer default 0," +
                    "is_local integer default 0," +
                    "is_tutorial integer default 0," +
                    "is_finish integer default 0," +
                    "showAt integer default 0," +
                    "change_time varchar(19)" +
                    ");");

            // Here showAt and updatedAt are INTEGER columns, while the other tables keep
            // change_time as varchar(19) text.
            db.execSQL("create table tb_image_group " +
                    "( " +
                    "code varchar(36) ," +
                    "name varchar(36) ," +
                    "nameLanguage varchar(255) ," +
                    "img varchar(255) ," +
                    "title varchar(36) ," +
                    "bgColor varchar(9) ," +
                    "btColor varchar(9) ," +
                    "showAt INTEGER ," +
                    "updatedAt INTEGER " +
                    ");");

            // tb_game_config is the only table keyed on code, so inserting a second row with an
            // existing code fails instead of adding a duplicate.
            db.execSQL("create table tb_game_config " +
                    "(" +
                    "code varchar(36) primary key," +
                    "circle_num integer," +
                    "image_path varchar(255)," +
                    "image_code varchar(36)," +
                    "bgColor varchar(9)," +
                    "bgImage varchar(255)," +
                    "bgType integer," +
                    "game_time integer," +
                    "game_progress reat," +
                    "first_time varchar(19)," +
                    "change_time varchar(19)" +
                    ");");

            // type falls back to 0 when an insert leaves it out.
            db.execSQL("create table tb_texture_group" +
                    "( " +
                    "code varchar(36) ," +
                    "name varchar(36)," +
                    "isFree integer," +
                    "price reat," +
                    "subKey varchar(36)," +
                    "isBuy integer," +
                    "type integer default 0," +
                    "change_time varchar(19)" +
                    ");");

            // Rows are keyed by an autoincrement id, so several textures may share one code;
            // group_code ties each texture to a tb_texture_group code.
            db.execSQL("create table tb_texture" +
                    "( " +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "code varchar(36) ," +
                    "path varchar(255) ," +
                    "url varchar(255) ," +
                    "color integer ," +
                    "is_lock integer default 0," +
                    "lock_type varchar(18) ," +
                    "group_code varchar(36)" +
                    ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Only resume and pause are passed to Adjust; the other five lifecycle events do nothing.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }
        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override
        public void onActivityStarted(Activity activity) {}
        @Override
        public void onActivityStopped(Activity activity) {}
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override
        public void onActivityDestroyed(Activity activity) {}
    }
}
