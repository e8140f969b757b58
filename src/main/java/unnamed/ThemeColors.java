/*
 * Fixed ARGB colours, all fully opaque (alpha 0xFF); the button triple gives the normal, pressed
 * and disabled text colours.
 */
package unnamed;

public class ThemeColors {

    public static final int titleColor = 0xFF333333;
    public static final int accentColor = 0xFFE58A12;
    public static final int textColor = 0xFF666666;
    public static final int TITLE_TEXT = 0xFF4C596E;
    public static final int TIP_TEXT = 0xFFFFFFFF;
    public static final int BUTTON_TEXT_NORMAL = 0xFFE58A12;
    public static final int BUTTON_TEXT_PRESSED = 0xFFFFFFFF;
    public static final int BUTTON_TEXT_DISABLED = 0xFFAAAAAA;
}
