/*
 * Maps tb_texture rows to Texture objects and back. queryList does all the row reading.
 * findByGroupCode uses it directly, and the single-row lookups on id and url use it through
 * findFirst. saveTexture inserts a row.
 */
package com.ixtafen.color.diamond.superui.config;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixtafen.color.diamond.superui.config.model.Texture;
import com.tjbaobao.framework.database.dao.TbBaseDAO;

import java.util.ArrayList;
import java.util.List;

public class TextureDao extends TbBaseDAO {
    /**
     * Returns null for a missing cursor and an empty list for no rows. is_lock becomes true only
     * when it holds 1, and lock_type is kept as text. The cursor is closed in finally.
     */
    public static List<Texture> queryList(String sql){
        List<Texture> textureList = null;
        Cursor cursor = rawQuery(sql);
        if(cursor!=null){
            try {
                textureList = new ArrayList<Texture>();
                while (cursor.moveToNext()){
                    Texture texture = new Texture();
                    texture.setId(getIntByColumn(cursor,"id"));
                    texture.setCode(getStringByColumn(cursor,"code"));
                    texture.setPath(getStringByColumn(cursor,"path"));
                    texture.setGroupCode(getStringByColumn(cursor,"group_code"));
                    texture.setColor(getIntByColumn(cursor,"color"));
                    texture.setUrl(getStringByColumn(cursor, "url"));
                    texture.isLock = getIntByColumn(cursor, "is_lock")==1;
                    texture.lockType = getStringByColumn(cursor, "lock_type");
                    textureList.add(texture);
                }
            } finally {
                cursor.close();
            }
        }
        return textureList;
    }

    public static Texture findById(int id){
        // The int is appended as a number literal, so no quoting is needed.
        String sql = "Select * From tb_texture Where `id`="+id;
        return findFirst(sql);
    }

    public static Texture findByUrl(String url){
        String sql = "Select * From tb_texture Where `url`='"+String.valueOf(url).replace("'", "''")+"'";
        return findFirst(sql);
    }

    public static List<Texture> findByGroupCode(String code){
        // Returns every texture in the group, with the same null-or-empty results as queryList.
        String sql = "Select * From tb_texture Where `group_code`='"+String.valueOf(code).replace("'", "''")+"'";
        return queryList(sql);
    }

    /**
     * The id column is not written here, and is_lock is stored as 1 or 0.
     */
    public static long saveTexture(Texture texture){
        ContentValues values= new ContentValues();
        values.put("code",texture.getCode());
        values.put("path",texture.getPath());
        values.put("group_code",texture.getGroupCode());
        values.put("color",texture.getColor());
        values.put("url",texture.getUrl());
        values.put("is_lock",texture.isLock?1:0);
        values.put("lock_type",texture.lockType);
        return insert("tb_texture",null,values);
    }

    /**
     * Returns the first texture of the full result, or null when there is no cursor or no match.
     */
    private static Texture findFirst(String sql){
        List<Texture> textureList = queryList(sql);
        if(textureList!=null&&textureList.size()>0){
            return textureList.get(0);
        }
        return null;
    }
}
