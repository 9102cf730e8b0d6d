/*
 * Loads every image record, puts pinned ones first and shows the visible ones as cards in a
 * RecyclerView laid out by CardLayoutManager. bindImageInfo copies each non-hidden record into an
 * IndexImageInfo and merges in its saved game config, like state and subscription status. The
 * adapter is then told that the whole list has changed.
 */
package com.ixtafen.color.diamond.superui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.ixtafen.color.diamond.superui.R
import com.ixtafen.color.diamond.superui.adapter.IndexImageAdapter
import com.ixtafen.color.diamond.superui.config.GameConfigDao
import com.ixtafen.color.diamond.superui.config.ImageDao
import com.ixtafen.color.diamond.superui.config.model.ImageObject
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo
import com.ixtafen.color.diamond.superui.ui.CardLayoutManager
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil
import io.paperdb.Paper
import kotlinx.android.synthetic.main.test_activity_layout.*

class TestActivity : AppCompatActivity() {
    private val imageList = ArrayList<IndexImageInfo>()
    // The adapter holds this same list instance, so adding to imageList and then calling
    // notifyDataSetChanged is how new cards appear.
    private val adapter = IndexImageAdapter(imageList, R.layout.tj_card_item_layout)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.test_activity_layout)
        recyclerView.layoutManager = CardLayoutManager()
        recyclerView.adapter = adapter
        val imageObjList = ImageDao.queryAll()
        // Sorting comes before the hidden filter, so pinned records stay ahead of the rest among
        // the visible cards.
        imageObjList.sortWith(PinnedFirstComparator)
        imageObjList.forEach { obj ->
            if(!obj.hidden){
                val imageInfo = IndexImageInfo()
                bindImageInfo(imageInfo, obj)
                imageList.add(imageInfo)
            }
        }
        adapter.notifyDataSetChanged()
    }

    private fun bindImageInfo(imageInfo: IndexImageInfo, imageObject: ImageObject): IndexImageInfo {
        imageInfo.code = imageObject.code
        imageInfo.name = imageObject.name
        imageInfo.imageCode = imageObject.code
        // A saved game config for the image takes priority for imagePath; without one, the
        // record's own path is used.
        val config = GameConfigDao.findByImageCode(imageObject.code)
        if (config != null) {
            imageInfo.configCode = config.code

            imageInfo.imagePath = config.imagePath

        } else {
            imageInfo.imagePath = imageObject.imagePath
        }
        // Liked state is a key lookup in the index_like_config Paper book, using the image code.
        imageInfo.isLike = Paper.book("index_like_config").contains(imageInfo.code)

        imageInfo.isFree = imageObject.isFree

        imageInfo.lockType = imageObject.lockType

        val isSubscribe = GameConfigUtil.IS_SUBSCRIBE.value<Boolean>()
        // An image counts as bought when its state is 1 or the user is subscribed, so subscribing
        // marks every card as bought.
        imageInfo.isBuy = imageObject.state == 1 || isSubscribe

        imageInfo.resPath = imageObject.path
        // A layerNum of 2 or more marks the card as multi-layer; 1 or 0 does not.
        imageInfo.isMoreLayer = imageObject.layerNum > 1
        imageInfo.showTime = imageObject.showAt
        return imageInfo
    }
}
