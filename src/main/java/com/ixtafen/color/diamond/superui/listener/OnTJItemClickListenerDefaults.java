/*
 * Static helpers that let an OnTJItemClickListener implementation forward a richer overload to a
 * simpler one. The view form drops the View and calls the position form, and the position form
 * drops the position and calls the item-only form.
 */
package com.ixtafen.color.diamond.superui.listener;

import android.view.View;

public abstract class OnTJItemClickListenerDefaults {
    public static void onItemClick(OnTJItemClickListener onTJItemClickListener, int position, Object item){
        onTJItemClickListener.onItemClick(item);
    }
    public static void onItemClick(OnTJItemClickListener onTJItemClickListener, int position, Object item, View v){
        onTJItemClickListener.onItemClick(position, item);
    }
    /**
     * Ends the forwarding chain as a no-op, so a click forwarded all the way down here is ignored.
     */
    public static void onItemClick(OnTJItemClickListener onTJItemClickListener, Object item){}
}
