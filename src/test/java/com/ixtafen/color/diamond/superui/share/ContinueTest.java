package com.ixtafen.color.diamond.superui.share;

import android.content.Intent;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.activity.GameActivity;
import com.ixtafen.color.diamond.superui.activity.IndexContinueActivity;
import com.ixtafen.color.diamond.superui.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Continuing a saved work from its preview (issue D). */
@RunWith(RobolectricTestRunner.class)
public class ContinueTest {

    @Before
    public void setUp() throws Exception {
        Works.freshClickDebounce();
    }

    @After
    public void tearDown() {
        Works.forget();
    }

    @Test
    public void theOlderPreviewContinuesTheLevelWithUpdate() {
        String code = Works.playedLevel();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexContinueActivity.class)
                .putExtra("code", code).putExtra("resPath", Works.levelPath()).putExtra("imageCode", "a01");
        IndexContinueActivity preview = Robolectric.buildActivity(IndexContinueActivity.class, intent).setup().get();
        Host.runFor(500);

        preview.findViewById(R.id.btContinue).performClick();
        Host.runFor(1000);
        ShadowActivity.IntentForResult game = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());
        assertEquals(10001, game.requestCode);
        assertEquals(code, game.intent.getStringExtra("code"));
        assertEquals("update", game.intent.getStringExtra("updateType"));
        assertTrue(preview.isFinishing());
    }
}
