/*
 * Plain mutable model for one home-list entry: image, title, small or big type, and span size.
 */
package com.ixtafen.color.diamond.superui.model.list

class IndexHomeInfo {
    companion object {
        const val TYPE_ITEM_SMALL = 0
        const val TYPE_ITEM_BIG = 1
    }
    var imageInfo: IndexImageInfo? = null
    var title: String? = null
    var type = TYPE_ITEM_SMALL
    var spanSize: Int = 0
}
