/*
 * Robolectric tests for the static helpers in Network and for EmojiInputFilter. Device state is
 * set through Robolectric shadows and then read back through Network's queries. Messages that the
 * helpers send to Unity are checked through what UnityPlayer logs under its own tag. The helpers
 * take no Context, so setUp points UnityPlayer.currentActivity at a fresh Activity for them.
 */
package com.pelvono.prjoak.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.view.Display;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before every test because Network and EmojiInputFilter work on this activity and its
        // window.
        UnityPlayer.currentActivity = activity;
    }

    /**
     * Idles the main looper first so messages posted there are sent before the log is read; each
     * entry reads "object.method message".
     */
    private static List<String> sentToUnity() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            sent.add(item.msg);
        }
        return sent;
    }

    @Test
    public void deviceQueriesReportTheDevice() {
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46000");
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        // 8 GiB total memory, which getTotalMem must return unchanged.
        mem.totalMem = 8L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        // The modes are listed as 60, 120 and 90 Hz, so the maximum has to come from comparing
        // them, not from the first or last mode.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY,
                new Display.Mode(1, 1080, 1920, 60f), new Display.Mode(2, 1080, 1920, 120f), new Display.Mode(3, 1080, 1920, 90f));
        // With no Vulkan feature declared yet, the version is 0.
        assertEquals(0, Network.getVulkanVersion());
        FeatureInfo level = new FeatureInfo();
        level.name = PackageManager.FEATURE_VULKAN_HARDWARE_LEVEL;
        level.version = 1;
        FeatureInfo version = new FeatureInfo();
        version.name = PackageManager.FEATURE_VULKAN_HARDWARE_VERSION;
        version.version = 0x401000;
        shadowOf(activity.getPackageManager()).addSystemAvailableFeature(level);
        shadowOf(activity.getPackageManager()).addSystemAvailableFeature(version);

        assertTrue(Network.isPowerSaveMode());
        assertEquals("46000", Network.getMccMnc());
        assertEquals(8L << 30, Network.getTotalMem());
        assertEquals(120f, Network.getMaximumFps(), 0f);
        // The version feature's number is returned as set; the level feature does not change it.
        assertEquals(0x401000, Network.getVulkanVersion());
    }

    @Test
    public void appQueriesForInstalledAndMissingPackages() {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.game";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.nonLocalizedLabel = "Example Game";
        shadowOf(activity.getPackageManager()).installPackage(pkg);
        assertTrue(Network.isAppInstalled("com.example.game"));
        // The name comes from the application label; a package that is not installed gives ""
        // rather than null.
        assertEquals("Example Game", Network.getAppName("com.example.game"));
        assertFalse(Network.isAppInstalled("com.example.missing"));
        assertEquals("", Network.getAppName("com.example.missing"));
    }

    @Test
    public void scanriskSendsFiveFields() {
        Network.Scanrisk(3, "risk", "com.example.game", "m1", "m2", "signer", 0);
        // Of the seven arguments only the first, third, fourth, sixth and seventh are joined with
        // "/"; "risk" and "m2" are not sent.
        assertEquals(List.of("Game.RiskDetected 3/com.example.game/m1/signer/0"), sentToUnity());
    }

    @Test
    public void displayListenerReportsInitAddedChangedRemoved() {
        // Registered twice: each call sends an init line for display 0, whose size is
        // Robolectric's default of 320 by 470 dp.
        Network.registerDisplayListener("Game", "OnDisplay");
        Network.registerDisplayListener("Game", "OnDisplay");
        int second = ShadowDisplayManager.addDisplay("w200dp-h100dp");
        ShadowDisplayManager.changeDisplay(second, "w300dp-h100dp");
        ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, "w480dp-h800dp");
        ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, "w480dp-h800dp-night");
        // Removing a display reports 0,0 as its size.
        ShadowDisplayManager.removeDisplay(second);
        // Each call sends init; only the last listener reports; display 1's change and display 0's
        // change without a new size are not sent.
        assertEquals(List.of("Game.OnDisplay init,0,320,470", "Game.OnDisplay init,0,320,470",
                "Game.OnDisplay added," + second + ",200,100", "Game.OnDisplay changed,0,480,800",
                "Game.OnDisplay removed," + second + ",0,0"), sentToUnity());
    }

    @Test
    public void filterDropsEmojiAndSymbols() {
        EmojiInputFilter filter = new EmojiInputFilter();
        // The text holds four chars because the emoji is a surrogate pair. Any emoji or symbol
        // makes the whole range come back as "", so "hi" is dropped along with it.
        assertEquals("", filter.filter("hi\uD83D\uDE00", 0, 4, null, 0, 0));
        assertEquals("", filter.filter("a\u2605", 0, 2, null, 0, 0));
        // Returning null means, under InputFilter's contract, that the input is kept as typed:
        // Chinese, spaces, letters and digits all pass.
        assertNull(filter.filter("你好 abc 123", 0, 10, null, 0, 0));
    }

    @Test
    public void setEmojiInputFilterFiltersFirstEditTextWithoutFilters() {
        LinearLayout root = new LinearLayout(activity);
        EditText plain = new EditText(activity);
        // The first child is not an EditText, so the search has to move past it to reach plain.
        root.addView(new LinearLayout(activity));
        root.addView(plain);
        activity.setContentView(root);
        EmojiInputFilter.setEmojiInputFilter();
        // The filter is applied on a layout pass, so one is triggered by hand here.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(1, plain.getFilters().length);
        assertTrue(plain.getFilters()[0] instanceof EmojiInputFilter);

        // Once the EditText already has filters of its own, later layout passes leave them as they
        // are.
        InputFilter[] own = {new InputFilter.LengthFilter(8)};
        plain.setFilters(own);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertArrayEquals(own, plain.getFilters());
    }
}
