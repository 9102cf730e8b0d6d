/*
 * Puts pinned image objects before unpinned ones. Two pinned or two unpinned objects compare
 * equal, so a stable sort keeps their earlier order.
 */
package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.config.model.ImageObject

object PinnedFirstComparator : Comparator<ImageObject> {
    override fun compare(o1: ImageObject, o2: ImageObject): Int {
        return compareRank(o1, o2)
    }

    fun compareRank(configObject1: ImageObject, configObject2: ImageObject): Int {
        return if (configObject1.isPinned && !configObject2.isPinned) {
            -1
        } else if (configObject2.isPinned && !configObject1.isPinned) {
            1
        } else 0
    }
}
