/*
 * Dialog setting that edits a grid of 9 rows by 4 text fields and keeps each field's text in the
 * shared preferences file named by TimetableConfig. Each field's resource id name,
 * editText_<row>_<column>, is also its preference key. When the dialog opens, onBindDialogView
 * fills the fields and makes focus jump forward once a field holds two characters. onDialogClosed
 * writes all 36 back only when OK was pressed, so Cancel leaves the stored values untouched.
 */
package galneza.tonypeng.timetable;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import java.util.Locale;

public class ClassTimePreference extends DialogPreference {
    private Context context;
    private View dialogView;

    public ClassTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClassTimePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        setDialogLayoutResource(R.layout.dialog_class_time);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
        setDialogIcon(null);
    }

    @Override
    protected void onBindDialogView(View view) {
        dialogView = view;
        SharedPreferences classTimePrefs = this.context.getSharedPreferences(TimetableConfig.PREFS_NAME, Context.MODE_PRIVATE);
        for(int i = 1; i <= 9; i++) {
            for(int j = 1; j <= 4; j++) {
                String tag = String.format(Locale.US, "editText_%d_%d", i, j);
                int id = this.context.getResources().getIdentifier(tag, "id", this.context.getPackageName());
                int nextId;
                if (j == 4) {
                    // After column 4, focus moves to column 1 of the next row. For row 9 the name
                    // editText_10_1 matches no resource, so getIdentifier returns 0 and the last
                    // field gets no watcher.
                    nextId = this.context.getResources().getIdentifier(String.format(Locale.US, "editText_%d_%d", i+1, 1), "id", this.context.getPackageName());
                } else {
                    nextId = this.context.getResources().getIdentifier(String.format(Locale.US, "editText_%d_%d", i, j+1), "id", this.context.getPackageName());
                }
                final EditText editText = (EditText) view.findViewById(id);
                // The stored text is set before the watcher below is attached, so loading a
                // two-character value does not move focus.
                editText.setText(classTimePrefs.getString(tag, ""));

                if(nextId != 0) {
                    final EditText nextEditText = (EditText) view.findViewById(nextId);

                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Fires whenever the new length is exactly 2, whether a second
                            // character was typed or the text was cut from 3 characters down to 2.
                            if (s.length() == 2)
                                nextEditText.requestFocus();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }
            }
        }

        super.onBindDialogView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if(positiveResult) {
            SharedPreferences classTimePrefs = context.getSharedPreferences(TimetableConfig.PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = classTimePrefs.edit();
            for (int i = 1; i <= 9; i++) {
                for (int j = 1; j <= 4; j++) {
                    String tag = String.format(Locale.US, "editText_%d_%d", i, j);
                    int id = context.getResources().getIdentifier(tag, "id", context.getPackageName());
                    EditText editText = (EditText) dialogView.findViewById(id);
                    editor.putString(tag, editText.getText().toString());
                }
            }
            // apply writes in the background, and the 36 puts are committed as one edit.
            editor.apply();
        }
    }
}
