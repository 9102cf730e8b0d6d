/*
 * Plain data holder for one image, combining display and editing state with the tb_image columns
 * and two unstored sort hints. Many fields are reached only through the public fields, with no
 * accessor: width, height, timestamp, selected, dirty, hidden, locked, name, isRead, showAt, and
 * layerNum through isTutorial. note and changeTime have only setters. Fields take Java defaults
 * apart from guid, which starts as a fixed non-null string, so getGuid returns null only after
 * setGuid(null).
 */
package com.ixtafen.color.diamond.superui.config.model;

public class ImageObject {
    /**
     * groupId has no accessor. groupCode further down has both, and this class does not tie the
     * two together.
     */
    public String groupId;
    public String objectId;
    public String objectName;
    public String guid = "0000-0000-0000-0000";
    public String thumbnail;
    public int sortOrder;
    public boolean visible;
    public float scale;
    public int width;
    public int height;
    /**
     * count, selected, dirty and hidden are set explicitly to their Java defaults, so a new object
     * starts with a zero count and all three flags false.
     */
    public int count = 0;

    public boolean selected = false;
    public boolean dirty = false;
    public boolean hidden = false;
    /**
     * locked has no initializer, so it also starts false.
     */
    public boolean locked;
    public long timestamp;

    public int level;

    public String note;
    public int layer;

    // Columns of tb_image (ImageDao). state 1 means bought.
    public String code;
    public String path;
    public int circleNum;
    /**
     * free is a boolean here, while GroupData.isFree is an int.
     */
    public boolean free;
    public float price;
    public int state;
    public int colorGroupSize;
    public String changeTime;
    public String imagePath;
    public String groupCode;
    /**
     * version has no initializer, so it starts at 0, unlike GroupData.version, which starts at 1.
     */
    public int version;
    public String name;
    public boolean isRead;
    public long showAt;
    public int layerNum;
    /**
     * lockType is an int here but a String in Texture.
     */
    public int lockType;
    public boolean isLocal;
    public boolean isFinish;
    public boolean isTutorial;

    // Not stored: pinned images sort first; tagType ranks the "new" tag.
    public boolean isPinned;
    public int tagType;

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
     * note has no getter; read the field directly.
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCircleNum() {
        return circleNum;
    }

    public void setCircleNum(int circleNum) {
        this.circleNum = circleNum;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getColorGroupSize() {
        return colorGroupSize;
    }

    public void setColorGroupSize(int colorGroupSize) {
        this.colorGroupSize = colorGroupSize;
    }

    /**
     * Only a setter exists for changeTime; reads go through the public field.
     */
    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
