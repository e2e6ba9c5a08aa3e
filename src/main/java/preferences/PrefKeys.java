/*
 * Constants shared by the launcher and the frame screens: one preferences file and a key per frame
 * set, so each set keeps its own lock list. MainActivity seeds only KEY_SQUARE.
 */
package preferences;

/**
 * Names of the stored preferences. Each KEY_ list holds the comma-separated indices of the frames
 * that are still locked.
 */
public class PrefKeys {
    public static final String PREFS_NAME = "frame_prefs";
    public static final String KEY_SQUARE = "locked_square";
    public static final String KEY_SET_B = "locked_set_b";
    public static final String KEY_SET_C = "locked_set_c";
    public static final String KEY_SET_D = "locked_set_d";
}
