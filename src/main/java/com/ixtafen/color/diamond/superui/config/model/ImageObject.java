package com.ixtafen.color.diamond.superui.config.model;

/**
 * Plain data holder. Fields without an initializer take Java defaults: visible and locked start
 * false, timestamp and level start 0, and note starts null.
 */
public class ImageObject {
    public String groupId;
    public String objectId;
    public String objectName;
    /**
     * guid starts as this fixed placeholder rather than null, so reading it before setGuid returns
     * a non-null value.
     */
    public String guid = "0000-0000-0000-0000";
    public String thumbnail;
    public int sortOrder;
    public boolean visible;
    public float scale;
    public int width;
    public int height;
    public int count = 0;

    /**
     * These state flags and timestamp have no accessors, so they can only be read or written
     * through the public fields.
     */
    public boolean selected = false;
    public boolean dirty = false;
    public boolean hidden = false;
    public boolean locked;
    public long timestamp;

    public int level;

    public String note;
    public int layer;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * note has a setter but no getter.
     */
    public void setNote(String note) {
        this.note = note;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }
}
