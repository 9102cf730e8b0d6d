/*
 * Passes a work picked in the works or likes pages to ContinueActivityLaunchAction. mode() reads
 * workViewPager's current page at the moment of the call, so it reflects the page showing then.
 */
package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import kotlinx.android.synthetic.main.index_activity_layout.*

/**
 * Opens the preview of a work from the works page (mode 0), where it can also be deleted or
 * copied, or from the likes page (mode 1).
 */
class ContinueCardHandler(val activity: IndexActivity) {
    fun mode(): Int = activity.workViewPager.currentItem

    fun continueGame(info: IndexImageInfo) = ContinueActivityLaunchAction(this, info).invoke()
}
