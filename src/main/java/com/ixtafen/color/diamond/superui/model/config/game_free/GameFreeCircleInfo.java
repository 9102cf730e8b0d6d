/*
 * Describes one circle placed on a drawing layer: its position and radius, colour, texture, group,
 * selection and error flags, plus a list of region ids. The chained setters return the same
 * object. copy either makes a duplicate of the drawing fields or fills this object from another
 * one. checkLike compares two circles by placement and appearance. The region list is wrapped as
 * synchronized, and addRegion keeps its entries distinct.
 */
package com.ixtafen.color.diamond.superui.model.config.game_free;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameFreeCircleInfo {

    public int id;
    public int layerId;
    public float x;
    public float y;
    public float r;
    public int color;
    public int colorGray;
    public int textureId;

    public boolean isSelect = false;
    public boolean isError = false;

    public int groupId;

    /**
     * Holds the index in the owning layer's list, assigned by the layer's add when the circle is
     * appended.
     */
    public int position = 0;

    /**
     * Region ids this circle belongs to; addRegion skips an id already present, so ids added that
     * way appear at most once.
     */
    public List<Integer> regionList = Collections.synchronizedList(new ArrayList<Integer>());


    public GameFreeCircleInfo() {
        this.layerId = 0;
    }

    public GameFreeCircleInfo(float x, float y, float r) {
        this();
        this.x = x;
        this.y = y;
        this.r = r;
    }

    /**
     * Copies id, coordinates, radius, colour, texture, both flags and group into a new object.
     * layerId, colorGray, position and regionList keep the constructor defaults: layer 0, zero and
     * an empty list.
     */
    public GameFreeCircleInfo copy() {
        GameFreeCircleInfo gameFreeCircleInfo = new GameFreeCircleInfo();
        gameFreeCircleInfo.id = this.id;
        gameFreeCircleInfo.x = this.x;
        gameFreeCircleInfo.y = this.y;
        gameFreeCircleInfo.r = this.r;
        gameFreeCircleInfo.color = this.color;
        gameFreeCircleInfo.textureId = this.textureId;
        gameFreeCircleInfo.isSelect = this.isSelect;
        gameFreeCircleInfo.isError = this.isError;
        gameFreeCircleInfo.groupId = this.groupId;
        return gameFreeCircleInfo;
    }


    /**
     * Overwrites the same fields as copy() from info, leaving this object's layerId, colorGray,
     * position and regions unchanged.
     */
    public void copy(GameFreeCircleInfo info) {
        this.id = info.id;
        this.x = info.x;
        this.y = info.y;
        this.r = info.r;
        this.color = info.color;
        this.textureId = info.textureId;
        this.isSelect = info.isSelect;
        this.isError = info.isError;
        this.groupId = info.groupId;
    }

    public int getId() {
        return id;
    }

    public GameFreeCircleInfo setId(int id) {
        this.id = id;
        return this;
    }

    public float getX() {
        return x;
    }

    public GameFreeCircleInfo setX(float x) {
        this.x = x;
        return this;
    }

    public float getY() {
        return y;
    }

    public GameFreeCircleInfo setY(float y) {
        this.y = y;
        return this;
    }

    public float getR() {
        return r;
    }

    public GameFreeCircleInfo setR(float r) {
        this.r = r;
        return this;
    }

    public int getColor() {
        return color;
    }

    public GameFreeCircleInfo setColor(int color) {
        this.color = color;
        return this;
    }

    public int getTextureId() {
        return textureId;
    }

    public GameFreeCircleInfo setTextureId(int textureId) {
        this.textureId = textureId;
        return this;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public GameFreeCircleInfo setSelect(boolean select) {
        isSelect = select;
        return this;
    }

    public boolean isError() {
        return isError;
    }

    public GameFreeCircleInfo setError(boolean error) {
        isError = error;
        return this;
    }

    public int getGroupId() {
        return groupId;
    }

    public GameFreeCircleInfo setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    public void addRegion(int regionId) {
        if (!regionList.contains(regionId)) {
            regionList.add(regionId);
        }
    }

    public void removeRegion(int regionId) {
        // Integer.valueOf selects List.remove(Object); passing the bare int would call remove(int
        // index) and drop the entry at that position instead.
        regionList.remove(Integer.valueOf(regionId));
    }

    public void cleanRegion() {
        regionList.clear();
    }

    public List<Integer> regionList() {
        return regionList;
    }

    /**
     * True when position, radius, colour, group and texture all match exactly, with floats
     * compared by ==; id, layer and the flags are not compared.
     */
    public boolean checkLike(GameFreeCircleInfo value) {
        return this.x == value.x
                && this.y == value.y
                && this.r == value.r
                && this.color == value.color
                && this.groupId == value.groupId
                && this.textureId == value.textureId;
    }

}
