package galneza.tonypeng.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ImageCutActivityTest {

    @Test
    public void asksForStorageAndFinishesWhenDenied() {
        ImageCutActivity activity = Robolectric.buildActivity(ImageCutActivity.class).setup().get();

        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(activity.isFinishing());

        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("READ_EXTERNAL_STORAGE Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishesWithoutWritingWhenThePictureCantBeDecoded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File notAPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.png");
        try (FileWriter writer = new FileWriter(notAPicture)) {
            writer.write("not a picture");
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCutActivity.class)
                .putExtra("PUZZLE_SELECT_PATH", notAPicture.getPath());
        ImageCutActivity activity = Robolectric.buildActivity(ImageCutActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        assertFalse(new File(activity.getFilesDir() + TimetableConfig.getImageFileName()).exists());
    }

    @Test
    public void aLargePictureIsSubsampledToFitTheAskedSize() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "large.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(2400, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Bitmap loaded = BitmapLoader.loadScaledBitmap(picture.getPath(), 1000, 1000);

        assertEquals(600, loaded.getWidth());
        assertEquals(300, loaded.getHeight());
    }
}
