/*
 * Stores the picture catalogue in tb_image and maps its rows to ImageObject. The private queryList
 * is the one row mapper: queryAll, findByCode and findByName reach it directly or through
 * findFirst. findLocalNames and existsByCode run narrower queries on their own cursors. saveImage
 * inserts a full row, and each update method changes one column by code while refreshing
 * change_time. resetReadStatus clears the read flag on every row at once. Boolean flags are stored
 * as 1/0 integers and read back as true only when the value is exactly 1.
 */
package com.ixtafen.color.diamond.superui.config;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixtafen.color.diamond.superui.config.model.ImageObject;
import com.tjbaobao.framework.database.dao.TbBaseDAO;
import com.tjbaobao.framework.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageDao extends TbBaseDAO {
    /**
     * Private, so callers go through the query methods below. It expects the query to return every
     * column read here. A null cursor gives null, an empty result gives an empty list, and the
     * cursor is closed in finally.
     */
    private static ArrayList<ImageObject> queryList(String sql) {
        ArrayList<ImageObject> imageList = null;
        Cursor cursor = rawQuery(sql);
        if (cursor != null) {
            try {
                imageList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    ImageObject imageObject = new ImageObject();
                    imageObject.setCode(getStringByColumn(cursor, "code"));
                    imageObject.name = getStringByColumn(cursor,"name");
                    imageObject.setPath(getStringByColumn(cursor,"path"));
                    imageObject.setCircleNum(getIntByColumn(cursor,"circle_num"));
                    imageObject.setFree(getIntByColumn(cursor,"is_free")==1);
                    imageObject.setPrice(getFloatByColumn(cursor,"price"));
                    imageObject.setState(getIntByColumn(cursor,"state"));
                    imageObject.isRead = getIntByColumn(cursor,"isRead")==1;
                    imageObject.setColorGroupSize(getIntByColumn(cursor,"color_group_size"));
                    imageObject.setChangeTime(getStringByColumn(cursor,"change_time"));
                    imageObject.setImagePath(getStringByColumn(cursor,"image_path"));
                    imageObject.setGroupCode(getStringByColumn(cursor,"group_code"));
                    imageObject.setVersion(getIntByColumn(cursor,"version"));
                    // Read directly as a long, so values beyond int range keep their full width.
                    imageObject.showAt = cursor.getLong(cursor.getColumnIndex("showAt"));
                    imageObject.layerNum = getIntByColumn(cursor,"layer_num");
                    imageObject.lockType = getIntByColumn(cursor,"lock_type");
                    imageObject.isLocal = getIntByColumn(cursor,"is_local") ==1;
                    imageObject.isFinish = getIntByColumn(cursor,"is_finish")==1;
                    imageObject.isTutorial = getIntByColumn(cursor,"is_tutorial") == 1;
                    imageList.add(imageObject);
                }
            } finally {
                cursor.close();
            }
        }
        return imageList;
    }
    public static ArrayList<ImageObject> queryAll(){
        // Sorted by showAt, the value saveImage copies from the object, not by change_time.
        String sql = "Select * From tb_image ORDER BY `showAt` DESC";
        return queryList(sql);
    }

    public static ImageObject findByCode(String code){
        String sql = "Select * From tb_image Where `code`='"+String.valueOf(code).replace("'", "''")+"'";
        return findFirst(sql);
    }
    public static ImageObject findByName(String name){
        String sql = "Select * From tb_image Where `name`='"+String.valueOf(name).replace("'", "''")+"'";
        return findFirst(sql);
    }

    public static List<String> findLocalNames(){
        // Keeps rows whose image_path does not begin with http and whose layer_num is 0. SQLite's
        // LIKE ignores ASCII case, so HTTP paths are excluded too. A NULL image_path makes the
        // test NULL, so those rows are left out as well.
        Cursor cursor = rawQuery("Select name From tb_image Where `image_path` not like 'http%' And `layer_num`=0");
        List<String> names = null;
        if(cursor!=null){
            names = new ArrayList<String>();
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

    /**
     * The inner select gives 1 when at least one row has this code and NULL otherwise. ifNull
     * turns NULL into 0, so the outer query always returns exactly one row. For an existing code
     * that row holds 1 and the method returns true. For a missing code it holds 0 and the method
     * returns false, as it also does when there is no cursor.
     */
    public static boolean existsByCode(String code){
        String sql = "select ifNull((select 1 from tb_image where `code`='"+String.valueOf(code).replace("'", "''")+"' limit 1), 0)";
        Cursor cursor = rawQuery(sql);
        if(cursor!=null){
            try {
                if(cursor.moveToNext()){
                    return cursor.getInt(0)==1;
                }
            }finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Writes every column queryList reads, turning booleans into 1 or 0. change_time is set to the
     * current time instead of the object's own value, while showAt is stored as given.
     */
    public static long saveImage(ImageObject imageObject){
        ContentValues values = new ContentValues();

        values.put("code", imageObject.getCode());
        values.put("name",imageObject.name);
        values.put("path",imageObject.getPath());
        values.put("circle_num",imageObject.getCircleNum());
        values.put("is_free",imageObject.isFree()?1:0);
        values.put("price",imageObject.getPrice());
        values.put("state",imageObject.getState());
        values.put("isRead",imageObject.isRead?1:0);
        values.put("color_group_size",imageObject.getColorGroupSize());
        values.put("image_path",imageObject.getImagePath());
        values.put("group_code",imageObject.getGroupCode());
        values.put("version",imageObject.getVersion());
        values.put("change_time", DateTimeUtil.getNowMsTime());
        values.put("showAt",imageObject.showAt);
        values.put("layer_num",imageObject.layerNum);
        values.put("lock_type",imageObject.lockType);
        values.put("is_local",imageObject.isLocal?1:0);
        values.put("is_tutorial",imageObject.isTutorial?1:0);
        values.put("is_finish",imageObject.isFinish?1:0);
        return insert("tb_image",null,values);
    }
    public static long updateState(String code,int state){
        ContentValues updateValues = new ContentValues();
        updateValues.put("state",state);
        updateValues.put("change_time",DateTimeUtil.getNowMsTime());

        // The trailing space in the where clause does not change which rows match.
        return update("tb_image",updateValues,"code=? ",new String[]{code});
    }
    public static long updateImagePath(String code,String imagePath){
        ContentValues updateValues = new ContentValues();
        updateValues.put("image_path",imagePath);
        updateValues.put("change_time",DateTimeUtil.getNowMsTime());
        return update("tb_image",updateValues,"code=?",new String[]{code});

    }

    public static long updatePath(String code,String path){
        ContentValues values = new ContentValues();
        values.put("path",path);
        values.put("change_time",DateTimeUtil.getNowMsTime());
        return update("tb_image",values,"code=?",new String[]{code});
    }

    public static long updateVersion(String code,int version){
        ContentValues values = new ContentValues();
        values.put("version",version);
        values.put("change_time", DateTimeUtil.getNowMsTime());
        return update("tb_image",values,"code=?",new String[]{code});
    }

    public static long updateLayerNum(String code,int layerNum){
        ContentValues values = new ContentValues();
        values.put("layer_num",layerNum);
        values.put("change_time",DateTimeUtil.getNowMsTime());
        return update("tb_image",values,"code=?",new String[]{code});
    }

    public static long updateRead(String code,boolean read){
        ContentValues values= new ContentValues();
        values.put("isRead",read?1:0);
        values.put("change_time",DateTimeUtil.getNowMsTime());
        return update("tb_image",values,"code=?",new String[]{code});
    }

    /**
     * A null where clause updates every row in tb_image, so all images become unread and share one
     * new change_time.
     */
    public static long resetReadStatus(){
        ContentValues values= new ContentValues();
        values.put("isRead",0);
        values.put("change_time",DateTimeUtil.getNowMsTime());
        return update("tb_image",values,null,null);
    }

    /**
     * Takes the flag first and the code second, the reverse of the argument order in the other
     * update methods.
     */
    public static long updateFinish(boolean isFinish,String imageCode){
        ContentValues values = new ContentValues();
        values.put("is_finish",isFinish?1:0);
        values.put("change_time",DateTimeUtil.getNowMsTime());
        return update("tb_image",values,"code=?",new String[]{imageCode});
    }

    /**
     * Returns the first row of the full result, or null when there is no cursor or no match.
     * Lookups without ORDER BY get whichever matching row SQLite yields first.
     */
    private static ImageObject findFirst(String sql) {
        ArrayList<ImageObject> list = queryList(sql);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
}
