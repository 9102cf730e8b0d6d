/*
 * Keeps texture group records in tb_texture_group. queryList maps rows to GroupData and backs
 * queryAll. queryCodes reads only the code column on its own cursor. saveGroup inserts one row
 * stamped with the current change_time.
 */
package com.ixtafen.color.diamond.superui.config;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixtafen.color.diamond.superui.config.model.GroupData;
import com.tjbaobao.framework.database.dao.TbBaseDAO;
import com.tjbaobao.framework.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class TextureGroupDao extends TbBaseDAO{
    /**
     * isFree and isBuy are kept as the raw ints from the table, not turned into booleans. It
     * returns null when rawQuery gives no cursor and an empty list when there are no rows.
     */
    public static List<GroupData> queryList(String sql){
        List<GroupData> groupDataList = null;
        Cursor cursor = rawQuery(sql);
        if(cursor!=null){
            try {
                groupDataList = new ArrayList<GroupData>();
                while (cursor.moveToNext()){
                    GroupData groupData = new GroupData();
                    groupData.setCode(getStringByColumn(cursor,"code"));
                    groupData.setName(getStringByColumn(cursor,"name"));
                    groupData.setIsFree(getIntByColumn(cursor,"isFree"));
                    groupData.setPrice(getFloatByColumn(cursor,"price"));
                    groupData.setSubKey(getStringByColumn(cursor,"subKey"));
                    groupData.setIsBuy(getIntByColumn(cursor,"isBuy"));
                    groupData.setType(getIntByColumn(cursor,"type"));
                    groupData.setChangeTime(getStringByColumn(cursor,"change_time"));
                    groupDataList.add(groupData);
                }
            } finally {
                cursor.close();
            }
        }
        return groupDataList;
    }

    public static List<String> queryCodes(){
        // Returns every stored code in table order, including duplicates, or null when there is no
        // cursor.
        String sql="Select code From tb_texture_group";
        Cursor cursor = rawQuery(sql);
        List<String> codes = null;
        if(cursor!=null){
            codes = new ArrayList<>();
            try {
                while (cursor.moveToNext()){
                    codes.add(getStringByColumn(cursor,"code"));
                }
            }finally {
                cursor.close();
            }
        }
        return codes;
    }

    public static List<GroupData> queryAll(){
        // With no ORDER BY, the rows come back in whatever order SQLite returns them.
        String sql = "Select * From tb_texture_group";
        return queryList(sql);
    }

    public static long saveGroup(GroupData groupData){
        ContentValues values = new ContentValues();
        values.put("code",groupData.getCode());
        values.put("name",groupData.getName());
        values.put("isFree",groupData.getIsFree());
        values.put("price",groupData.getPrice());
        // Written as subkey while queryList reads subKey. SQLite matches column names without
        // regard to case, so both name the same column.
        values.put("subkey",groupData.getSubKey());
        values.put("isBuy",groupData.getIsBuy());
        values.put("type",groupData.getType());
        // change_time is always the insert time, never a value taken from groupData.
        values.put("change_time", DateTimeUtil.getNowMsTime());
        return insert("tb_texture_group",null,values);
    }
}
