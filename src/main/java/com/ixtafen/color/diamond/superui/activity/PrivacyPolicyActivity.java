/*
 * Shows the bundled privacy policy page in a WebView under a title. A "title" extra in the
 * launching intent sets the title and also turns on animation. In that case the page starts one
 * screen width to the right and the title starts transparent; they slide and fade in on the first
 * window focus, and back navigation reverses this before finishing. Without the extra, the title
 * comes from IndexMenuEnum and the screen opens and closes with no animation.
 */
package com.ixtafen.color.diamond.superui.activity;

import android.animation.Animator;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.base.AppActivity;
import com.ixtafen.color.diamond.superui.imp.TJAnimatorListener;
import com.ixtafen.color.diamond.superui.model.enums.IndexMenuEnum;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.tjbaobao.framework.utils.DeviceUtil;
import com.tjbaobao.framework.utils.FontManager;

public class PrivacyPolicyActivity extends AppActivity {

	@BindView(R.id.tvTitle)
	TextView tvTitle;

	@BindView(R.id.webView)
	WebView webView;

	private String title;
	/**
	 * True only when the launching intent carried a title. It decides both the entry and the exit
	 * animation.
	 */
	private boolean animated = false;
	/**
	 * Makes the entry animation play on the first focus gain only, not each time focus returns.
	 */
	private boolean entryPending = true;

	@Override
	protected void onInitValues(Bundle savedState) {
		super.onInitValues(savedState);
		// Turns off the base class's adsEnabled flag for this screen.
		adsEnabled = false;

		title = getIntent().getStringExtra("title");
		animated = title != null;

		if (title == null) title = getString(IndexMenuEnum.IT_PrivacyPolicy.titleId);
	}

	@Override
	protected void onInitView() {
		setContentView(R.layout.private_cypolicy_activity_layout);
		ButterKnife.bind(this);
		FontManager.changeFont(tvTitle, GameResourceUtil.boldTypeface);
		webView.loadUrl("file:///android_asset/policy_html/privacypolicy.html");
		// A zero colour is fully transparent, so the layout's own background shows behind the
		// page.
		webView.setBackgroundColor(0);

		if (animated) {
			// Init animation
			webView.setTranslationX(DeviceUtil.getScreenWidth());
			tvTitle.setAlpha(0.f);
		}

		tvTitle.setText(title);
	}

	@Override
	protected void onLoadData() {

	}

	@OnClick
	void onBackClick() {
		exitWithAnimation();
	}

	@Override
	public void onBackPressed() {
		exitWithAnimation();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus && entryPending && animated) {
			entryPending = false;

			// Do animation
			webView.animate().translationX(0);
			tvTitle.animate().alpha(1);
		}
	}

	private void exitWithAnimation() {
		if (animated) {
			tvTitle.animate().alpha(0);
			// finish and the transition override run when the slide-out animation ends, so the
			// page leaves before the activity closes. Calling overridePendingTransition right
			// after finish swaps the system close animation for the app's own.
			webView.animate().translationX(DeviceUtil.getScreenWidth())
					.setListener(new TJAnimatorListener() {
						@Override
						public void onAnimationEnd(Animator animator) {
							finish();
							overridePendingTransition(R.anim.app_no_activity_transfer_anim_in,
									R.anim.app_no_activity_transfer_anim_out);
						}

						@Override
						public void onAnimationCancel(Animator animator) {}

						@Override
						public void onAnimationRepeat(Animator animator) {}

						@Override
						public void onAnimationStart(Animator animator) {}
					});
		} else {
			finish();
		}
	}
}
