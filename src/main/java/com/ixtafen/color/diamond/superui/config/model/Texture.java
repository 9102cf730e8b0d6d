/*
 * Plain data holder for one texture, with display fields plus the tb_texture columns. id has only
 * a setter, and enabled, remark, isLock and lockType have no accessors, so they are used through
 * the public fields. The remaining fields have a getter and setter.
 */
package com.ixtafen.color.diamond.superui.config.model;

public class Texture {
    public int id;			// ID
    public String name;	// 名字
    public String path;	// 路径
    public String thumbnail;

    public String fileName;

    public int sortIndex;
    /**
     * enabled has no initializer, so a new Texture starts disabled until the field is set.
     */
    public boolean enabled;
    public String remark;

    // Columns of tb_texture (TextureDao), beside id and path above.
    public String code;
    public String groupCode;
    /**
     * color is an int; this class does not fix its format.
     */
    public int color;
    public String url;
    public boolean isLock;
    /**
     * lockType is a String here, while ImageObject.lockType is an int.
     */
    public String lockType;

    /**
     * The only accessor for id; reads go through the public field.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
