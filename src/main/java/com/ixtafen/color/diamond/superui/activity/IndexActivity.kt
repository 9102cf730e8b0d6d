package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.base.AppActivity

/**
 * The home screen, the hub every other screen returns to.
 */
class IndexActivity : AppActivity() {

    override fun onInitView() {
        instance = this
        setContentView(R.layout.index_activity_layout)
    }

    override fun onLoadData() {
    }

    fun onGameAdded(code: String) {
    }

    fun onGameUpdated(code: String) {
    }

    companion object {
        /** The home screen now running; GameFreeActivity tells it about saved drawings. */
        @JvmStatic
        lateinit var instance: IndexActivity
    }
}
