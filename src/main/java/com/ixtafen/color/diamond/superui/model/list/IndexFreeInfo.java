/*
 * List entry that is either an add placeholder or an item with a code, image path and change time;
 * type tells them apart. Both factories build through chained setters that return the same
 * instance.
 */
package com.ixtafen.color.diamond.superui.model.list;

import com.tjbaobao.framework.utils.DateTimeUtil;

public class IndexFreeInfo {
    public static final int TYPE_ADD = 0;
    public static final int TYPE_ITEM = 1;
    public int type;

//TYPE_ITEM
    public String code;
    public String imagePath;
    public long changeTime;

    /**
     * Stamps the current time in milliseconds; code and imagePath stay null.
     */
    public static IndexFreeInfo toAddInfo(){
        return new IndexFreeInfo()
                .setType(TYPE_ADD)
                .setChangeTime(DateTimeUtil.getNowTimeMilliseconds());
    }

    public static IndexFreeInfo toItemInfo(String code ,String imagePath,long changeTime){
        return new IndexFreeInfo()
                .setType(TYPE_ITEM)
                .setCode(code)
                .setImagePath(imagePath)
                .setChangeTime(changeTime);
    }

    /**
     * Replaces only the image and time and keeps type and code, so the entry keeps its identity
     * across updates.
     */
    public void update(String imagePath,long changeTime){
        this.imagePath=imagePath;
        this.changeTime=changeTime;
    }


    public IndexFreeInfo setType(int type) {
        this.type = type;
        return this;
    }

    public IndexFreeInfo setCode(String code) {
        this.code = code;
        return this;
    }

    public IndexFreeInfo setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public IndexFreeInfo setChangeTime(long changeTime) {
        this.changeTime = changeTime;
        return this;
    }
}
