package com.ixtafen.color.diamond.superui.utils

import android.content.Context
import com.ixtafen.nativead.NativeAd
import com.tjbaobao.framework.utils.Tools
import kotlin.math.abs
import kotlin.math.min

class NativeAdPool {

    companion object Factory {
        /**
         * Shared by every pool instance and filled only while empty, so later pools reuse the same
         * Slot objects.
         */
        private val slotPool = ArrayList<Slot>()

        fun create(context: Context): NativeAdPool {
            if (slotPool.size == 0) {
                val nativeAds = NativeAd.getNativeAds(context)
                nativeAds.forEach { nativeAd ->
                    val slot = Slot()
                    slot.nativeAd = nativeAd
                    slot.used = false
                    slotPool.add(slot)
                }
            }
            return NativeAdPool().rerollGap()
        }
    }

    private val activeSlots: MutableList<Slot> = ArrayList()

    private var nextGap: Int = 3

    // picks a random gap between the configured bounds
    fun rerollGap(): NativeAdPool {
        val config = NativeAd.config
        // Gap is the smaller bound plus a random 0..|max-min|-1. For bounds 3 and 6 it gives 3, 4
        // or 5, never 6. Equal bounds give exactly that value.
        nextGap =
            min(config.minGap, config.maxGap) + (Math.random() *
                    abs(config.maxGap - config.minGap)).toInt()
        return this
    }

    fun acquireSlot(currentIndex: Int): Slot? {
        val config = NativeAd.config
        val last = lastSlotPosition()
        // The first ad goes at firstPosition, and each later one goes at the previous ad's
        // position plus nextGap.
        var start = if (last != -1) {
            last + nextGap
        } else {
            config.firstPosition
        }
        var activeCount = activeSlots.size
        // With looping, the slot count wraps below maxCount instead of running out.
        if (config.loop) {
            activeCount %= config.maxCount
        }

        // Only the exact expected index gets a slot, so indexes must be offered in order.
        if (currentIndex != start || activeCount >= config.maxCount) return null

        nextGap =
            min(config.minGap, config.maxGap) + (Math.random() *
                    abs(config.maxGap - config.minGap)).toInt()
        // slotPool must hold a slot that is not active. Once a looped list is full, the oldest
        // active slot moves to this position and becomes the last one.
        val slot = if (activeSlots.size < config.maxCount) slotPool.first { it !in activeSlots } else activeSlots.removeAt(0)
        slot.used = true
        slot.position = currentIndex
        if (activeSlots.size < config.maxCount) {
            activeSlots.add(slot)
        }
        return slot
    }

    fun reassign(info: Slot): Slot? {
        activeSlots.remove(info)
        info.nativeAd.weight = 0
        // Ascending by weight, so the zeroed ad sorts ahead of any with positive weight.
        slotPool.sortWith(SlotComparator)
        Tools.rate(info.nativeAd.packageName)

        val nextIndex = activeSlots.size
        if (nextIndex < NativeAd.config.maxCount) {
            // The first slot in the new order that is neither active nor the one replaced.
            val slot = slotPool.firstOrNull { it !== info && it !in activeSlots } ?: return null
            slot.used = true
            slot.position = info.position
            activeSlots.add(slot)
            return slot
        }
        return null
    }

    private fun lastSlotPosition(): Int {
        if (activeSlots.size == 0) return -1
        return activeSlots[activeSlots.size - 1].position
    }

    private object SlotComparator : Comparator<Slot>{
        override fun compare(o1: Slot, o2: Slot): Int {
            return o1.nativeAd.weight.compareTo(o2.nativeAd.weight)
        }
    }

    class Slot {
        lateinit var nativeAd: NativeAd
        var used: Boolean = false
        var position: Int = -1
    }
}
