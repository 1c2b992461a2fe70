package galneza.tonypeng.timetable;

/**
 * Values shared by the screens: the one preferences file, the background image's file name and
 * the timetable's last laid-out size.
 */
public class TimetableConfig {
    public static final String PREFS_NAME = "TimetablePrefs";

    /**
     * Size of the timetable in pixels, recorded by MainActivity once it is laid out. ImageCutActivity
     * turns it into its frame, so it needs a size before that.
     */
    public static int configWidth = 320;
    public static int configHeight = 400;

    /**
     * Joined to getFilesDir() as a string, so it starts with a slash.
     */
    public static String getImageFileName() {
        return "/background.png";
    }
}
