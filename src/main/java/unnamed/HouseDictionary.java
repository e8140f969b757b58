/*
 * Turns numeric codes from listing data into display values: orientation names, tag icons, tag
 * backgrounds and text colours, plus an area-filter choice parsed from free text. Every table
 * lookup goes through toIndex, which treats codes as 1-based and returns -1 for empty, non-numeric
 * or out-of-range input. Callers then get an empty string, 0 or the first entry instead of an
 * exception. The short-named methods only forward to their get/is counterparts.
 */
package unnamed;

import android.text.TextUtils;

import com.calnovan.client.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HouseDictionary {

    private static final String[] FACE_NAMES = {"南北", "南", "东南", "东", "东北", "东西", "西北", "北", "西", "西南"};

    private static final int[] TAG_ICONS = {R.drawable.ic_house_tag_1, R.drawable.ic_house_tag_2, R.drawable.ic_house_tag_3,
            R.drawable.ic_house_tag_4, R.drawable.ic_house_tag_5, R.drawable.ic_house_tag_6, R.drawable.ic_house_tag_7,
            R.drawable.ic_house_tag_8};

    private static final int[] TAG_BACKGROUNDS = {R.drawable.nn_house_tag_back, R.drawable.nn_pro_hosting, R.drawable.nn_landlords_for_rent2x};

    private static final String[] TAG_TEXT_COLORS = {"#C62828", "#1565C0", "#6A1B9A"};

    /** Upper bounds (m²) of the area filter choices 1..8; choice 8 has none. */
    private static final int[] AREA_BOUNDS = {50, 70, 90, 110, 130, 150, 200};

    public static String getFaceName(String faceCode) {
        int index = toIndex(faceCode, FACE_NAMES.length);
        return index < 0 ? "" : FACE_NAMES[index];
    }

    public static String faceName(String faceCode) {
        return getFaceName(faceCode);
    }

    public static int getTagIcon(String tagId) {
        int index = toIndex(tagId, TAG_ICONS.length);
        return index < 0 ? 0 : TAG_ICONS[index];
    }

    public static int tagIcon(String tagId) {
        return getTagIcon(tagId);
    }

    public static int tagBackground(String tagId) {
        int index = toIndex(tagId, TAG_ICONS.length);
        // The index is bounded by the eight tag icons, then wraps over the three backgrounds. Tag
        // "5" gives index 4 and background 4 % 3 = 1, and an unknown tag maps to the first
        // background. tagTextColor uses the same mapping over its colours.
        return TAG_BACKGROUNDS[Math.max(index, 0) % TAG_BACKGROUNDS.length];
    }

    public static String tagTextColor(String tagId) {
        int index = toIndex(tagId, TAG_ICONS.length);
        return TAG_TEXT_COLORS[Math.max(index, 0) % TAG_TEXT_COLORS.length];
    }

    public static boolean isValidPhone(String phone) {
        // Accepts exactly 11 digits with a leading 1 once surrounding whitespace is trimmed. Null
        // or empty input is rejected before trim is reached.
        return !TextUtils.isEmpty(phone) && phone.trim().matches("1\\d{10}");
    }

    public static boolean isPhoneNumber(String phone) {
        return isValidPhone(phone);
    }

    public static String parseMeterSquare(String meterSquareText) {
        if (TextUtils.isEmpty(meterSquareText)) {
            return null;
        }
        // Takes the first unsigned number in the text. "约85.5平米" yields 85.5, which first fits
        // under the bound 90 at index 2 and returns "3". A value equal to a bound moves to the
        // next choice, and 200 or more returns "8".
        Matcher matcher = Pattern.compile("\\d+(\\.\\d+)?").matcher(meterSquareText);
        if (!matcher.find()) {
            return null;
        }
        double area = Double.parseDouble(matcher.group());
        for (int i = 0; i < AREA_BOUNDS.length; i++) {
            if (area < AREA_BOUNDS[i]) {
                return String.valueOf(i + 1);
            }
        }
        return String.valueOf(AREA_BOUNDS.length + 1);
    }

    private static int toIndex(String code, int size) {
        if (TextUtils.isEmpty(code)) {
            return -1;
        }
        try {
            int value = Integer.parseInt(code.trim());
            // Codes are 1-based: "1" maps to index 0 and the table's size maps to its last index.
            return value >= 1 && value <= size ? value - 1 : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
