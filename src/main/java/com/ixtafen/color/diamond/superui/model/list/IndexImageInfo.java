/*
 * Mutable row model for an index image: identifiers, display data, flags for like, ad, free,
 * purchase, layering and easy mode, and background settings.
 */
package com.ixtafen.color.diamond.superui.model.list;

import com.ixtafen.color.diamond.superui.utils.NativeAdPool;

public class IndexImageInfo {
    //项目名称
    public String code;
    //图形名称
    public String imageCode;
    //配置名称
    public String configCode;
    //资源名称
    public String resPath;

    //图形名称
    public String title;
    //标签
    public String tag;
    //图片
    public String imagePath;
    //是否喜欢
    public boolean isLike;

    public boolean isAd;
    public NativeAdPool.Slot adInfo;
    //免费
    public boolean isFree;
    //是否解锁
    public boolean isBuy;

    //是否多层图
    public boolean isMoreLayer;
    //锁定方式
    public int lockType;

    //背景id
    public int bgType;
    public int bgProgress;

    //是否easy图
    public boolean isEasy;


    /**
     * Overwrites this object's fields from item and returns this for chaining. title, isAd,
     * adInfo, showTime, bgColor, name and pkg are not copied, so they keep their earlier values.
     * bgType and bgProgress are copied together.
     */
    public IndexImageInfo copy(IndexImageInfo item) {
        this.code = item.code;
        this.imageCode = item.imageCode;
        this.configCode = item.configCode;
        this.isFree = item.isFree;
        this.lockType = item.lockType;
        this.isBuy = item.isBuy;
        this.imagePath = item.imagePath;
        this.resPath = item.resPath;
        this.isMoreLayer = item.isMoreLayer;
        this.tag = item.tag;
        this.isLike = item.isLike;
        this.bgType = item.bgType;
        this.bgProgress = item.bgProgress;
        this.isEasy = item.isEasy;
        return this;
    }

    public long showTime;
    public int bgColor;
    public String name;
    public String pkg;
}
