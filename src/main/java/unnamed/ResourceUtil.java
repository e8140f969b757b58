/*
 * Looks resources up by name in the app's own package through getIdentifier, which returns 0 when
 * no resource of that name and type exists; the two-argument forms assume drawable.
 */
package unnamed;

import android.content.Context;

public class ResourceUtil {

    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }
}
