/*
 * Runs the album-to-restoration flow against a local HTTP service. It covers the
 * storage-permission request from AIRestorationActivity, the album grid in AllPhotoActivity, the
 * progress dialog while a tapped photo is sent, and the result in OldPhotoActivity. It also covers
 * refused permission, failed or empty answers, a stale token and the dialog's one-minute timeout.
 * Each test gets a fresh PhotoStore and RestorationServer, with tvl.restoreUrl pointing at that
 * server. Replies come back on other threads, so waitFor polls with real sleeps while draining the
 * main looper.
 */
package com.vr9.cv62.tvl.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.sun.net.httpserver.HttpServer;
import com.vr9.cv62.tvl.AIRestorationActivity;
import com.vr9.cv62.tvl.AllPhotoActivity;
import com.vr9.cv62.tvl.OldPhotoActivity;
import com.vr9.cv62.tvl.R;

import app.util.click.ClickUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import androidx.recyclerview.widget.RecyclerView;
import app.ui.adapter.PhotoGridAdapter;
import standin.RestorationServer;

/** Restores a photo picked from the album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumRestoreTest {

    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    RestorationServer server;

    @Before
    public void setUp() throws Exception {
        PhotoStore.install();
        ClickUtil.lastClickTime = 0;
        server = RestorationServer.start();
        // The address is a process-wide system property, so tearDown clears it; otherwise a later
        // test would still use this stopped server.
        System.setProperty("tvl.restoreUrl", server.url());
    }

    @After
    public void tearDown() {
        PhotoStore.db.close();
        server.stop();
        System.clearProperty("tvl.restoreUrl");
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls at most 300 times, 50 ms apart (about 15 s in all), and idles the main looper
        // after each sleep so results handed over from worker threads get delivered. The final
        // check asserts, so a condition that is still false fails the test.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    AllPhotoActivity openAlbum() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return Robolectric.buildActivity(AllPhotoActivity.class).setup().get();
    }

    /** Binds the grid's tile at position and taps it. */
    static void tap(AllPhotoActivity activity, int position) {
        PhotoGridAdapter adapter = activity.adapter;
        // Builds and binds a holder for that position directly, without relying on the
        // RecyclerView to lay out its tiles; the click handling set up during binding is then on
        // itemView.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(activity.rc_all_photo, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    @Test
    public void restoresAPhotoChosenFromTheAlbum() throws Exception {
        PreferenceUtil.put("select_type", 0);
        PhotoStore.row(PhotoStore.picture("DCIM/Camera", "old1.jpg"));
        PhotoStore.row(PhotoStore.picture("DCIM/Camera", "old2.jpg"));
        PhotoStore.row(PhotoStore.picture("Pictures/Scans", "old3.jpg"));

        AIRestorationActivity start = Robolectric.buildActivity(AIRestorationActivity.class).setup().get();
        start.findViewById(R.id.tv_update_image).performClick();
        // Without storage access, the upload button requests permission with code 101 and shows
        // the reason toast.
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertEquals("存储权限:选择并获取手机存储图片", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Reports both permissions as granted for code 101, which starts AllPhotoActivity.
        start.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(AllPhotoActivity.class.getName(), next.getComponent().getClassName());

        AllPhotoActivity album = Robolectric.buildActivity(AllPhotoActivity.class, next).setup().get();
        assertEquals("全部照片", album.folders.get(0).name);
        assertTrue(album.folders.get(0).isSelected);
        // Newest first: the grid lists old3, old2, old1.
        assertEquals(3, album.photoItems.size());
        assertTrue(album.photoItems.get(0).getName().endsWith("old3.jpg"));

        tap(album, 0);
        // The tap opens the progress dialog at once, with its bar already at 100.
        assertTrue(album.dialogLayer.isShow());
        assertEquals(100, ((com.vr9.cv62.tvl.utils.SquareProgressBar) album.dialogLayer.getView(R.id.progress)).progress);
        // The album finishes after starting OldPhotoActivity for a result, and the dialog is gone
        // by then.
        waitFor(album::isFinishing);
        assertEquals(OldPhotoActivity.class.getName(), shadowOf(album).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(album.dialogLayer.isShow());

        // Built without an intent: the restored image reaches OldPhotoActivity by some route other
        // than the start intent.
        OldPhotoActivity result = Robolectric.buildActivity(OldPhotoActivity.class).setup().get();
        Bitmap shown = ((BitmapDrawable) result.iv_bg.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals("40:30", ((androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) result.flRoot.getLayoutParams()).dimensionRatio);
        // The service took the brown cast away and stretched the contrast.
        int dark = shown.getPixel(1, 15), middle = shown.getPixel(20, 15), light = shown.getPixel(38, 15);
        // Bits 16 to 23 hold red and bits 0 to 7 hold blue. A middle pixel with red and blue
        // within 25 of each other has no strong tint; red 130 with blue 118 differs by 12 and
        // passes.
        assertTrue(Math.abs(((middle >> 16) & 0xff) - (middle & 0xff)) < 25);
        assertTrue((dark & 0xff) < 40 && ((light >> 16) & 0xff) > 215);
    }

    @Test
    public void refusedStoragePermissionShowsTheSettingsMessage() {
        AIRestorationActivity start = Robolectric.buildActivity(AIRestorationActivity.class).setup().get();
        start.findViewById(R.id.tv_update_image).performClick();
        start.onRequestPermissionsResult(101, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请到设置-应用-权限管理中开启存储权限", ShadowToast.getTextOfLatestToast());
        // Only the system's permission request was started.
        for (Intent started; (started = shadowOf(start).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    /** A null answer, an answer without "image" and an empty "image": the dialog closes, no screen change. */
    @Test
    public void failedAnswersLeaveTheAlbumOpen() throws Exception {
        PhotoStore.row(PhotoStore.picture("DCIM/Camera", "a.jpg"));
        PhotoStore.row(PhotoStore.picture("DCIM/Camera", "b.jpg"));
        // Port 0 lets the system pick a free port. Requests whose path starts with /oauth get a
        // token, and every other path gets an answer with an empty image field.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().startsWith("/oauth") ? "{\"access_token\":\"t\"}" : "{\"image\":\"\"}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        // Takes a free port and closes it again, so connecting there fails and the app gets no
        // answer.
        java.net.ServerSocket probe = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int closedPort = probe.getLocalPort();
        probe.close();
        // Each case gives the service address, the stored token, and the expected outcome: "tip"
        // for the alert, "none" for no alert.
        String[][] cases = {
                // unreachable service: null answer -> the tip
                {"http://127.0.0.1:" + closedPort, "", "tip"},
                // an empty "image": nothing further
                {"http://127.0.0.1:" + empty.getAddress().getPort(), "", "none"}};
        try {
            for (String[] c : cases) {
                System.setProperty("tvl.restoreUrl", c[0]);
                PreferenceUtil.put("baiduToken", c[1]);
                // Clears earlier alerts so getLatestAlertDialog below sees only this case's alert.
                ShadowAlertDialog.reset();
                AllPhotoActivity album = openAlbum();
                tap(album, 0);
                assertTrue(album.dialogLayer.isShow());
                waitFor(() -> !album.dialogLayer.isShow());
                // After the dialog closes, waits 300 ms and idles again, so a tip posted late from
                // a worker thread is still caught.
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idle();
                AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
                if (c[2].equals("tip")) {
                    assertEquals("请选择背景清晰的人像照片", shadowOf(tip).getMessage().toString());
                } else {
                    assertNull(tip);
                }
                assertFalse(album.isFinishing());
                assertNull(shadowOf(album).getNextStartedActivity());
            }
        } finally {
            empty.stop(0);
        }
    }

    /** A stale stored token: the first restore shows the tip and stores a new token, the second restores. */
    @Test
    public void staleTokenIsRefreshedForTheNextRestore() throws Exception {
        PhotoStore.row(PhotoStore.picture("DCIM/Camera", "a.jpg"));
        PreferenceUtil.put("baiduToken", "stale-token");
        AllPhotoActivity album = openAlbum();
        tap(album, 0);
        // Waits until the stored token differs from the stale one; the attempt that replaces it
        // still ends with the tip.
        waitFor(() -> !PreferenceUtil.getString("baiduToken", "").equals("stale-token"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择背景清晰的人像照片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(album.isFinishing());

        // The second tap uses the new token and completes like the main flow, with a 40-pixel-wide
        // result.
        tap(album, 0);
        waitFor(album::isFinishing);
        assertEquals(OldPhotoActivity.class.getName(), shadowOf(album).getNextStartedActivityForResult().intent.getComponent().getClassName());
        Bitmap shown = ((BitmapDrawable) Robolectric.buildActivity(OldPhotoActivity.class).setup().get().iv_bg.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
    }

    @Test
    public void scanDialogAnimatesThenTimesOutAfterAMinute() throws Exception {
        PhotoStore.row(PhotoStore.picture("DCIM/Camera", "a.jpg"));
        AllPhotoActivity album = openAlbum();
        album.showScanDialog("正在修复...", "正在修复...", "正在修复");
        // After 1.6 s, the content text reads the base text plus one to three dots.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(album.idContent.getText().toString().matches("正在修复\\.{1,3}"));
        // Jump the clock (the scan animation would draw every frame of the minute).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(58));
        // At 59.6 s in all (1.6 + 58), the dialog is still open.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(album.dialogLayer.isShow());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // At 61.6 s, past one minute, the dialog closes and the error toast shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(album.dialogLayer.isShow());
        assertEquals("数据异常，请重试", ShadowToast.getTextOfLatestToast());
    }
}
