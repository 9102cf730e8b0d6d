/*
 * Persists image groups in tb_image_group. queryList maps rows to ImageGroup and backs findByName
 * through findFirst, while queryNames reads only names on its own cursor. saveGroup inserts a row,
 * and updateNameLanguage rewrites one column by code. Unlike the image tables, no change_time is
 * stored or refreshed here.
 */
package com.ixtafen.color.diamond.superui.config;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixtafen.color.diamond.superui.config.model.ImageGroup;
import com.tjbaobao.framework.database.dao.TbBaseDAO;

import java.util.ArrayList;
import java.util.List;

public class ImageGroupDao extends TbBaseDAO {
    /**
     * Returns null when there is no cursor and an empty list when no row matches. showAt is read
     * directly as a long from its column index, so it keeps values beyond int range. The cursor is
     * closed in finally.
     */
    public static List<ImageGroup> queryList(String sql){
        List<ImageGroup> groupList = null;

        Cursor cursor = rawQuery(sql);
        if(cursor!= null){
            try {
                groupList = new ArrayList<>();
                while (cursor.moveToNext()){
                    ImageGroup imageGroup = new ImageGroup();
                    imageGroup.setCode(getStringByColumn(cursor,"code"));
                    imageGroup.setName(getStringByColumn(cursor,"name"));
                    imageGroup.setImg(getStringByColumn(cursor,"img"));
                    imageGroup.setNameLanguage(getStringByColumn(cursor,"nameLanguage"));
                    imageGroup.setBgColor(getStringByColumn(cursor,"bgColor"));
                    imageGroup.setShowAt(cursor.getLong(cursor.getColumnIndex("showAt")));
                    groupList.add(imageGroup);
                }
            }finally {
                cursor.close();
            }
        }
        return groupList;
    }

    public static List<String> queryNames(){
        // Names only of groups whose img does not start with http, ignoring ASCII case as SQLite's
        // LIKE does. A NULL img makes the test NULL, so that group is skipped.
        String sql="Select name From tb_image_group Where `img` not like 'http%'";
        Cursor cursor = rawQuery(sql);
        List<String> names = null;
        if(cursor!=null){
            names = new ArrayList<>();
            try {
                while (cursor.moveToNext()){
                    names.add(getStringByColumn(cursor,"name"));
                }
            }finally {
                cursor.close();
            }
        }
        return names;
    }

    public static ImageGroup findByName(String name){
        // Quotes are doubled so the name stays one SQL literal, and a null name is searched as the
        // text null.
        String sql = "Select * From tb_image_group Where `name`='"+String.valueOf(name).replace("'", "''")+"'";
        return findFirst(sql);
    }

    public static long saveGroup(ImageGroup group){
        ContentValues values = new ContentValues();
        values.put("code",group.getCode());
        values.put("name",group.getName());
        values.put("nameLanguage",group.getNameLanguage());
        values.put("img",group.getImg());
        values.put("bgColor",group.getBgColor());
        values.put("showAt",group.getShowAt());
        return insert("tb_image_group",null,values);
    }

    /**
     * Updates every row with this code through a bound argument and leaves all other columns as
     * they were.
     */
    public static long updateNameLanguage(String code, String nameLanguage){
        ContentValues values = new ContentValues();
        values.put("nameLanguage",nameLanguage);
        return update("tb_image_group",values,"code=?",new String[]{code});
    }


    /**
     * Loads the full result and returns its first group, or null when there is no cursor or no
     * match.
     */
    private static ImageGroup findFirst(String sql) {
        List<ImageGroup> groupList = queryList(sql);
        if (groupList != null && groupList.size() > 0) {
            return groupList.get(0);
        }
        return null;
    }


}
