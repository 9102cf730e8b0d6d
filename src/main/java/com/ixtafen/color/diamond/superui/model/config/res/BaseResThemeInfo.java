/*
 * A plain theme record. nameMap is left untyped, so any JSON shape read into it is kept as it is.
 */
package com.ixtafen.color.diamond.superui.model.config.res;

/**
 * One theme (picture group) of a resource config; stored as a tb_image_group row.
 */
public class BaseResThemeInfo {
    public String name;
    //名称的多语言表
    public Object nameMap;
    //分组图片
    public String img;
    public String bgColor;
    public long showAt;
}
