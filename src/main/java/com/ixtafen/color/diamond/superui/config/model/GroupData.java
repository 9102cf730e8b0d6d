package com.ixtafen.color.diamond.superui.config.model;

/**
 * Plain data holder; the initializers below are the values a new instance reports before any
 * setter runs.
 */
public class GroupData {
    public String id;
    public String title;

    /**
     * version starts at 1, not 0, so an object that is never given a version still reports 1.
     */
    public int version = 1;

    /**
     * scale starts at 0, so any size derived by multiplying by it is 0 until setScale is called.
     */
    public float scale = 0.0f;
    public String path;
    public int sortIndex = 0;
    public int flags = 0;

    public String remark;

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
     * remark can be written through a setter but has no getter.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }
}
