/*
 * Uses the same order as HomeInfoTagComparator, but reads the fields of IndexImageInfo directly.
 * Items tagged currentTag come first, from highest to lowest showTime, and then an imageCode
 * matching INDEX_CARD_CODE_TOP goes ahead of other untagged items.
 */
package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil

class ImageInfoTagComparator constructor(private val currentTag:String): Comparator<IndexImageInfo> {

    override fun compare(o1: IndexImageInfo?, o2: IndexImageInfo?): Int {
        return compareByTag(o1!!, o2!!)
    }

    fun compareByTag(info1:IndexImageInfo, info2:IndexImageInfo):Int{
        if (currentTag == info1.tag && currentTag != info2.tag){
            return -1
        }
        if (currentTag != info1.tag && currentTag == info2.tag){
            return 1
        }
        if (currentTag == info1.tag && currentTag == info2.tag){
            return if (info2.showTime < info1.showTime) -1 else (if (info2.showTime == info1.showTime) 0 else 1)
        }
        // This is reached only when neither item has currentTag; any other untagged pair compares
        // equal at the end.
        if (info1.imageCode == GameConfigUtil.INDEX_CARD_CODE_TOP.value()){
            return -1
        }
        if (info2.imageCode == GameConfigUtil.INDEX_CARD_CODE_TOP.value()){
            return 1
        }
        return 0
    }
}
