/*
 * Holds three faces in an array indexed by REGULAR, SEMI_BOLD and BOLD. init fills the array and
 * get reads it, so every slot is null until init has run.
 */
package fonts.typeface.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's typefaces: the regular, semi-bold and bold faces the custom text views use.
 */
public class TypefaceUtil {

    public static final int REGULAR = 0;
    public static final int SEMI_BOLD = 1;
    public static final int BOLD = 2;
    private static final Typeface[] typefaces = new Typeface[3];

    public static void init(Context context) {
        typefaces[REGULAR] = Typeface.create("sans-serif", Typeface.NORMAL);
        typefaces[SEMI_BOLD] = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        typefaces[BOLD] = Typeface.create("sans-serif", Typeface.BOLD);
    }

    public static Typeface get(int style) {
        // An index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return typefaces[style];
    }
}
