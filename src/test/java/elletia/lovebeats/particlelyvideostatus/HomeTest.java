/*
 * Robolectric tests that drive Splash, Home, Exit and PrivacyPolicy through clicks, back presses,
 * permission results and lifecycle calls. They then check which activity each screen asked to
 * start, what views show, and which shared static state was reset. Most tests reach Home through
 * Flow.start, which prepares the device and follows Splash. Tests that need exact timing or
 * lifecycle control build the activity themselves after Device.prepare. getNextStartedActivity
 * takes one intent off the shadow's queue, so each check must follow the click that started that
 * intent.
 */
package elletia.lovebeats.particlelyvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import elletia.lovebeats.particlelyvideostatus.util.Constant;
import elletia.lovebeats.particlelyvideostatus.util.Helper;
import elletia.lovebeats.particlelyvideostatus.video.VGalleryActivity;
import elletia.lovebeats.particlelyvideostatus.video.VideoList;

/**
 * Splash, Home, Exit and the privacy policy.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Looper time decides the delay. At 1900 ms nothing has started, and the extra 100 ms reaching
     * 2000 ms starts Home. peek is used first so the queue is left intact for the later get.
     */
    @Test
    public void splashOpensHomeAfterTwoSeconds() throws Exception {
        host.Device.prepare();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Flow.idle(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        Flow.idle(100);
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Splash leaves the back stack, and back during the delay keeps Home from opening.
        assertTrue(splash.isFinishing());
        // A second Splash, backed out of before its delay ends, starts nothing even after a full
        // 2000 ms of idle time.
        Splash left = Robolectric.buildActivity(Splash.class).setup().get();
        left.onBackPressed();
        Flow.idle(2000);
        assertNull(shadowOf(left).peekNextStartedActivity());
    }

    /**
     * The menu icon and the bar swap visibility: opening shows the bar and hides the icon, and
     * close reverses both.
     */
    @Test
    public void menuBarSharesRatesAndOpensPolicy() throws Exception {
        Home home = Flow.start();
        View bar = home.findViewById(R.id.btmLayout);
        View menu = home.findViewById(R.id.ivmenu);
        assertEquals(View.GONE, bar.getVisibility());
        menu.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, menu.getVisibility());
        home.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, menu.getVisibility());

        // The started intent carries the ACTION_SEND intent in EXTRA_INTENT, and its text ends
        // with the package's store id.
        home.findViewById(R.id.shareapp).performClick();
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + home.getPackageName()));

        // Robolectric is not checking here that an activity resolves, so the market: link is
        // started as it is; withoutAStoreAppRatingOpensTheWebPage covers the fallback.
        home.findViewById(R.id.rateapp).performClick();
        assertEquals("market://details?id=" + home.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());

        // The policy screen loads the bundled asset page in its WebView, and its back icon
        // finishes it.
        home.findViewById(R.id.policyapp).performClick();
        PrivacyPolicy policy = Flow.next(home);
        assertEquals("file:///android_asset/privacy_policy.html",
                shadowOf((WebView) policy.findViewById(R.id.wv_privacy_policy)).getLastLoadedUrl());
        policy.findViewById(R.id.ivback).performClick();
        assertTrue(policy.isFinishing());
    }

    /**
     * After both clicks, Constant.from is 1. Back on Home starts Exit but leaves Home open.
     */
    @Test
    public void buttonsOpenTheirScreensAndBackOpensExit() throws Exception {
        Home home = Flow.start();
        home.findViewById(R.id.ivcreation).performClick();
        assertEquals(VideoList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ivmy).performClick();
        assertEquals(MyCreation.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Constant.from);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(Exit.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Request code 101 with the permissions Home last asked for. Both granted leaves Home open,
     * and one denied finishes it.
     */
    @Test
    public void deniedPermissionClosesHome() throws Exception {
        Home home = Flow.start();
        String[] permissions = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        home.onRequestPermissionsResult(101, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(home.isFinishing());
        home.onRequestPermissionsResult(101, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(home.isFinishing());
    }

    @Test
    public void returningToHomeClearsTheWork() throws Exception {
        host.Device.prepare();
        // Built directly rather than through Flow.start so the controller can drive pause and
        // resume.
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        File work = new File(Helper.getPath(controller.get()));
        // A photo is put in the work folder first, so its removal shows that a non-empty folder is
        // deleted.
        Flow.photo(work, "image0.jpg", 10, 10, 0);
        VGalleryActivity.alselected.add("a.jpg");
        Constant.audioPath = "x.mp4";
        Constant.from = 1;
        // Resuming again clears the work folder, the gallery selection, audioPath and from.
        controller.pause().resume();
        assertFalse(work.exists());
        assertTrue(VGalleryActivity.alselected.isEmpty());
        assertNull(Constant.audioPath);
        assertEquals(0, Constant.from);
    }

    @Test
    public void exitPressesOnlyTheTappedFace() throws Exception {
        Activity exit = Robolectric.buildActivity(Exit.class).setup().get();
        int[] faces = {R.id.terrible, R.id.bad, R.id.oky, R.id.good, R.id.great};
        int[] pressed = {R.drawable.terrible_press, R.drawable.bad_press, R.drawable.okay_press,
                R.drawable.good_press, R.drawable.great_press};
        int[] unpressed = {R.drawable.terrible_unpress, R.drawable.bad_unpress, R.drawable.okay_unpress,
                R.drawable.good_unpress, R.drawable.great_unpress};
        // Each pass taps one face and checks all five. The tapped face shows its press drawable
        // and the other four their unpress one, so a new tap also clears the earlier pick.
        for (int tapped = 0; tapped < faces.length; tapped++) {
            exit.findViewById(faces[tapped]).performClick();
            for (int i = 0; i < faces.length; i++) {
                android.widget.ImageView face = exit.findViewById(faces[i]);
                assertEquals(i == tapped ? pressed[i] : unpressed[i],
                        shadowOf(face.getDrawable()).getCreatedFromResId());
            }
        }
        // Submit opens the store page and finishes Exit.
        exit.findViewById(R.id.submit).performClick();
        assertEquals("market://details?id=" + exit.getPackageName(),
                shadowOf(exit).getNextStartedActivity().getDataString());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void withoutAStoreAppRatingOpensTheWebPage() throws Exception {
        Home home = Flow.start();
        String web = "https://play.google.com/store/apps/details?id=" + home.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL gets a resolver. With activity checking on, nothing handles the market:
        // intent, so both Home's rate and Exit's submit fall back to the Play web page.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(home.getApplication()).checkActivities(true);
        home.findViewById(R.id.rateapp).performClick();
        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());

        Activity exit = Robolectric.buildActivity(Exit.class).setup().get();
        exit.findViewById(R.id.submit).performClick();
        assertEquals(web, shadowOf(exit).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitCancelClosesTheApp() throws Exception {
        // Cancel only finishes Exit.
        Activity exit = Robolectric.buildActivity(Exit.class).setup().get();
        exit.findViewById(R.id.cancel).performClick();
        assertTrue(exit.isFinishing());
    }
}
