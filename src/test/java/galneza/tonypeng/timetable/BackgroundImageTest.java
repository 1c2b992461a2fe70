package galneza.tonypeng.timetable;

import static galneza.tonypeng.timetable.TestSupport.idle;
import static galneza.tonypeng.timetable.TestSupport.openPreference;
import static galneza.tonypeng.timetable.TestSupport.timetable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BackgroundImageTest {

    @Test
    public void pickedPictureIsCutToTheFrameShownAndDeletedByNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(app.getCacheDir(), "picked.png");
        Bitmap green = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();

        AlertDialog dialog = (AlertDialog) openPreference(settings, R.string.str_background_image);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent surrogateIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SurrogateActivity.class.getName(), surrogateIntent.getComponent().getClassName());

        SurrogateActivity surrogate = Robolectric.buildActivity(SurrogateActivity.class, surrogateIntent).setup().get();
        Intent pick = shadowOf(surrogate).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(surrogate).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(surrogate.isFinishing());
        Intent cutIntent = shadowOf(surrogate).getNextStartedActivity();
        assertEquals(picture.getPath(), cutIntent.getStringExtra("PUZZLE_SELECT_PATH"));

        ImageCutActivity cut = Robolectric.buildActivity(ImageCutActivity.class, cutIntent).setup().get();
        idle();
        View frame = cut.findViewById(R.id.viewImageCut);
        // The frame's border shows over the picture.
        assertEquals(0xffff3300, ImageCutActivity.captureViewBitmap(cut.container).getPixel(frame.getLeft(), frame.getTop()));
        shadowOf(cut).clickMenuItem(R.id.action_ok);
        assertTrue(cut.isFinishing());
        File saved = new File(app.getFilesDir() + TimetableConfig.getImageFileName());
        Bitmap result = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(TimetableConfig.configWidth * 3 / 4, result.getWidth());
        assertEquals(frame.getHeight() - 4, result.getHeight());
        // The centred picture fills the frame's inside, and the border is left out.
        assertEquals(Color.GREEN, result.getPixel(0, 0));
        assertEquals(Color.GREEN, result.getPixel(result.getWidth() - 1, result.getHeight() / 2));

        main.pause().resume();
        assertTrue(timetable(main.get()).getBackground() instanceof BitmapDrawable);

        // Backing out of the dialog keeps the picture; None deletes it.
        openPreference(settings, R.string.str_background_image).cancel();
        idle();
        assertTrue(saved.exists());
        dialog = (AlertDialog) openPreference(settings, R.string.str_background_image);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(saved.exists());
        main.pause().resume();
        assertNull(timetable(main.get()).getBackground());
    }
}
