// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.utils;

import java.util.Collections;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** Runs tasks on RxJava 2's io scheduler and on the main thread; their exceptions are not caught. */
public class RxJavaUtil {

    /**
     * task.onIOThreadBack() on an io thread, then on the main thread onUIThread(result), or
     * onUIThread() when the result is null.
     */
    public static <T> Disposable runOnIOToUI(final RxTask<T> task) {
        return Single.fromCallable(() -> Collections.singletonList(task.onIOThreadBack()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<T> result) -> {
                    T value = result.get(0);
                    if (value == null) {
                        task.onUIThread();
                    } else {
                        task.onUIThread(value);
                    }
                });
    }

    public static Disposable runOnIOThread(final IOTask<?> task) {
        return Schedulers.io().scheduleDirect(task::onIOThread);
    }

    /** Posts task.onUIThread() to the main thread; disposing it before it runs cancels it. */
    public static Disposable runOnUI(final UITask<?> task) {
        return AndroidSchedulers.mainThread().scheduleDirect(task::onUIThread);
    }

    /** Override onIOThread()/onUIThread(), or onIOThreadBack()/onUIThread(T) to pass a result. */
    public abstract static class RxTask<T> {
        public void onIOThread() {
        }

        public T onIOThreadBack() {
            onIOThread();
            return null;
        }

        public void onUIThread() {
        }

        public void onUIThread(T t) {
            onUIThread();
        }
    }

    public interface IOTask<T> {
        void onIOThread();
    }

    public interface UITask<T> {
        void onUIThread();
    }
}
