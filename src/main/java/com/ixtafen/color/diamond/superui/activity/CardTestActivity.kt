/*
 * Builds a shuffled card list from the stored images and hands it to a TJCardListView. onLoadData
 * runs buildCardList on an IO thread, which filters the images, converts each to an
 * IndexImageInfo, marks a limited number as new, shuffles them, moves a configured top card to the
 * front and passes the list to the view. The UI-thread step then calls fillCards. The cards field
 * holds the list between the two steps.
 */
package com.ixtafen.color.diamond.superui.activity

import com.ixtafen.color.diamond.superui.base.AppActivity
import com.ixtafen.color.diamond.superui.config.GameConfigDao
import com.ixtafen.color.diamond.superui.config.ImageDao
import com.ixtafen.color.diamond.superui.config.model.ImageObject
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.ui.TJCardListView
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import io.paperdb.Paper
import java.util.ArrayList
import java.util.Collections

class CardTestActivity : AppActivity() {
    private val cards: MutableList<IndexImageInfo> = ArrayList()

    override fun onInitView() {
        setContentView(com.ixtafen.color.diamond.superui.R.layout.card_test_activity_layout)
    }

    override fun onLoadData() {
        RxJavaUtil.runOnIOToUI(object : RxJavaUtil.RxTask<Any>() {
            override fun onIOThread() {
                buildCardList()
            }

            override fun onUIThread() {
                findViewById<TJCardListView>(com.ixtafen.color.diamond.superui.R.id.tjCardListView).fillCards()
            }
        })
    }

    private fun buildCardList() {
        val newTimes = ArrayList<Long>()
        // A null result returns early with cards left empty, and the UI step still calls
        // fillCards.
        val list = ImageDao.queryAll() ?: return
        var normalCount = 0
        list.forEach { i ->
            if (i.showAt <= System.currentTimeMillis() || !i.hidden) {
                val info = i.toIndexImageInfo()
                // New tag: at most 3 distinct publish times, and after 6 tags only for images with tagType > 1
                if (newTimes.size >= 3 && !newTimes.contains(i.showAt) || i.tagType <= 1 && normalCount >= 6) {
                    info.tag = null
                } else {
                    if (!newTimes.contains(i.showAt))
                        newTimes.add(i.showAt)
                    info.tag = getStringById(com.ixtafen.color.diamond.superui.R.string.index_list_item_new_tag)
                    normalCount++
                }

                cards.add(info)
            }
        }
        // After shuffling, the first card whose imageCode equals INDEX_CARD_CODE_TOP swaps with
        // index 0, so the displaced card takes its old place; with no match the shuffled order
        // stands.
        cards.shuffle()
        for (i in cards.indices) {
            if (cards[i].imageCode == GameConfigUtil.INDEX_CARD_CODE_TOP.value<String>()) {
                Collections.swap(cards, i, 0)
                break
            }
        }
        findViewById<TJCardListView>(com.ixtafen.color.diamond.superui.R.id.tjCardListView).setCardList(cards)
    }

    private fun ImageObject.toIndexImageInfo(): IndexImageInfo {
        return fillIndexImageInfo(IndexImageInfo(), this)
    }

    private fun fillIndexImageInfo(info: IndexImageInfo, imageObject: ImageObject): IndexImageInfo {
        info.code = imageObject.code
        info.imageCode = imageObject.code
        // A game config for the image supplies both configCode and imagePath; without one,
        // configCode keeps its default and the image's own path is used.
        val config = GameConfigDao.findByImageCode(imageObject.code)
        if (config != null) {
            info.configCode = config.code
            info.imagePath = config.imagePath
        } else {
            info.imagePath = imageObject.imagePath
        }
        info.isLike = Paper.book("index_like_config").contains(info.code)
        info.isFree = imageObject.isFree
        info.lockType = imageObject.lockType
        val isSubscribe: Boolean = GameConfigUtil.IS_SUBSCRIBE.value()
        // A subscription marks every card as bought, whatever its state.
        info.isBuy = imageObject.state == 1 || isSubscribe
        info.resPath = imageObject.path
        info.isMoreLayer = imageObject.layerNum > 1
        return info
    }
}
