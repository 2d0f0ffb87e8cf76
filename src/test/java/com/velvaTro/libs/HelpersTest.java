/*
 * Covers small engine helpers, one per test: BR_ConvertType's byte, number and string conversions,
 * the WebDialog activity, the full-screen progress bar's drawing, the video view's measuring and
 * ADBLogger's off switch. Each test that needs an activity builds its own, so the tests share no
 * state except ADBLogger's switch, which the logger test turns off and does not turn back on.
 */
package com.velvaTro.libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;

import com.galrara.ppdmw.R;
import com.galrara.ppdmw.UE3JavaApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import standin.AppTestBase;

/** The game's small helpers: conversions, web dialog, progress bar, video view and logger. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends AppTestBase {

    @Test
    public void conversionsRoundTripIncludingHighBytes() {
        // 258 needs two bytes, 1 and 2, so the round trip checks more than the low byte; -5 checks
        // that the sign survives.
        assertEquals(258, BR_ConvertType.Byte2Int(BR_ConvertType.Int2Byte(258), 0));
        assertEquals(-5, BR_ConvertType.Byte2Int(BR_ConvertType.Int2Byte(-5), 0));
        assertEquals(200L, BR_ConvertType.Byte2Long(BR_ConvertType.Long2Byte(200L)));
        // 0x80FF00 has bytes with the top bit set, which read back wrong if a byte is taken as
        // signed.
        assertEquals(0x80FF00L, BR_ConvertType.Byte2Long(BR_ConvertType.Long2Byte(0x80FF00L)));
        // Long2Byte gives big-endian bytes with no leading zeros: 0x1234 becomes exactly 0x12,
        // 0x34.
        assertArrayEquals(new byte[] {0x12, 0x34}, BR_ConvertType.Long2Byte(0x1234L));
        byte[] text = BR_ConvertType.String2Byte("héllo 世界");
        assertEquals("héllo 世界", BR_ConvertType.Byte2String(text));
        // In UTF-8 "h" takes one byte and "é" two, so the first 3 bytes decode to "hé".
        assertEquals("hé", BR_ConvertType.Byte2String(text, 3));
    }

    @Test
    public void webDialogLoadsTheGivenPageAndExitCloses() {
        // The page address travels in the "WebViewURL" extra.
        Intent intent = new Intent().putExtra("WebViewURL", "http://127.0.0.1:18765/event.html");
        WebDialog dialog = Robolectric.buildActivity(WebDialog.class, intent).setup().get();
        WebView web = (WebView) dialog.findViewById(R.id.webPopup);
        assertEquals("http://127.0.0.1:18765/event.html", shadowOf(web).getLastLoadedUrl());
        dialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void fullScreenProgressBarDrawsTheBarOnTheEngineActivity() {
        UE3JavaApp game = Robolectric.buildActivity(UE3JavaApp.class).setup().get();
        BR_FullScreenProgressBar bar = new BR_FullScreenProgressBar(game);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1600, 960);
        // At progress 0.5 on a 1600-wide bar, a point in the left quarter should show the fill
        // colour and one in the right quarter the empty track colour, both sampled on row 840.
        bar.SetProgress(0.5f, true);
        Bitmap bitmap = Bitmap.createBitmap(1600, 960, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        assertEquals(Color.rgb(213, 164, 43), bitmap.getPixel(400, 840));
        assertEquals(Color.rgb(70, 70, 70), bitmap.getPixel(1200, 840));
        assertEquals("Installing game resources…", game.getString(R.string.InstallMessage));
    }

    @Test
    public void videoViewTakesTheDisplaySize() {
        UE3JavaApp game = Robolectric.buildActivity(UE3JavaApp.class).setup().get();
        BR_GameVideoView video = new BR_GameVideoView(game);
        // AT_MOST 10 would shrink an ordinary view, so the asserts show the video view ignores the
        // spec and takes the display size.
        video.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.AT_MOST));
        Display display = game.getWindowManager().getDefaultDisplay();
        assertEquals(display.getWidth(), video.getMeasuredWidth());
        assertEquals(display.getHeight(), video.getMeasuredHeight());
    }

    @Test
    public void loggerLogsUntilTurnedOff() {
        ADBLogger.LogOut("before");
        ADBLogger.OffLog();
        ADBLogger.LogOut("after");
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UE3")) {
            logged.append(item.msg).append(';');
        }
        // Only the tail is checked, so anything logged under "UE3" earlier does not matter;
        // "after" must not follow "before".
        assertTrue(logged.toString(), logged.toString().endsWith("before;"));
    }
}
