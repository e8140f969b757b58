// Stand-in for the quick-pay SDK: the stack of pages shown in the payment screen.
package com.dallanex.quickpay;

import android.content.DialogInterface;

import com.dallanex.quickpay.layout.UmpBaseView;

import java.util.ArrayList;
import java.util.List;

public class PageManager {

    private final DallanexActivity activity;
    private final List<UmpBaseView> pages = new ArrayList<UmpBaseView>();
    private final List<DialogInterface.OnDismissListener> listeners = new ArrayList<DialogInterface.OnDismissListener>();

    public PageManager(DallanexActivity activity) {
        this.activity = activity;
    }

    /** Shows the page on top; the listener hears when it leaves the stack. */
    public void showPage(UmpBaseView page, DialogInterface.OnDismissListener onDismiss) {
        pages.add(page);
        listeners.add(onDismiss);
        activity.setContentView(page);
    }

    public UmpBaseView getCurrentPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /** Leaves the top page; leaving the last one closes the payment screen. */
    public void goBack() {
        if (pages.isEmpty()) {
            activity.finish();
            return;
        }
        pages.remove(pages.size() - 1);
        DialogInterface.OnDismissListener listener = listeners.remove(listeners.size() - 1);
        if (listener != null) {
            listener.onDismiss(null);
        }
        if (activity.isFinishing()) {
            return;
        }
        if (pages.isEmpty()) {
            activity.finish();
        } else {
            activity.setContentView(pages.get(pages.size() - 1));
        }
    }
}
