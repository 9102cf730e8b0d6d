/*
 * Drives the picture-unlock, subscription and ad flows of the app's screens under Robolectric,
 * checking what each screen starts, stores and shows. The helpers open screens the way a player
 * reaches them: the home's top card starts IndexSubActivity for REQUEST_SUB, its subscribe buttons
 * start SubscribeActivity for request 2001, and every result is handed back by hand with
 * receiveResult. No ad is shown or purchase made unless a test sets SDKAgent's or BillingClient's
 * static switches or calls their testFire and testPurchase hooks. Because those switches are
 * statics, offSwitches resets them after every test.
 */
package com.ixtafen.color.diamond.superui.unlock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.ew.sdk.SDKAgent;
import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.activity.AboutActivity;
import com.ixtafen.color.diamond.superui.activity.GameActivity;
import com.ixtafen.color.diamond.superui.activity.IndexActivity;
import com.ixtafen.color.diamond.superui.activity.IndexSubActivity;
import com.ixtafen.color.diamond.superui.activity.Subscribe2Activity;
import com.ixtafen.color.diamond.superui.activity.SubscribeActivity;
import com.ixtafen.color.diamond.superui.config.ImageDao;
import com.ixtafen.color.diamond.superui.config.model.ImageObject;
import com.ixtafen.color.diamond.superui.dialog.CongratulationDialog;
import com.ixtafen.color.diamond.superui.dialog.TipDialog;
import com.ixtafen.color.diamond.superui.host.Host;
import com.ixtafen.color.diamond.superui.ui.TJCardListV2View;
import com.ixtafen.color.diamond.superui.utils.AdManager;
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil;
import com.ixtafen.color.diamond.superui.utils.GoogleBillingUtil;
import com.tjbaobao.framework.utils.DeviceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Unlocking a picture, subscribing with the congratulation, and the ads, with the purchase and
 * ad checks. Only the tests' own calls to the stand-ins watch a video or buy.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    @After
    public void offSwitches() {
        // Each of these is static state that the next test would otherwise inherit: ready ads,
        // online parameters such as adctrl, the record of shown ads, the ad listener, AdManager's
        // video flag, prices, the query error and GoogleBillingUtil's client.
        SDKAgent.testAdsReady = false;
        SDKAgent.testOnlineParams.clear();
        SDKAgent.testShown.clear();
        // Dropping the listener keeps a later testFireAdClosed from reaching a screen left over
        // from this test, since the hook does nothing when no listener is set.
        SDKAgent.setAdListener(null);
        AdManager.resetVideoShowing();
        BillingClient.testPrices.clear();
        BillingClient.testQueryError = false;
        GoogleBillingUtil.release();
    }

    /**
     * Writes a private static long through reflection, here to zero AdManager's lastAdTime;
     * getDeclaredField throws NoSuchFieldException if the field is renamed, and setLong throws
     * unless the field is a long, float or double.
     */
    private static void setStatic(Class<?> type, String name, long value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.setLong(null, value);
    }

    /**
     * Saves Host.image(code) with the given lock type and marked read, so that the home and the
     * unlock screen find it locked; the tests use 1 for the video-or-subscribe lock and 2 for
     * subscribe only.
     */
    private static void saveLocked(String code, int lockType) {
        ImageObject image = Host.image(code);
        image.lockType = lockType;
        image.isRead = true;
        ImageDao.saveImage(image);
    }

    /**
     * The last view of the card list is the card on top; callers look it up again each time
     * instead of keeping it, since the top view may change after results come back.
     */
    private static View topCard(IndexActivity home) {
        return ((TJCardListV2View) home.findViewById(R.id.tjCardListView)).getLastView();
    }

    /** The locked top card's subscribe button, as a player taps it. */
    private static IndexSubActivity openUnlock(IndexActivity home) {
        // The picture is tapped first and 300 ms are run before the card's llSub is tapped.
        topCard(home).findViewById(R.id.ivImage).performClick();
        Host.runFor(300);
        topCard(home).findViewById(R.id.llSub).performClick();
        // Robolectric only records startActivityForResult, so the recorded intent is built into a
        // real IndexSubActivity here.
        IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(IndexActivity.REQUEST_SUB, next.requestCode);
        IndexSubActivity unlock = Robolectric.buildActivity(IndexSubActivity.class, next.intent).setup().get();
        Host.runFor(600);
        return unlock;
    }

    /**
     * Opens the unlock screen without a home, from an intent carrying the code and lockType
     * extras; its results therefore reach no other screen.
     */
    private static IndexSubActivity unlockScreen(String code, int lockType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexSubActivity.class)
                .putExtra("code", code).putExtra("lockType", lockType);
        return Robolectric.buildActivity(IndexSubActivity.class, intent).setup().get();
    }

    /** Subscribe from the unlock screen; gives the subscribe screen, its request checked. */
    private static SubscribeActivity openSubscribe(IndexSubActivity unlock, int button) {
        Host.runFor(600);
        unlock.findViewById(button).performClick();
        IntentForResult next = shadowOf(unlock).getNextStartedActivityForResult();
        // The unlock screen must start the subscribe screen for result with request code 2001,
        // which later receiveResult calls answer.
        assertEquals(2001, next.requestCode);
        return Robolectric.buildActivity(SubscribeActivity.class, next.intent).setup().get();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if
        // root has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The tip shown last: its text, after closing it with its button. */
    private static String closeTip() {
        Dialog tip = ShadowDialog.getLatestDialog();
        // Tips closed earlier are no longer showing, so this fails rather than reading a stale tip
        // when no new one appeared.
        assertTrue(tip instanceof TipDialog && tip.isShowing());
        // The title is read before the cancel click closes the tip.
        String title = text(tip.getWindow().getDecorView(), R.id.fw_dialog_win_title);
        tip.findViewById(R.id.fw_dialog_win_bt_cancel).performClick();
        Host.runFor(50);
        return title;
    }

    private static boolean subscribed() {
        // Unboxing throws NullPointerException if the value is null.
        return GameConfigUtil.IS_SUBSCRIBE.<Boolean>value();
    }

    @Test
    public void aFullVideoUnlocksThePictureAndTheHomeOpensItsGame() throws Exception {
        saveLocked("locked1", 1);
        ActivityController<IndexActivity> controller = Host.startHome();
        IndexActivity home = controller.get();
        IndexSubActivity unlock = openUnlock(home);
        // Ads are made ready only after the home and the unlock screen are open, so the home shows
        // no interstitial and testShown holds only the video.
        SDKAgent.testAdsReady = true;
        unlock.findViewById(R.id.llMovie).performClick();
        assertEquals(Collections.singletonList("video"), SDKAgent.testShown);

        // Rewarded comes before closed, as a complete watch reports it; the next test shows that a
        // close on its own leaves the picture locked.
        SDKAgent.testFireRewarded();
        SDKAgent.testFireAdClosed();
        // State 1 is saved as soon as the close is fired, before any time runs; the game start
        // needs the 1500 ms that follow.
        assertEquals(1, ImageDao.findByCode("locked1").state);
        Host.runFor(1500);
        IntentForResult game = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(IndexActivity.REQUEST_GAME, game.requestCode);
        assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());
        assertEquals("locked1", game.intent.getStringExtra("imageCode"));
        assertEquals("add", game.intent.getStringExtra("updateType"));
        assertTrue(unlock.isFinishing());
        // one game only
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        // back on the home, the stack shows again, the card shows the picture as bought, and a tap opens its game
        Host.visitFromHome(controller, game.intent);
        assertEquals(1f, home.findViewById(R.id.tjCardListView).getAlpha(), 0f);
        // The game answers RESULT_CANCELED, and the card must still drop its movie badge.
        shadowOf(home).receiveResult(game.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, topCard(home).findViewById(R.id.ivMovie).getVisibility());
        topCard(home).findViewById(R.id.ivImage).performClick();
        Host.runFor(1500);
        // A second game start from a fresh tap shows the unlock is kept, not spent on one opening.
        IntentForResult again = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("locked1", again.intent.getStringExtra("imageCode"));
    }

    @Test
    public void aLockedPictureStaysLockedWithoutAFullVideo() {
        saveLocked("locked1", 1);
        IndexSubActivity unlock = unlockScreen("locked1", 1);
        // With ads not ready, the movie button shows the wait text and a click shows nothing.
        Host.runFor(200);
        assertEquals(unlock.getString(R.string.video_wait_tip), text(unlock.getWindow().getDecorView(), R.id.tvMovie));
        unlock.findViewById(R.id.llMovie).performClick();
        assertTrue(SDKAgent.testShown.isEmpty());

        // a video closed before its end
        SDKAgent.testAdsReady = true;
        Host.runFor(600);
        unlock.findViewById(R.id.llMovie).performClick();
        // Only the close is fired, with no onRewarded before it, so even after 1000 ms the state
        // stays 0.
        SDKAgent.testFireAdClosed();
        Host.runFor(1000);
        assertEquals(0, ImageDao.findByCode("locked1").state);
        assertNull(shadowOf(unlock).getNextStartedActivityForResult());
        assertFalse(unlock.isFinishing());

        // other lock types offer the subscription only
        saveLocked("vip1", 2);
        IndexSubActivity vip = unlockScreen("vip1", 2);
        // For type 2 the video-and-subscribe row keeps its space but is hidden, while a type 1
        // screen never shows llSubOnly.
        assertEquals(View.INVISIBLE, vip.findViewById(R.id.llBt).getVisibility());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.llSubOnly).getVisibility());
        assertEquals(View.GONE, unlock.findViewById(R.id.llSubOnly).getVisibility());
    }

    @Test
    public void onlyAPurchaseSubscribesAndTheResultGoesBack() {
        // a screen recreated while its tip shows gets a tip of its own
        ActivityController<SubscribeActivity> again = Robolectric.buildActivity(SubscribeActivity.class).setup();
        again.get().findViewById(R.id.tvReset).performClick();
        Dialog left = ShadowDialog.getLatestDialog();
        // recreate() destroys the screen and builds a new one, whose own restore must raise a new
        // dialog.
        again.recreate();
        again.get().findViewById(R.id.tvReset).performClick();
        assertNotSame(left, ShadowDialog.getLatestDialog());
        // The restore query answers an empty list, so the new screen's tip carries the
        // subscribe-fail title.
        assertEquals(again.get().getString(R.string.tip_subscribe_fail), closeTip());

        saveLocked("vip1", 2);
        IndexSubActivity unlock = unlockScreen("vip1", 2);
        SubscribeActivity sub = openSubscribe(unlock, R.id.llSubOnly);
        // the stand-in has nothing on sale: no price comes
        assertTrue(text(sub.getWindow().getDecorView(), R.id.tvSubTitle).contains("--"));

        // unpaid: nothing changes
        sub.findViewById(R.id.tvBegin).performClick();
        // tvBegin cannot subscribe here: launchBillingFlow always answers ITEM_UNAVAILABLE and
        // nothing reports a purchase.
        Host.runFor(100);
        assertFalse(subscribed());
        assertFalse(sub.isFinishing());
        // restore without a subscription fails; without the store, a network tip
        sub.findViewById(R.id.tvReset).performClick();
        assertEquals(sub.getString(R.string.tip_subscribe_fail), closeTip());
        // With the switch on, queryPurchases answers null instead of an empty list, and the screen
        // tells the two apart: network tip for null, fail tip for empty.
        BillingClient.testQueryError = true;
        sub.findViewById(R.id.tvReset).performClick();
        assertEquals(sub.getString(R.string.tip_subscribe_network), closeTip());
        assertFalse(subscribed());
        assertFalse(sub.isFinishing());

        // testPurchase reaches the listener of the client whose startConnection ran last and has
        // not ended; with no such client it does nothing, so this screen must have connected
        // first.
        BillingClient.testPurchase("sub_week_trial");
        assertTrue(subscribed());
        assertFalse(GameConfigUtil.IS_SUBSCRIBE_TRIAL.<Boolean>value());
        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        // the congratulation plays, then closes itself and the screen
        Dialog congratulation = ShadowDialog.getLatestDialog();
        assertTrue(congratulation instanceof CongratulationDialog && congratulation.isShowing());
        Host.runUntil(sub::isFinishing, 10000);
        assertFalse(congratulation.isShowing());

        // An OK result from the subscribe screen makes the unlock screen finish with OK as well,
        // passing the subscription on to its caller.
        shadowOf(unlock).receiveResult(sub.getIntent(), Activity.RESULT_OK, null);
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }

    @Test
    public void multiPlanScreenListsItsFivePlansWithTheirPrices() {
        String[] plans = {"sub_week", "sub_month_1", "sub_month_3", "sub_month_6", "sub_month_12"};
        // Plan i costs "$" + (i + 1), so sub_week costs $1 and sub_month_12 costs $5, and a row in
        // the wrong order shows the wrong price.
        for (int i = 0; i < plans.length; i++) BillingClient.testPrices.put(plans[i], "$" + (i + 1));
        // Prices are read when querySkuDetailsAsync is called, so they must be in testPrices
        // before the screen's setup starts its query.
        Subscribe2Activity screen = Robolectric.buildActivity(Subscribe2Activity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Query answers are posted to the main looper after the call returns, so time must run
        // before the list has its rows.
        Host.runFor(100);
        assertEquals(5, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(screen.getString(R.string.subscribe_2_sku1_month), text(first, R.id.tvTitle1));
        assertEquals(String.format(screen.getString(R.string.subscribe_1_sub_title), "$1"), text(first, R.id.tvTip));
        // findViewHolderForAdapterPosition gives null for rows not laid out, so the list is
        // scrolled and time run before row 4 is read.
        list.scrollToPosition(4);
        Host.runFor(100);
        View last = list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(screen.getString(R.string.subscribe_2_sku5_month), text(last, R.id.tvTitle2));
        assertEquals("$5", text(last, R.id.tvPrice));

        // Tapping a plan buys nothing on its own; only the testPurchase below reports a purchase.
        last.performClick();
        Host.runFor(100);
        assertFalse(subscribed());
        BillingClient.testPurchase("sub_month_12");
        assertTrue(subscribed());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aSubscriptionRemovesTheBadgesAndTheAds() throws Exception {
        saveLocked("locked1", 1);
        // Ads are ready from the start, so opening the home shows one interstitial and builds its
        // ad adapter.
        SDKAgent.testAdsReady = true;
        ActivityController<IndexActivity> controller = Host.startHome();
        IndexActivity home = controller.get();
        assertEquals(View.VISIBLE, topCard(home).findViewById(R.id.ivMovie).getVisibility());
        assertEquals(Collections.singletonList("interstitial"), SDKAgent.testShown);
        assertNotNull(IndexActivity.Companion.getAdAdapter(home));

        IndexSubActivity unlock = openUnlock(home);
        SubscribeActivity sub = openSubscribe(unlock, R.id.llSub);
        BillingClient.testPurchase("sub_week_trial");
        // Results go back up the chain by hand, subscribe screen to unlock screen to home, as
        // Robolectric does not deliver them.
        shadowOf(unlock).receiveResult(sub.getIntent(), Activity.RESULT_OK, null);
        shadowOf(home).receiveResult(unlock.getIntent(), Activity.RESULT_OK, null);
        assertEquals(View.GONE, topCard(home).findViewById(R.id.ivMovie).getVisibility());

        // Cleared so that any ad shown after subscribing appears in the record.
        SDKAgent.testShown.clear();
        // the interstitial interval keeps its last time in a static
        setStatic(AdManager.class, "lastAdTime", 0);
        // With the interval reset, this resume and the banner would each add an ad if the app
        // still showed them.
        controller.pause().resume();
        AdManager.showBanner(home);
        assertTrue(SDKAgent.testShown.isEmpty());
        // A second home checks that screens created after the subscription also leave out ads and
        // badges.
        IndexActivity next = Host.startHome().get();
        assertNull(IndexActivity.Companion.getAdAdapter(next));
        assertEquals(View.GONE, topCard(next).findViewById(R.id.ivMovie).getVisibility());
    }

    @Test
    public void interstitialsKeepTheirIntervalTheAdctrlSwitchAndStopForAVideo() throws Exception {
        SDKAgent.testAdsReady = true;
        // Setup shows one interstitial; the pause and resume that follow fall within the interval
        // and add none.
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        assertEquals(Collections.singletonList("interstitial"), SDKAgent.testShown);
        about.pause().resume();
        assertEquals(1, SDKAgent.testShown.size());

        // a new interval, but a rewarded video is open
        // the interstitial interval keeps its last time in a static
        setStatic(AdManager.class, "lastAdTime", 0);
        // With a rewarded video open, the resume adds no interstitial although lastAdTime was
        // zeroed; the video itself is recorded.
        AdManager.showRewardedVideo(() -> null);
        about.pause().resume();
        assertEquals(Arrays.asList("interstitial", "video"), SDKAgent.testShown);
        // The close is fired before the next resumes, so they are judged on the interval and the
        // adctrl switch alone.
        SDKAgent.testFireAdClosed();
        // the interstitial interval keeps its last time in a static
        setStatic(AdManager.class, "lastAdTime", 0);
        // the remote switch equal to the app's version: review mode, no ads
        SDKAgent.testOnlineParams.put("adctrl", DeviceUtil.getAppVersion());
        about.pause().resume();
        assertEquals(2, SDKAgent.testShown.size());
        // Removing the key makes getOnlineParam answer null again, and the next resume shows an
        // interstitial with no new reset of lastAdTime.
        SDKAgent.testOnlineParams.remove("adctrl");
        about.pause().resume();
        assertEquals(3, SDKAgent.testShown.size());
    }
}
