package galneza.tonypeng.timetable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

/**
 * The app's start: the timetable, the menu for its selected cell and the class edit dialog.
 */
public class MainActivity extends AppCompatActivity implements TimetableLayout.OnTimetableLayoutListener {
    private TimetableLayout timetable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        timetable = (TimetableLayout) findViewById(R.id.timetableLayout);
        timetable.setOnTimetableLayoutListener(this);
        // ImageCutActivity's frame takes the timetable's shape.
        timetable.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TimetableConfig.configWidth = timetable.getWidth();
                TimetableConfig.configHeight = timetable.getHeight();
            }
        });
    }

    /**
     * Applies the settings and the background image, which may have changed in SettingsActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sp = getSharedPreferences(TimetableConfig.PREFS_NAME, MODE_PRIVATE);
        Resources res = getResources();
        timetable.setClassCount(Integer.parseInt(sp.getString(getString(R.string.key_class_count), getString(R.string.default_class_count))));
        timetable.setFontSize(Float.parseFloat(sp.getString(getString(R.string.key_font_size), getString(R.string.default_font_size))));
        timetable.setGridLineSize(Integer.parseInt(sp.getString(getString(R.string.key_grid_line_size), getString(R.string.default_grid_line_size))));
        timetable.setGridLineColor(sp.getInt(getString(R.string.key_grid_line_color), res.getInteger(R.integer.default_grid_line_color)));
        timetable.setClassRoomVisibility(sp.getBoolean(getString(R.string.key_show_class_room), res.getBoolean(R.bool.default_show_class_room)));
        timetable.setTeacherNameVisibility(sp.getBoolean(getString(R.string.key_show_teacher_name), res.getBoolean(R.bool.default_show_teacher_name)));

        Bitmap background = BitmapFactory.decodeFile(getFilesDir() + TimetableConfig.getImageFileName());
        timetable.setBackgroundDrawable(background == null ? null : new BitmapDrawable(res, background));

        // The rebuilt grid has no selected cell.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean selected = timetable.getSelectedClassBlock() != null;
        menu.findItem(R.id.action_edit).setVisible(selected);
        menu.findItem(R.id.action_copy).setVisible(selected);
        menu.findItem(R.id.action_paste).setVisible(selected);
        menu.findItem(R.id.action_delete).setVisible(selected);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                showEditDialog();
                return true;
            case R.id.action_copy:
                timetable.copySelectedClass();
                return true;
            case R.id.action_paste:
                timetable.pasteClass();
                return true;
            case R.id.action_delete:
                timetable.deleteSelectedClass();
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimetableChanged(boolean selectBlock) {
        supportInvalidateOptionsMenu();
    }

    /**
     * Edits the selected cell's texts and colours; OK saves them, Cancel changes nothing.
     */
    private void showEditDialog() {
        final ClassBlock cb = timetable.getSelectedClassBlock();
        if (cb == null) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_edit_class, null);
        final EditText className = (EditText) view.findViewById(R.id.editTextClassName);
        final EditText teacherName = (EditText) view.findViewById(R.id.editTextTeacherName);
        final EditText classRoom = (EditText) view.findViewById(R.id.editTextClassRoom);
        final ColorPickerButton classNameColor = (ColorPickerButton) view.findViewById(R.id.colorButtonClassName);
        final ColorPickerButton teacherNameColor = (ColorPickerButton) view.findViewById(R.id.colorButtonTeacherName);
        final ColorPickerButton classRoomColor = (ColorPickerButton) view.findViewById(R.id.colorButtonClassRoom);

        className.setText(cb.getClassName());
        classNameColor.setForegroundColor(cb.getClassNameFColor());
        classNameColor.setBackgroundColor(cb.getClassNameBColor());
        teacherName.setText(cb.getTeacherName());
        teacherNameColor.setForegroundColor(cb.getTeacherNameFColor());
        teacherNameColor.setBackgroundColor(cb.getTeacherNameBColor());
        classRoom.setText(cb.getClassRoom());
        classRoomColor.setForegroundColor(cb.getClassRoomFColor());
        classRoomColor.setBackgroundColor(cb.getClassRoomBColor());

        new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        timetable.saveClass(cb.classIndex, cb.weekIndex,
                                className.getText().toString(), classNameColor.getForegroundColor(), classNameColor.getBackgroundColor(),
                                teacherName.getText().toString(), teacherNameColor.getForegroundColor(), teacherNameColor.getBackgroundColor(),
                                classRoom.getText().toString(), classRoomColor.getForegroundColor(), classRoomColor.getBackgroundColor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
