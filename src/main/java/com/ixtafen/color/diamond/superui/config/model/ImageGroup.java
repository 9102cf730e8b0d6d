/*
 * Plain data holder for an image group, keeping an older set of descriptive fields next to the
 * tb_image_group columns. Every field has a public getter and setter, and each accessor only reads
 * or writes its own field.
 */
package com.ixtafen.color.diamond.superui.config.model;

/**
 * 图片组
 */
public class ImageGroup {
    public String groupId;     // 组ID
    public String groupName;   // 组名
    public String folder;      // 组文件夹

    public String thumbnail;   // 组图标
    public String description; // 组描述

    /**
     * updateTime and showAt are longs with no unit fixed in this class; they are stored exactly as
     * given.
     */
    public long updateTime;

    // Columns of tb_image_group (ImageGroupDao): img is the group image's path, nameLanguage the
    // names by language as JSON.
    public String code;
    public String name;
    public String img;
    /**
     * Kept as raw JSON text; nothing here parses it or picks a language.
     */
    public String nameLanguage;
    /**
     * bgColor is a String here, as it is in ImageConfig.
     */
    public String bgColor;
    public long showAt;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNameLanguage() {
        return nameLanguage;
    }

    public void setNameLanguage(String nameLanguage) {
        this.nameLanguage = nameLanguage;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public long getShowAt() {
        return showAt;
    }

    public void setShowAt(long showAt) {
        this.showAt = showAt;
    }
}
