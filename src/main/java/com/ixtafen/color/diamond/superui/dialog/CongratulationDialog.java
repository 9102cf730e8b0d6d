/*
 * Dialog that plays a Lottie animation from the app's assets and closes itself when the animation
 * ends. onInitView loads the composition synchronously from anim/congratulation.json, points image
 * layers at anim/congratulation, and starts playback. The end listener calls dismiss, which also
 * fires any dismiss listener, such as the one showAndFinish adds to finish the activity.
 */
package com.ixtafen.color.diamond.superui.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.tjbaobao.framework.dialog.TJDialog;
import com.tjbaobao.framework.utils.FontManager;

public class CongratulationDialog extends TJDialog {

    @Override
    protected int[] onInitClick() {
        // No view ids are registered for clicks, so nothing in the layout closes the dialog before
        // the animation ends.
        return new int[0];
    }

    @Override
    public void onInitView(View view) {
        FontManager.changeFonts((ViewGroup) view, GameResourceUtil.boldTypeface);
        LottieAnimationView lottieView = (LottieAnimationView) view.findViewById(com.coeurdejeu.dazzly.R.id.lottieView);
        // Set before setComposition so that image layers named in the JSON resolve inside this
        // assets folder.
        lottieView.setImageAssetsFolder("anim/congratulation");
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // fromFileSync parses on the calling thread, here the UI thread during view setup. If it
        // returns null, nothing plays, onAnimationEnd never fires and the dialog stays open.
        LottieComposition composition = LottieComposition.Factory.fromFileSync(getContext(), "anim/congratulation.json");
        if (composition != null) {
            lottieView.setComposition(composition);
            lottieView.playAnimation();
        }
    }

    public CongratulationDialog(Context context) {
        super(context, R.layout.dialog_sub_ok_layout);
    }

    /** Where a subscription has just succeeded: the animation plays, then the screen closes with the dialog. */
    public static void showAndFinish(Activity activity) {
        CongratulationDialog dialog = new CongratulationDialog(activity);
        dialog.setOnDismissListener(d -> activity.finish());
        dialog.show();
    }
}
