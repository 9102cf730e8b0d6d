/*
 * Reads and writes per-image game state rows in tb_game_config through the static helpers of
 * TbBaseDAO. queryList turns a raw SQL result into ImageConfig objects. queryAll uses it directly,
 * and the lookups by image code and by code reach it through findFirst. Writes go through
 * ContentValues. saveConfig inserts a full row and stamps both first_time and change_time.
 * updateProgress and updateBgColor each change one field and refresh change_time, which queryAll
 * and findByImageCode sort on, newest first.
 */
package com.ixtafen.color.diamond.superui.config;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixtafen.color.diamond.superui.config.model.ImageConfig;
import com.tjbaobao.framework.database.dao.TbBaseDAO;
import com.tjbaobao.framework.utils.DateTimeUtil;

import java.util.ArrayList;

public class GameConfigDao extends TbBaseDAO {

    /**
     * Maps every row of the given query to an ImageConfig, reading each of the eleven columns
     * below by name, so the query is expected to return them all. It returns null rather than an
     * empty list when rawQuery gives no cursor, and an empty list when no row matches. The cursor
     * is closed in finally even if a read throws.
     */
    public static ArrayList<ImageConfig> queryList(String sql){
        ArrayList<ImageConfig> configList = null;
        Cursor cursor = rawQuery(sql);
        if(cursor!=null){
            try {
                 configList = new ArrayList<>();
                while (cursor.moveToNext()){
                    ImageConfig imageConfig = new ImageConfig();
                    imageConfig.setCode(getStringByColumn(cursor, "code"));
                    imageConfig.setCircleNum(getIntByColumn(cursor,"circle_num"));
                    imageConfig.setImageCode(getStringByColumn(cursor,"image_code"));
                    imageConfig.setBgColor(getStringByColumn(cursor,"bgColor"));
                    imageConfig.setBgImage(getStringByColumn(cursor,"bgImage"));
                    imageConfig.setBgType(getIntByColumn(cursor,"bgType"));
                    imageConfig.setGameTime(getIntByColumn(cursor,"game_time"));
                    imageConfig.setGameProgress(getFloatByColumn(cursor,"game_progress"));
                    imageConfig.setImagePath(getStringByColumn(cursor,"image_path"));
                    imageConfig.setFirstTime(getStringByColumn(cursor,"first_time"));
                    imageConfig.setChangeTime(getStringByColumn(cursor,"change_time"));
                    configList.add(imageConfig);
                }
            }finally {
                cursor.close();
            }
        }
        return configList;
    }
    public static ArrayList<ImageConfig> queryAll(){
        // Newest change first, because saveConfig and both update methods write the current time
        // into change_time.
        String sql = "Select * From tb_game_config ORDER BY `change_time` DESC";
        return queryList(sql);
    }
    /**
     * 通过公有的imageId查找配置
     */
    public static ImageConfig findByImageCode(String imageCode){
        // Single quotes are doubled to keep the value inside the SQL literal. A null imageCode becomes
        // the text "null" and matches only that string. The sort makes findFirst pick the most
        // recently changed row when several share an image code.
        String sql = "Select * From tb_game_config Where `image_code`='"+String.valueOf(imageCode).replace("'", "''")+"' order by `change_time` DESC";
        return findFirst(sql);
    }

    public static ImageConfig findByCode(String code){
        // Quoted the same way as findByImageCode. With no ORDER BY, findFirst takes whichever
        // matching row SQLite returns first.
        String sql = "Select * From tb_game_config Where `code`='"+String.valueOf(code).replace("'", "''")+"'";
        return findFirst(sql);
    }

    /**
     * Writes every column that queryList reads, taking each from the config except first_time and
     * change_time. Those two come from two separate DateTimeUtil calls, so they can differ
     * slightly.
     */
    public static long saveConfig(ImageConfig imageConfig){
        ContentValues values = new ContentValues();

        values.put("code",imageConfig.getCode());
        values.put("circle_num",imageConfig.getCircleNum());
        values.put("image_code",imageConfig.getImageCode());
        values.put("bgColor",imageConfig.getBgColor());
        values.put("bgImage",imageConfig.getBgImage());
        values.put("bgType",imageConfig.getBgType());
        values.put("game_time",imageConfig.getGameTime());
        values.put("game_progress",imageConfig.getGameProgress());
        values.put("image_path",imageConfig.getImagePath());
        values.put("first_time", DateTimeUtil.getNowMsTime());
        values.put("change_time",DateTimeUtil.getNowMsTime());

        return insert("tb_game_config",null,values);
    }
    public static long updateProgress(String code,float value){
        ContentValues values = new ContentValues();

        values.put("game_progress",value);
        values.put("change_time",DateTimeUtil.getNowMsTime());

        // The code is passed as a bound argument, so no quoting is needed, and every row with that
        // code gets the new progress.
        return update("tb_game_config",values,"code=?",new String[]{code});
    }

    public static long updateBgColor(String code,String bgColor){
        ContentValues values = new ContentValues();
        values.put("bgColor",bgColor);
        values.put("change_time",DateTimeUtil.getNowMsTime());
        return update("tb_game_config",values,"code=?",new String[]{code});
    }

    public static long deleteByCode(String code){
        return delete("tb_game_config","code=?",new String[]{code});
    }

    /**
     * Runs the full query and returns its first element. It returns null when the query gives no
     * cursor or no rows.
     */
    private static ImageConfig findFirst(String sql){
        ArrayList<ImageConfig> configList = queryList(sql);
        if(configList!=null&&configList.size()>0){
            return configList.get(0);
        }
        return null;
    }
}
