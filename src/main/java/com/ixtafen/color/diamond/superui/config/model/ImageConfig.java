/*
 * Plain data holder for one image's game settings, with descriptive fields plus a second set
 * matching tb_game_config. Every field is a primitive or a String. The shallow copy from clone
 * therefore gives an object whose fields can be reassigned without touching the original. Most
 * fields have a getter and setter, but tag, remark, firstTime and changeTime have only setters.
 */
package com.ixtafen.color.diamond.superui.config.model;

public class ImageConfig implements Cloneable {
    public String id;
    public int type;
    public String path;
    public String thumbnail;
    public String nameKey;
    public String fileName;

    /**
     * width and height are ints and scale is a float; no relation among them is enforced here.
     */
    public int width;
    public int height;
    public float scale;

    public String tag;
    public String remark;

    // Columns of tb_game_config (GameConfigDao).
    public String code;
    public int circleNum;
    public String imageCode;
    /**
     * bgColor is held as a String, not a packed int, so any parsing into a colour happens outside
     * this class.
     */
    public String bgColor;
    public String bgImage;
    public int bgType;
    public int gameTime;
    /**
     * gameProgress is a float with no range limit here, while gameTime is an int.
     */
    public float gameProgress;
    public String imagePath;
    public String firstTime;
    public String changeTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getNameKey() {
        return nameKey;
    }

    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * tag has no getter; read it through the public field.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCircleNum() {
        return circleNum;
    }

    public void setCircleNum(int circleNum) {
        this.circleNum = circleNum;
    }

    public String getImageCode() {
        return imageCode;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public int getGameTime() {
        return gameTime;
    }

    public void setGameTime(int gameTime) {
        this.gameTime = gameTime;
    }

    public float getGameProgress() {
        return gameProgress;
    }

    public void setGameProgress(float gameProgress) {
        this.gameProgress = gameProgress;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * firstTime, like changeTime below, has only a setter; reads go through the public field.
     */
    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    /**
     * Made public so other classes can call it. Object.clone copies each field, and because the
     * class implements Cloneable, Object.clone does not throw the declared
     * CloneNotSupportedException here. Callers still have to handle it at compile time.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
