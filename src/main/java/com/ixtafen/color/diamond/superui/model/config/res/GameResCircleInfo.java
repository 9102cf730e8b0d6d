/*
 * Flat circle record (group, color, gray color, radius and position) that converts to and from the
 * game's CircleInfo.
 */
package com.ixtafen.color.diamond.superui.model.config.res;

import com.ixtafen.color.diamond.superui.model.config.game.CircleInfo;

public class GameResCircleInfo {
    public int
            id,
            groupId = 0,
            color = 0,
            colorGray=0;
    public float
            r = 0,
            x = 0,
            y = 0;


    public GameResCircleInfo() {

    }

    /**
     * Reads the given circle's fields once, so later changes to circleInfo do not reach this
     * record.
     */
    public GameResCircleInfo(CircleInfo circleInfo) {
        this.groupId = circleInfo.groupId;
        this.color = circleInfo.color;
        this.r = circleInfo.r;
        this.x = circleInfo.x;
        this.y = circleInfo.y;
    }


    /**
     * Builds a new CircleInfo on each call, so changing the result leaves this record untouched.
     */
    public CircleInfo toCircleInfo() {
        CircleInfo circleInfo = new CircleInfo();
        circleInfo.groupId = this.groupId;
        circleInfo.color = this.color;
        circleInfo.x = this.x;
        circleInfo.y = this.y;
        circleInfo.r = this.r;
        circleInfo.id = this.id;
        circleInfo.colorGray=this.colorGray;
        return circleInfo;
    }

}
