// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.imp;

import com.tjbaobao.framework.listener.OnProgressBarListener;

public interface ProgressViewImp {
    void setProgress(float progress);

    void setOnProgressBarListener(OnProgressBarListener listener);
}
