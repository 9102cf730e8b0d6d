/*
 * Plain data holder for one texture group. Every field is public and most have a getter and
 * setter. remark and changeTime have only setters, and source has neither, so those are read
 * straight from the field. Fields start at Java defaults except version, which starts at 1.
 */
package com.ixtafen.color.diamond.superui.config.model;

public class GroupData {
    public String id;
    public String title;

    /**
     * Starts at 1, not 0, so an object never given a version still reads as version 1.
     */
    public int version = 1;

    public float scale = 0.0f;
    public String path;
    public int sortIndex = 0;
    /**
     * Set to 0 explicitly, matching the Java default; this class does not interpret any flag bits.
     */
    public int flags = 0;

    public String remark;

    // Columns of tb_texture_group (TextureGroupDao); isFree and isBuy are 1 or 0.
    public String code;
    public String name;
    /**
     * Stored as int rather than boolean, so any value other than 1 or 0 passes through unchecked.
     */
    public int isFree;
    public float price;
    public String subKey;
    public int isBuy;
    public int type;
    /**
     * Kept as a String; no date parsing or format check happens here.
     */
    public String changeTime;

    // Not stored: where the group comes from ("system": bundled).
    public String source;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * No matching getter exists, so remark is read through the public field.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getSubKey() {
        return subKey;
    }

    public void setSubKey(String subKey) {
        this.subKey = subKey;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only a setter exists; reads of changeTime go through the public field.
     */
    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }
}
