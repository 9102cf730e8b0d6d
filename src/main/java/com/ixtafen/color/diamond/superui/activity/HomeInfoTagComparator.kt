/*
 * Sorts IndexHomeInfo items so that those whose imageInfo tag equals currentTag come first, with
 * the larger showTime first among them. If neither item has the tag, an item whose imageInfo code
 * equals INDEX_CARD_CODE_TOP goes ahead.
 */
package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.model.list.IndexHomeInfo
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil

class HomeInfoTagComparator constructor(private val currentTag:String): Comparator<IndexHomeInfo> {

    override fun compare(o1: IndexHomeInfo?, o2: IndexHomeInfo?): Int {
        // A null item throws here through !!, and a null imageInfo throws inside compareByTag.
        return compareByTag(o1!!, o2!!)
    }

    fun compareByTag(info1:IndexHomeInfo, info2:IndexHomeInfo):Int{
        if (currentTag == info1.imageInfo!!.tag && currentTag != info2.imageInfo!!.tag){
            return -1
        }
        if (currentTag != info1.imageInfo!!.tag && currentTag == info2.imageInfo!!.tag){
            return 1
        }
        if (currentTag == info1.imageInfo!!.tag && currentTag == info2.imageInfo!!.tag){
            // This sorts by showTime from high to low: info1 at 5 and info2 at 3 gives -1, so the
            // item at 5 comes first.
            return if (info2.imageInfo!!.showTime < info1.imageInfo!!.showTime) -1 else (if (info2.imageInfo!!.showTime == info1.imageInfo!!.showTime) 0 else 1)
        }
        if (info1.imageInfo!!.code == GameConfigUtil.INDEX_CARD_CODE_TOP.value()){
            return -1
        }
        if (info2.imageInfo!!.code == GameConfigUtil.INDEX_CARD_CODE_TOP.value()){
            return 1
        }
        return 0
    }
}
