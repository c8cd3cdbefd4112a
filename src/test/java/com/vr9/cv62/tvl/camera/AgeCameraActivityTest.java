/*
 * Drives the age-camera screens on Robolectric's ShadowCamera with two registered cameras. Frames
 * are pushed as synthetic NV21 bytes built by frame(), buttons are pressed through click(), which
 * waits out the click window, and waitFor() polls while advancing the main looper. setUp resets
 * ButterKnife's static click gate, the camera list, CameraConfig's shared state and the granted
 * permissions, since all of these outlive a single test. The tests follow a shot through
 * restoration, using RestorationServer or a local HttpServer, and also cover flipping cameras,
 * flash, restart, the loading text, lifecycle release and preview sizing.
 */
package com.vr9.cv62.tvl.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.sun.net.httpserver.HttpServer;
import com.vr9.cv62.tvl.AgeCameraActivity;
import com.vr9.cv62.tvl.AllPhotoActivity;
import com.vr9.cv62.tvl.OldPhotoActivity;
import com.vr9.cv62.tvl.R;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import app.camera.control.CameraConfig;
import standin.RestorationServer;

/** Restores a photo shot with the camera. The device is ShadowCamera: back camera 0, front camera 1. */
@RunWith(RobolectricTestRunner.class)
public class AgeCameraActivityTest {

    /**
     * Fully opaque colours; GREEN's green channel is 0xc0, which the restart test checks.
     */
    static final int RED = 0xffff0000, BLUE = 0xff0000ff, GREEN = 0xff00c000;

    @Before
    public void setUp() throws Exception {
        // ButterKnife re-enables clicks from a post to the main looper; a test that ends before it runs leaves clicks off.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so it is set directly instead of waiting for the post.
        enabled.set(null, true);
        // Cleared first so that cameras from earlier tests do not pile up and ids 0 and 1 are the
        // only cameras.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // The singleton holds flash state such as flashMode, which would otherwise carry over from
        // an earlier test.
        CameraConfig.getInstance().reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // The back camera's 90° mounting is what turns a 640x480 frame into a 480x640 shot in the
        // restore test.
        info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * Up to 300 rounds of a real 50 ms sleep plus 50 ms of looper time, about 15 s, before the
     * final assert fails.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.call());
    }

    /** Waits out the screen's 600 ms click window (wall-clock time), then clicks. */
    static void click(View view) throws InterruptedException {
        Thread.sleep(610);
        view.performClick();
        // Runs whatever the click posted, including ButterKnife's re-enable of clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The NV21 frame (full-range BT.601) of a picture whose left half is `left` and right half `right`. */
    static byte[] frame(int width, int height, int left, int right) {
        // A full luma plane of width*height bytes plus interleaved chroma at one pair per 2x2
        // block, width*height/2 bytes; 640x480 gives 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = x < width / 2 ? left : right, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // BT.601 luma; pure red gives round(0.299*255) = 76.
                nv21[y * width + x] = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
                if (y % 2 == 0 && x % 2 == 0) {
                    // Chroma row y/2 starts width*height + (y/2)*width bytes in, and the even x is
                    // the offset of the pair within it.
                    int uv = width * height + y / 2 * width + x;
                    // NV21 stores V first; for pure red 127.5 + 128 rounds to 256, which is why it
                    // is capped at 255, and the lowest possible value is 0.5, so no lower bound is
                    // needed.
                    nv21[uv] = (byte) Math.min(255, Math.round(0.5 * r - 0.419 * g - 0.081 * b + 128));
                    // U follows V; for pure red -43.1 + 128 rounds to 85.
                    nv21[uv + 1] = (byte) Math.min(255, Math.round(-0.169 * r - 0.331 * g + 0.5 * b + 128));
                }
            }
        }
        return nv21;
    }

    /**
     * Compares red, green and blue separately within the tolerance and ignores alpha.
     */
    static boolean near(int color, int r, int g, int b, int tolerance) {
        return Math.abs(((color >> 16) & 0xff) - r) <= tolerance && Math.abs(((color >> 8) & 0xff) - g) <= tolerance
                && Math.abs((color & 0xff) - b) <= tolerance;
    }

    /** Feeds a preview frame of the picture, shoots, and waits for the post-capture bar. */
    static Bitmap shoot(AgeCameraActivity activity, int left, int right) throws Exception {
        Camera camera = activity.cameraController.camera;
        // The frame takes the camera's current preview size, so its byte count matches what the
        // camera expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, left, right));
        // Kept so the wait can detect a new bitmap by identity rather than by content.
        Bitmap before = activity.capturedBitmap;
        click(activity.iv_camera_take);
        waitFor(() -> activity.capturedBitmap != before && activity.csl_bottom_over.getVisibility() == View.VISIBLE);
        return activity.capturedBitmap;
    }

    static int flashIcon(AgeCameraActivity activity) {
        return shadowOf(activity.iv_camera_flash.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shotFrameIsRestoredAndShownInOldPhoto() throws Exception {
        RestorationServer server = RestorationServer.start();
        System.setProperty("tvl.restoreUrl", server.url());
        try {
            PreferenceUtil.put("select_type", 2);
            AllPhotoActivity album = Robolectric.buildActivity(AllPhotoActivity.class).setup().get();
            // The album opens the camera screen; its intent is kept both to build that activity
            // and to send the result back later.
            click(album.tv_camera);
            Intent next = shadowOf(album).getNextStartedActivity();
            assertEquals(AgeCameraActivity.class.getName(), next.getComponent().getClassName());

            AgeCameraActivity activity = Robolectric.buildActivity(AgeCameraActivity.class, next).setup().get();
            Camera camera = activity.cameraController.camera;
            // The back camera, id 0, is opened by default.
            assertEquals(0, ShadowCamera.getLastOpenedCameraId());
            assertTrue(shadowOf(camera).isPreviewing());
            assertEquals(View.INVISIBLE, activity.csl_bottom_over.getVisibility());

            // A 640x480 landscape frame of the back camera (mounted at 90°) comes out upright: 480x640, red on top.
            Bitmap shot = shoot(activity, RED, BLUE);
            assertFalse(shadowOf(camera).isPreviewing());
            assertEquals(View.INVISIBLE, activity.csl_bottom_gone.getVisibility());
            assertEquals(View.INVISIBLE, activity.iv_face_t.getVisibility());
            assertEquals(480, shot.getWidth());
            assertEquals(640, shot.getHeight());
            // (240,160) lies in the top half and (240,480) in the bottom half; a tolerance of 8
            // absorbs the YUV rounding.
            assertTrue(near(shot.getPixel(240, 160), 255, 0, 0, 8));
            assertTrue(near(shot.getPixel(240, 480), 0, 0, 255, 8));

            click(activity.iv_camera_take_over);
            assertTrue(activity.dialogLayer.isShow());
            ImageView photo = activity.dialogLayer.getView(R.id.iv_photo);
            // The dialog shows the very bitmap that was shot, not a copy.
            assertSame(shot, ((BitmapDrawable) photo.getDrawable()).getBitmap());
            waitFor(activity::isFinishing);
            // After restoration the screen finishes with result code 1181.
            assertEquals(1181, shadowOf(activity).getResultCode());

            Intent old = shadowOf(activity).getNextStartedActivity();
            assertEquals(OldPhotoActivity.class.getName(), old.getComponent().getClassName());
            OldPhotoActivity result = Robolectric.buildActivity(OldPhotoActivity.class, old).setup().get();
            Bitmap shown = ((BitmapDrawable) result.iv_bg.getDrawable()).getBitmap();
            assertEquals(480, shown.getWidth());
            // select_type 2 asks for colouring: the red half turns skin brown, the blue half dark.
            assertTrue(near(shown.getPixel(240, 160), 112, 85, 72, 20));
            assertTrue(near(shown.getPixel(240, 480), 53, 45, 53, 20));

            // Returning that code to the album makes the album finish too.
            shadowOf(album).receiveResult(next, 1181, null);
            assertTrue(album.isFinishing());
        } finally {
            server.stop();
            System.clearProperty("tvl.restoreUrl");
        }
    }

    @Test
    public void flipSwitchesCamerasAndFlashWorksOnlyOnTheBackCamera() throws Exception {
        AgeCameraActivity activity = Robolectric.buildActivity(AgeCameraActivity.class).setup().get();
        Camera back = activity.cameraController.camera;
        assertFalse(activity.frontFacing);

        click(activity.iv_camera_flash);
        assertTrue(activity.flashOn);
        // The flash is applied to the open camera's parameters, not just to the icon.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, back.getParameters().getFlashMode());
        assertEquals(R.mipmap.icon_flash_s, flashIcon(activity));

        // To the front: the flash goes off first and its icon is reset.
        click(activity.iv_camera_flip);
        assertTrue(activity.frontFacing);
        assertFalse(activity.flashOn);
        // The old back camera was switched to OFF before it was released.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, back.getParameters().getFlashMode());
        assertEquals(R.mipmap.icon_photo_light, flashIcon(activity));
        assertTrue(shadowOf(back).isReleased());
        Camera front = activity.cameraController.camera;
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(front).isPreviewing());

        click(activity.iv_camera_flash);
        // On the front camera the flash click changes nothing: the flag, the shared config and the
        // icon all stay off.
        assertFalse(activity.flashOn);
        assertFalse(CameraConfig.getInstance().flashMode);
        assertEquals(R.mipmap.icon_photo_light, flashIcon(activity));

        click(activity.iv_camera_flip);
        assertFalse(activity.frontFacing);
        assertTrue(shadowOf(front).isReleased());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        click(activity.iv_camera_flash);
        // Two clicks turn the flash on and then off again on the reopened back camera.
        click(activity.iv_camera_flash);
        assertFalse(activity.flashOn);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, activity.cameraController.camera.getParameters().getFlashMode());
    }

    @Test
    public void restartShowsTheShootBarAndPreviewsAgain() throws Exception {
        AgeCameraActivity activity = Robolectric.buildActivity(AgeCameraActivity.class).setup().get();
        Bitmap first = shoot(activity, RED, BLUE);
        click(activity.tv_restart);
        assertEquals(View.VISIBLE, activity.csl_bottom_gone.getVisibility());
        assertEquals(View.INVISIBLE, activity.csl_bottom_over.getVisibility());
        assertEquals(View.VISIBLE, activity.iv_face_t.getVisibility());
        assertTrue(shadowOf(activity.cameraController.camera).isPreviewing());
        // The previous bitmap is kept until a new shot replaces it.
        assertSame(first, activity.capturedBitmap);
        // The restarted preview delivers frames again: the next shot is the new picture.
        Bitmap second = shoot(activity, GREEN, GREEN);
        assertNotSame(first, second);
        assertTrue(near(second.getPixel(240, 160), 0, 0xc0, 0, 8));
    }

    /** Answers without an image: each closes the scan dialog and shows the message the code names; mode 0 unless select_type is 2. */
    @Test
    public void badAnswersShowTheirMessages() throws Exception {
        // The handler runs on the server's threads, so the paths go into a list that is safe to
        // append to from there.
        List<String> paths = new CopyOnWriteArrayList<>();
        String[] answer = {""};
        HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            // Token requests under /oauth always succeed; every other path gets the body of the
            // current case.
            byte[] body = (exchange.getRequestURI().getPath().startsWith("/oauth") ? "{\"access_token\":\"t\"}" : answer[0]).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        service.start();
        // A port other than the server's, so the third case gets no answer from it.
        int closedPort = service.getAddress().getPort() == 1 ? 2 : 1;
        // Each case is base URL, response body and the positive button text the dialog must show.
        String[][] cases = {
                {"http://127.0.0.1:" + service.getAddress().getPort(), "{\"image\":\"\"}", "重新选择"},
                {"http://127.0.0.1:" + service.getAddress().getPort(), RestorationServer.TOKEN_INVALID, "重新拍摄"},
                {"http://127.0.0.1:" + closedPort, "", "重拍摄"}};
        try {
            PreferenceUtil.put("select_type", 1);
            AgeCameraActivity activity = Robolectric.buildActivity(AgeCameraActivity.class).setup().get();
            // One shot is reused for all three cases, since none of them leaves the screen.
            shoot(activity, RED, BLUE);
            for (String[] c : cases) {
                System.setProperty("tvl.restoreUrl", c[0]);
                answer[0] = c[1];
                // Reset so the wait below only sees the dialog raised by this case.
                ShadowAlertDialog.reset();
                click(activity.iv_camera_take_over);
                waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
                AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(c[2], tip.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
                assertFalse(activity.dialogLayer.isShow());
                assertFalse(activity.isFinishing());
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
            // The last request to reach the server, from the second case, went to
            // contrast_enhance, and with select_type 1 colourize was never called.
            assertEquals("/rest/2.0/image-process/v1/contrast_enhance", paths.get(paths.size() - 1));
            assertFalse(paths.contains("/rest/2.0/image-process/v1/colourize"));
        } finally {
            service.stop(0);
            System.clearProperty("tvl.restoreUrl");
        }
    }

    @Test
    public void scanDialogStartsTheDotsOnTheStatusTextAfterTheHint() {
        AgeCameraActivity activity = Robolectric.buildActivity(AgeCameraActivity.class).setup().get();
        activity.showLoading("正在上传", "正在修复", "修复中");
        assertEquals("正在上传", activity.loadingTextView.getText().toString());
        // After 1600 ms the text has moved from the hint to the third argument with one to three
        // dots.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(activity.loadingTextView.getText().toString().matches("修复中\\.{1,3}"));
    }

    @Test
    public void lifecycleStopsStartsAndReleasesTheCamera() {
        ActivityController<AgeCameraActivity> controller = Robolectric.buildActivity(AgeCameraActivity.class).setup();
        Camera camera = controller.get().cameraController.camera;
        controller.pause();
        // Pausing only stops the preview; the same camera resumes.
        assertFalse(shadowOf(camera).isPreviewing());
        controller.resume();
        assertTrue(shadowOf(camera).isPreviewing());
        controller.pause().stop();
        // Stopping releases the camera, so restarting must open a new instance.
        assertTrue(shadowOf(camera).isReleased());
        controller.restart().resume();
        Camera reopened = controller.get().cameraController.camera;
        assertNotSame(camera, reopened);
        assertTrue(shadowOf(reopened).isPreviewing());
        controller.pause().destroy();
        assertTrue(shadowOf(reopened).isReleased());
        // After destroy the controller also drops its reference to the camera.
        assertNull(controller.get().cameraController.camera);
    }

    @Test
    public void previewFillsTheWidthAt16To9() {
        // The screen asks for 16:9: the preview fills the width at 16:9 and the camera gets the largest size.
        AgeCameraActivity activity = Robolectric.buildActivity(AgeCameraActivity.class).setup().get();
        int width = activity.mPreviewLayout.getWidth();
        assertTrue(width > 0);
        // Height is width*16/9 truncated, e.g. a width of 480 gives 853.
        assertEquals((int) (width / (9f / 16f)), activity.textureView.getLayoutParams().height);
        assertEquals(640, activity.cameraController.camera.getParameters().getPreviewSize().width);
    }
}
