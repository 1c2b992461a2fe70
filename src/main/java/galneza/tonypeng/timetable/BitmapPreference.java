/*
 * Settings entry that shows a small preview of a stored image and offers, in a dialog of buttons
 * only, to pick a new image or clear the current one. The positive button checks the storage
 * permission on Android 6.0 and later and then starts SurrogateActivity. The negative button
 * deletes the image file and blanks the preview. The image lives in the app's files directory
 * under a name from TimetableConfig, the same path ImageCutActivity writes its cropped result to.
 * getView creates the preview ImageView afresh, and loadSavedImage fills it from that file.
 */
package galneza.tonypeng.timetable;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.DialogPreference;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

public class BitmapPreference extends DialogPreference {
    private Context context;
    private String imagePath = "";
    private ImageView previewView;
    private int whichButtonClicked;

    public BitmapPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BitmapPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        // Layout 0 means no content view, so the dialog holds just the title and the two buttons.
        setDialogLayoutResource(0);
        setPositiveButtonText(R.string.str_from_gallery);
        setNegativeButtonText(R.string.str_none);
        setDialogIcon(null);
    }

    public void loadSavedImage()
    {
        // load & show image
        File file = new File(context.getFilesDir() + TimetableConfig.getImageFileName());
        if(file.exists() && previewView != null) {
            Bitmap original = BitmapFactory.decodeFile(file.getPath());
            previewView.setImageBitmap(original);
        }
    }

    public void checkStoragePermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheckStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (permissionCheckStorage != PackageManager.PERMISSION_GRANTED) {
                // The request goes through the hosting Activity, so the context must be one. The
                // grant result is delivered to that Activity's onRequestPermissionsResult, not
                // back here, so the picker opens at once only when permission is already held or
                // the platform is older than Android 6.0.
                ActivityCompat.requestPermissions((Activity)context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123 );
            } else openImagePicker();
        } else openImagePicker();
    }

    public void openImagePicker()
    {
        Intent intent = new Intent(getContext(),SurrogateActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View ret = super.getView(convertView,parent);
        // Each call builds a fresh ImageView in place of the one a recycled row holds, and only
        // LinearLayout rows get one.
        if(ret instanceof LinearLayout){
            ((LinearLayout)ret).removeView(ret.findViewWithTag("previewView"));
            previewView = new ImageView(context);
            previewView.setTag("previewView");
            int size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            previewView.setLayoutParams(params);
            loadSavedImage();

            ((LinearLayout)ret).addView(previewView);
        }
        return ret;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // Remembered so onDialogClosed can tell the negative button from other ways of closing the
        // dialog, since both arrive as a non-positive result.
        whichButtonClicked = which;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if(positiveResult)
            checkStoragePermission();
        else if(whichButtonClicked == DialogInterface.BUTTON_NEGATIVE){
            // Only the negative button removes the stored image; backing out keeps it. Deleting a
            // missing file just returns false.
            whichButtonClicked = 0;
            File file = new File(context.getFilesDir() + TimetableConfig.getImageFileName());
            file.delete();

            if(previewView != null){
                previewView.setImageBitmap(null);
            }
        }
    }
}
