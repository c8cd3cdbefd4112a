/*
 * Robolectric tests for SaveActivity's sharing, its clean-copy save and its exits. start puts a
 * 30x20 green PNG into StorageConfig.dataBytes, clears the clean copy and turns hasWater off, then
 * builds SaveActivity with an empty intent, so the screen's picture comes from those statics. The
 * share test expects one poster file under basePath/shard, handed out through the app's
 * FileProvider and reused by every share button. OldPhotoSaveTest's click and await helpers drive
 * the main looper.
 */
package com.vr9.cv62.tvl.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.vr9.cv62.tvl.AIRestorationActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.SaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.image.FileUtils;
import app.image.LoadingUtils;
import app.image.StorageConfig;

/** SaveActivity shares the saved picture and leaves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {

    static SaveActivity start() {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        StorageConfig.dataBytes = out.toByteArray();
        StorageConfig.extraBytes = null;
        PreferenceUtil.put("hasWater", false);
        return Robolectric.buildActivity(SaveActivity.class).setup().get();
    }

    File[] shareFolder() {
        File[] files = new File(FileUtils.getBasePath() + "/shard/").listFiles();
        // listFiles returns null while the folder doesn't exist, and the empty array lets callers
        // count files either way.
        return files == null ? new File[0] : files;
    }

    /** The poster file a FileProvider uri stands for, decoded. */
    Bitmap read(SaveActivity activity, Uri uri) throws Exception {
        // The uri must come from the app's FileProvider and name the poster file; the file itself
        // is then read straight from disk.
        assertEquals("com.vr9.cv62.tvl.fileprovider", uri.getAuthority());
        assertEquals(activity.shareFileName, uri.getLastPathSegment());
        byte[] png = Files.readAllBytes(new File(FileUtils.getBasePath() + "/shard/" + activity.shareFileName).toPath());
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Test
    public void sharesOnePosterToWechatMomentsQqAndMore() throws Exception {
        SaveActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        OldPhotoSaveTest.click(activity.findViewById(R.id.tv_weixin_share));
        // The first share builds the poster, possibly on another thread, so the test waits until
        // some activity has been started.
        OldPhotoSaveTest.await(() -> shadow.peekNextStartedActivity() != null);
        assertEquals("成功制作分享海报", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shareFolder().length);
        assertEquals(activity.shareFileName, shareFolder()[0].getName());
        Intent wechat = shadow.getNextStartedActivity();
        // The first target gets ACTION_SEND_MULTIPLE with a list of uris whose first entry is the
        // poster. The read grant lets the receiving app open it.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, wechat.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", wechat.getComponent().getClassName());
        ArrayList<Uri> uris = wechat.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(read(activity, uris.get(0)).sameAs(activity.photoBitmap));
        assertTrue((wechat.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Later targets reuse the first poster's uri, and each intent is expected to be started
        // once click has idled the looper, with no await.
        OldPhotoSaveTest.click(activity.findViewById(R.id.tv_weixin_friend_share));
        Intent moments = shadow.getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
        // This target gets a single EXTRA_STREAM rather than a list.
        assertEquals(uris.get(0), moments.getParcelableExtra(Intent.EXTRA_STREAM));

        OldPhotoSaveTest.click(activity.findViewById(R.id.tv_qq));
        Intent qq = shadow.getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", qq.getComponent().getPackageName());
        assertEquals(uris.get(0), qq.getParcelableExtra(Intent.EXTRA_STREAM));

        OldPhotoSaveTest.click(activity.findViewById(R.id.tv_more_share));
        // The last button wraps a plain ACTION_SEND in a chooser.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent more = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertEquals(uris.get(0), more.getParcelableExtra(Intent.EXTRA_STREAM));

        // The poster was written once for all four.
        assertEquals(1, shareFolder().length);
    }

    @Test
    public void missingOrUnwritableCleanCopy() throws Exception {
        start();
        // the watermark flag left on with no clean copy: the screen still opens on the photo
        PreferenceUtil.put("hasWater", true);
        assertNotNull(Robolectric.buildActivity(SaveActivity.class).setup().get().photoBitmap);
        // a file named shard where the share folder goes: the clean copy can't be written
        StorageConfig.extraBytes = StorageConfig.dataBytes;
        SaveActivity activity = Robolectric.buildActivity(SaveActivity.class).setup().get();
        // A plain file takes the folder's path, so basePath/shard can't become a directory.
        // createNewFile is asserted true so the test fails if the path already existed.
        File shard = new File(FileUtils.getBasePath(), "shard");
        shard.getParentFile().mkdirs();
        assertTrue(shard.createNewFile());
        OldPhotoSaveTest.click(activity.cl_cancel_water);
        OldPhotoSaveTest.await(() -> "存入相册失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed write, scrolling is back on and no loading dialog is left.
        assertTrue(activity.sv_save.scrollEnabled);
        assertNull(LoadingUtils.loadingDialog);
    }

    @Test
    public void saveFinishesRestorationAndLeavesWith1181BackFinishes() {
        // The restoration screen is built first so the save can finish it as well.
        AIRestorationActivity restoration = Robolectric.buildActivity(AIRestorationActivity.class).setup().get();
        SaveActivity activity = start();
        // Saving finishes both screens and leaves SaveActivity with result code 1181.
        OldPhotoSaveTest.click(activity.findViewById(R.id.iv_save));
        assertTrue(restoration.isFinishing());
        assertTrue(activity.isFinishing());
        assertEquals(1181, shadowOf(activity).getResultCode());

        SaveActivity other = start();
        OldPhotoSaveTest.click(other.findViewById(R.id.iv_back));
        assertTrue(other.isFinishing());
    }
}
