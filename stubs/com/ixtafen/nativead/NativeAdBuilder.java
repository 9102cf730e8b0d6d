// Stand-in for the native ad library's adapter wrapper (not served here): with no ads to insert,
// build() hands back the given adapter unchanged.
package com.ixtafen.nativead;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class NativeAdBuilder {

    private NativeAdBuilder() {
    }

    public static class Builder {
        private final RecyclerView.Adapter adapter;

        public Builder(Context context, RecyclerView.Adapter adapter, int layoutRes) {
            this.adapter = adapter;
        }

        /** The click listener for ad items; unused, as there are none. */
        public Builder setOnClickListener(View.OnClickListener listener) {
            return this;
        }

        public RecyclerView.Adapter build() {
            return adapter;
        }
    }
}
