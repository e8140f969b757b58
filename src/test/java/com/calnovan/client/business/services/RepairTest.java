/*
 * Drives the repair and complaint forms end to end through the hub's 报修投诉 tile, against the test
 * server that ServicesTest carries. Each test fills a form as a person would and checks the toast
 * for each missing field, in the order the form checks them. It then submits and reads the history
 * tab's text to find the new ticket. The repair test also closes its ticket on the server through
 * TicketsArea.finish and rates it, so it opens the history again after each server change. The
 * private helpers walk the view tree depth-first to find a ToggleButton by its off text, or the
 * first ListView in a popup window.
 */
package com.calnovan.client.business.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ToggleButton;

import com.calnovan.client.R;
import com.calnovan.client.business.maintenance_complaint.ui.CommentActivity;
import com.calnovan.client.business.maintenance_complaint.ui.MaintenanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.TicketsArea;

/** Reporting a repair from the hub's tile, its history, and rating it once the property has finished it. */
@RunWith(RobolectricTestRunner.class)
public class RepairTest extends ServicesTest {

    /**
     * Depth-first search that returns the first ToggleButton whose off text equals the given text,
     * or null when none does; it matches the label a toggle shows before it is checked.
     */
    private static ToggleButton toggle(View view, String text) {
        if (view instanceof ToggleButton && text.equals(((ToggleButton) view).getTextOff().toString())) return (ToggleButton) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ToggleButton found = toggle(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The repair screen's history tab, opened from the hub as a person would. */
    private static Activity history() throws Exception {
        // Each call builds a fresh hub and repair screen, so the list is fetched again from the
        // server rather than read from an older screen.
        Activity main = tile("报修投诉");
        clickText(main.getWindow().getDecorView(), "居家维修");
        Activity repair = follow(main);
        clickText(repair.getWindow().getDecorView(), "报修记录");
        // The wait ends once at least one order-number label is shown, meaning the list has
        // arrived.
        waitFor(() -> shown(repair).contains("维修单号："));
        return repair;
    }

    @Test
    public void aReportedRepairShowsInTheHistoryAndTakesOneRatingWhenFinished() throws Exception {
        signedIn("13930000011", "2");
        Activity main = tile("报修投诉");
        clickText(main.getWindow().getDecorView(), "居家维修");
        MaintenanceActivity repair = (MaintenanceActivity) follow(main);
        View screen = repair.getWindow().getDecorView();
        // With nothing chosen, the first submit must be refused with the category toast, before
        // any time check is reached.
        clickText(screen, "提交报修");
        assertTrue(ShadowToast.showedToast("请选择维修种类"));
        toggle(screen, "灯").performClick();
        clickText(screen, "提交报修");
        assertTrue(ShadowToast.showedToast("请选择预约上门时间"));
        clickText(screen, "预约上门时间");
        // Accepts the time picker's default with its positive button; idling the main looper then
        // lets the chosen time reach the form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) repair.findViewById(R.id.complaint_incident_detail)).setText("客厅吊灯不亮");
        clickText(screen, "提交报修");
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交成功"));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the success dialog must lead on to another MaintenanceActivity.
        assertTrue(follow(repair) instanceof MaintenanceActivity);

        Activity records = history();
        String shown = shown(records);
        // A fresh ticket is accepted but not finished, so the rate link may not show yet.
        assertTrue(shown, shown.contains("已受理") && !shown.contains("去评价"));
        // Takes the eight characters after the five-character label 维修单号： as the ticket id, so a
        // row reading 维修单号：AB123456 gives AB123456. This relies on ids being exactly eight
        // characters long and on the new ticket being the first one shown.
        String incidentId = shown.substring(shown.indexOf("维修单号：") + 5, shown.indexOf("维修单号：") + 13);
        clickText(records.getWindow().getDecorView(), "详情");
        // The details join the typed description and the chosen category with a comma.
        assertTrue(shown(records).contains("客厅吊灯不亮,灯"));

        // Marking the ticket finished on the server is what makes the 去评价 link appear; the old
        // screen still holds the earlier list, hence the fresh history.
        TicketsArea.finish(server, incidentId, "王师傅");
        records = history();
        clickText(records.getWindow().getDecorView(), "去评价");
        CommentActivity comment = (CommentActivity) follow(records);
        ((RatingBar) comment.findViewById(R.id.rate)).setRating(4);
        ((EditText) comment.findViewById(R.id.comment)).setText("师傅准时，修得很好");
        comment.findViewById(R.id.send).performClick();
        waitFor(() -> ShadowToast.showedToast("评论成功"));
        // A second send of the same rating must be refused with 该工单已评价, so a ticket takes only one
        // rating.
        comment.findViewById(R.id.send).performClick();
        waitFor(() -> ShadowToast.showedToast("该工单已评价"));
        Activity rated = history();
        assertFalse(shown(rated).contains("去评价"));
        // The stored score must come back as exactly the four stars given, with no tolerance.
        assertEquals(4f, ((RatingBar) rated.findViewById(R.id.maintain_complaint_history_item_score_rbar)).getRating(), 0f);
    }

    /** The list of the popup window shown last (a window of its own, like a person sees it). */
    private static ListView popupList() throws Exception {
        // Reads the framework's list of windows by reflection, because a popup lives in a window
        // of its own, outside the activity's decor view. Roots are scanned from the last, so the
        // most recently added window that holds a list wins.
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        String[] names = (String[]) windows.getClass().getMethod("getViewRootNames").invoke(windows);
        for (int i = names.length - 1; i >= 0; i--) {
            View root = (View) windows.getClass().getMethod("getRootView", String.class).invoke(windows, names[i]);
            ListView list = root instanceof ViewGroup ? firstList(root) : null;
            if (list != null) return list;
        }
        return null;
    }

    /**
     * Depth-first; returns the first ListView found, or null.
     */
    private static ListView firstList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aComplaintNeedsItsTypeAndListsAsAComplaint() throws Exception {
        signedIn("13930000012", "2");
        Activity main = tile("报修投诉");
        clickText(main.getWindow().getDecorView(), "投诉");
        Activity complaint = follow(main);
        View screen = complaint.getWindow().getDecorView();
        ((EditText) complaint.findViewById(R.id.complaint_incident_detail)).setText("夜里广场舞音乐太响");
        clickText(screen, "提交投诉");
        // A description alone is not enough: the type must be chosen before the complaint is
        // taken.
        assertTrue(ShadowToast.showedToast("请选择投诉的类型"));
        clickText(screen, "选择投诉的类型");
        ListView types = popupList();
        // Clicks the first type in the popup; getView builds a row only to pass it along, and the
        // choice is made by position 0, which the detail check later expects to be 安全秩序.
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        clickText(screen, "提交投诉");
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交成功"));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // After the success dialog, the next started screen is the one that holds the 投诉记录 tab.
        Activity records = follow(complaint);
        clickText(records.getWindow().getDecorView(), "投诉记录");
        // Complaint numbers start with TS, which tells them apart from repair orders.
        waitFor(() -> shown(records).contains("投诉单号：TS"));
        clickText(records.getWindow().getDecorView(), "详情");
        assertTrue(shown(records), shown(records).contains("夜里广场舞音乐太响,安全秩序"));
    }
}
