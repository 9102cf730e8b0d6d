package com.ixtafen.color.diamond.superui.config.model;

/**
 * 图片组
 */
public class ImageGroup {
    /**
     * Nothing here sets defaults or validates input, so every String starts as null and updateTime
     * starts at 0 until it is assigned.
     */
    public String groupId;     // 组ID
    public String groupName;   // 组名
    public String folder;      // 组文件夹

    public String thumbnail;   // 组图标
    public String description; // 组描述

    /**
     * No unit or clock is fixed here; code that compares values must agree on one.
     */
    public long updateTime;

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
}
