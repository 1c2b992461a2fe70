/*
 * Crop screen that shows a picture in a CropImageView behind a fixed, centred frame. On OK it
 * saves what lies inside the frame as a PNG in the app's files directory under the TimetableConfig
 * image name, the file BitmapPreference previews and deletes. onCreate sizes the frame to three
 * quarters of TimetableConfig's configWidth and configHeight plus a 2 px border, then checks the
 * storage permission. loadCropImage runs straight away, or after onRequestPermissionsResult
 * reports a grant. The picture comes from the path in the PUZZLE_SELECT_PATH extra, or from the
 * private file myImage when that extra is absent or empty.
 */
package galneza.tonypeng.timetable;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCutActivity extends AppCompatActivity {
    RelativeLayout container;
    CropImageView cropView;
    View cropFrame;

    private int screenWidth;
    private int screenHeight;

    public static Bitmap captureViewBitmap(View view) {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        Drawable bg = view.getBackground();
        if (bg!=null) {
            // The background is painted first, or white when there is none, so areas with no
            // background come out white rather than transparent.
            bg.draw(c);
        } else {
            c.drawColor(Color.WHITE);
        }
        view.draw(c);

        return b;
    }

    public void loadCropImage()
    {
        cropView = new CropImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        cropView.setLayoutParams(params);

        // Added below the frame, which stays on top.
        container.addView(cropView, 0);

        String imageFilePath = getIntent().getStringExtra("PUZZLE_SELECT_PATH");
        Bitmap original = null;

        if(TextUtils.isEmpty(imageFilePath)) {
            try {
                FileInputStream fis = openFileInput("myImage");
                original = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            original = BitmapLoader.loadScaledBitmap(imageFilePath, 1000, 1000);
        }

        if(original == null){
            // When nothing was decoded, whether a read failed or the file is missing, the screen
            // closes with no message.
            finish();
            return;
        }

        cropView.setImageBitmap(original);
    }

    public void checkPermissionAndLoad()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheckStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            if(permissionCheckStorage != PackageManager.PERMISSION_GRANTED){
                // Code 123 is matched in onRequestPermissionsResult, which calls loadCropImage on
                // a grant.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            } else {
                loadCropImage();
            }
        } else loadCropImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cut);

        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        container = (RelativeLayout) findViewById(R.id.relativeLayoutImageCut);
        cropFrame = findViewById(R.id.viewImageCut);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropFrame.getLayoutParams();
        // The +4 leaves a 2 px border on each side; a 400 by 600 configuration gives a 304 by 454
        // frame.
        layoutParams.width = TimetableConfig.configWidth*3/4+4;
        layoutParams.height = TimetableConfig.configHeight*3/4+4;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        cropFrame.setLayoutParams(layoutParams);
        // Kept in front so the crop view, added later at index 0, stays beneath it.
        cropFrame.bringToFront();

        checkPermissionAndLoad();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image_cut, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.action_ok:
                Bitmap result = captureViewBitmap(container);
                // Cuts out the frame's inside by skipping its 2 px border on each side. getLeft
                // and getTop are relative to the frame's parent, so the cut lines up with the
                // capture only when that parent is the container.
                result = Bitmap.createBitmap(result, cropFrame.getLeft()+2, cropFrame.getTop()+2, cropFrame.getWidth()-2-2, cropFrame.getHeight()-2-2);
                // This is the same concatenated path that BitmapPreference reads and deletes, so a
                // new crop replaces the previous image.
                File file = new File(getFilesDir() + TimetableConfig.getImageFileName());
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    result.compress(Bitmap.CompressFormat.PNG, 90, bos);
                    bos.flush();
                    bos.close();
                }catch (Exception e) {
                    e.printStackTrace();
                    // The stream is closed, and the activity stays open so that the user sees the
                    // failure and can try again or cancel.
                    try { if (bos != null) bos.close(); } catch (IOException ignored) {}
                    Toast.makeText(this, "Saving failed", Toast.LENGTH_SHORT).show();
                    break;
                }
                finish();
                break;
            case R.id.action_cancel:
                finish();
                break;
        }

        // Handled items still fall through to super, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                /** 一次只會要求一個權限，所以直接取出第一個處理即可 */
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    loadCropImage();
                }
                else
                {
                    // A refusal closes the screen, since no picture can be loaded.
                    Toast.makeText(this, "READ_EXTERNAL_STORAGE Denied", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
