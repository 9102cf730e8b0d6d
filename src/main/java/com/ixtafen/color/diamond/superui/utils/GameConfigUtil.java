/*
 * Pairs each constant with a SharedPreferences key and a default value, reading and writing
 * through Tools. getValue and value() both read the key with the constant's default; setValue and
 * value(V) both write it. The returned value is cast to whatever type the caller assigns it to, so
 * that type must match what is stored under the key, which starts as the default's boxed type.
 * Defaults of null leave the caller to cope with a null result.
 */
package com.ixtafen.color.diamond.superui.utils;

import com.tjbaobao.framework.utils.Tools;

/**
 * <p>
 *     游戏设置工具类
 * </p>
 */
public enum  GameConfigUtil {
    IS_LOAD_LOCAL_RES_IMAGE("is_load_local_res_image",false),
    LOCAL_RES_VERSION("local_res_version",0),
    RECOMMEND("recommend",null),
    IS_LOAD_LOCAL_RES_TEXTURE("is_load_local_res_texture",false),
    IS_SUBSCRIBE("is_subscribe",false),
    IS_FIRST_GAME("is_first_game",true),
    INDEX_LIST_MODE_CARD_OPEN("index_list_mode_card_open",true),
    GAME_CONFIG_TEXTURE_ID("game_config_texture_id",1),
    GAME_CONFIG_IS_TINTING("game_config_is_tinting",false),
    IS_FIRST_FINISH("is_first_finish",false),
    GAME_PLAY_COUNT("game_play_count",0),
    GAME_CONFIG_VERSION("game_config_version",0),
    /**
     * Its default is a Long, so callers must read this key as a Long, not an Integer.
     */
    GAME_RES_NEW_DATE("game_res_new_date",1526313600000L),
    IS_FIRST_LAYER("is_first_layer",true),
    GAME_TIP_NUM("game_tip_num",5),
    GAME_FREE_UPLOAD_FILES("game_free_upload_files",null),
    IS_FIRST_GAME_TINTING("is_first_game_tinting",true),
    IS_SHOW_RATE("is_show_rate",true),
    INDEX_CARD_CODE_TOP("index_card_code_top",null),
    POLICY_RESULT("policy_result",false),
    IS_SHOW_POLICY("is_show_policy",false),
    SHOW_LAYER_NUM("show_layer_num", 0),
    IS_SUBSCRIBE_TRIAL("is_subscribe_trial",true),
    IS_SHOW_TUTORIAL("is_show_tutorial",true),
    Next_Card_Num("next_card_num",0),
    RECYCLE_MODEL_TUTORIAL("recycle_model_tutorial",true),
    IS_R_LIKE("is_r_like", true);

    private String key;
    private Object valueDef;
    GameConfigUtil(String key, Object valueDef) {
        this.key=key;
        this.valueDef=valueDef;
    }

    /**
     * 获取value
     * @param <V> 指定value的类型使用
     * @return value
     */
    public <V> V getValue(){
        // Unchecked cast: through erasure a type mismatch is not caught here but surfaces as a
        // ClassCastException at the caller's assignment.
        return (V) Tools.getSharedPreferencesValue(key,valueDef);
    }

    /**
     * 设置value
     * @param value value
     * @param <V> value的类型
     */
    public <V> void setValue(V value){
        Tools.setSharedPreferencesValue(key,value);
    }

    /**
     * 获取value
     * @param <V> 指定value的类型使用
     * @return value
     */
    public <V> V value(){
        // Same read as getValue.
        return (V) Tools.getSharedPreferencesValue(key,valueDef);
    }

    /**
     * 设置value
     * @param value value
     * @param <V> value的类型
     */
    public <V> void value(V value){
        // Same write as setValue.
        Tools.setSharedPreferencesValue(key,value);
    }
}
