package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.config.model.ImageObject

// Orders pinned images before the others.
object TopCardComparator : Comparator<ImageObject> {

    override fun compare(o1: ImageObject, o2: ImageObject): Int = compareTopFirst(o1, o2)

    /**
     * A pinned image sorts before an unpinned one. Two pinned or two unpinned images compare equal,
     * so the stable sortWith keeps their query order.
     */
    fun compareTopFirst(c1: ImageObject, c2: ImageObject): Int = if (c1.isPinned && !c2.isPinned) -1 else if (c2.isPinned && !c1.isPinned) 1 else 0

}
