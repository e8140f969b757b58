package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class la extends ViewFinder {

    public la(Activity activity) {
        super(activity);
    }

    public la(View root) {
        super(root);
    }

    public la(Context context) {
        super(context);
    }

    public la(Activity activity, View root) {
        super(activity, root);
    }

    @Override
    public la b(int id) {
        return (la) id(id);
    }
}
