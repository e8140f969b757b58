/*
 * Tests the neighbour-circle screens and their API under Robolectric. The first test opens an
 * activity through the hub and a category list, then likes it, signs up and comments. It then
 * reopens the activity by id 4001 to check that all three were kept and that a second sign-up is
 * refused. The second test publishes an activity (type, time, new site, picture) and a shared post
 * through their forms, finds both in the lists and in my posts, and deletes one. Child screens are
 * opened with open and their results handed back by hand with answer. The third test calls
 * ActivityCategoryApi directly to check visibility by scope and what a second user may do to
 * someone else's post.
 */
package com.calnovan.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnovan.client.R;
import com.calnovan.client.TreeBTest;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.view.my.MyNeighbourCircleActivity;
import com.calnovan.client.view.o2o.O2oNeighborsCotereCategoryListShow;
import com.calnovan.client.view.o2o.O2oNeighborsCoterieEventDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.calnovan.client.bean.o2o.ActCategory;
import com.calnovan.client.bean.o2o.Active;
import com.calnovan.client.bean.o2o.ActiveComment;
import com.calnovan.client.bean.o2o.ActiveCreate;
import com.calnovan.client.bean.o2o.ActiveListResponse;
import com.calnovan.client.bean.o2o.Mactive;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.ActivityCategoryApi;
import unnamed.AppConfig;

/** The neighbour circle's activities (like, sign up, comment), publishing an activity or a post, my posts. */
@RunWith(RobolectricTestRunner.class)
public class NeighbourTest extends TreeBTest {

    /**
     * Signs the phone in with role "2" and builds the hub through its full lifecycle. It returns
     * only once AppConfig can find the "运动健身" category, so later lookups of that category do not
     * run ahead of its loading.
     */
    private static MainActivity hub(String phone) throws Exception {
        signedIn(phone, "2");
        MainActivity hub = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        waitFor(() -> unnamed.AppConfig.findCategory("运动健身") != null);
        return hub;
    }

    private static void idle() {
        // Runs the main looper's pending tasks, so work posted by a click (popups, dialogs,
        // delivered results) has happened before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitText(Activity screen, String text) throws Exception {
        try {
            waitFor(() -> texts(screen.getWindow().getDecorView()).contains(text));
        } catch (AssertionError e) {
            // On timeout, rethrows with the text that was sought and everything the window showed,
            // so a failure says what was actually on screen.
            throw new AssertionError(text + " not in: " + texts(screen.getWindow().getDecorView()));
        }
    }

    /** The list under that id (the list inside a pull-to-refresh one). */
    private static AbsListView list(View root, int id) {
        View view = root.findViewById(id);
        // Pull-to-refresh views wrap the real list, so they are unwrapped to the inner
        // AbsListView. Any other kind of view, or a missing id, yields null.
        if (view instanceof PullToRefreshAdapterViewBase) return (AbsListView) ((PullToRefreshAdapterViewBase<?>) view).getRefreshableView();
        if (view instanceof AbsListView) return (AbsListView) view;
        return null;
    }

    /** The row of the list that shows the text, rendered by the list's own adapter; null when none does. */
    private static View row(AbsListView list, String text) {
        // Each row is rendered fresh through getView with no recycled view, so rows that are not
        // laid out are found too. A list with no adapter yields null.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) return row;
        }
        return null;
    }

    private static View waitRow(AbsListView list, String text) throws Exception {
        // The row is rendered twice: once inside the wait and once more for the returned view.
        waitFor(() -> row(list, text) != null);
        return row(list, text);
    }

    /** Clicks the view, then starts the screen it asked a result from. */
    private static Activity open(Activity from, View view) {
        view.performClick();
        idle();
        // Peeks rather than takes the for-result request, so answer can later consume the same
        // request and deliver the child's result to it.
        return start(shadowOf(from).peekNextStartedActivityForResult().intent);
    }

    /** Hands the result the child finished with back to the screen that asked for it. */
    private static void answer(Activity from, Activity child) {
        // Consumes the request that open only peeked. receiveResult then feeds the child's result
        // code and intent back to the parent.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(asked.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** The coterie grid's item at that position, bound as the hub binds it. */
    private static View coterieItem(MainActivity hub, int position) {
        GridView grid = (GridView) hub.findViewById(R.id.coterie_grid_view);
        // Renders the grid item fresh and returns its item_img view. The tests click position 0 to
        // reach the activity form and position 3 to reach the shared-post form.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_img);
    }

    /** Picks a picture from the gallery through the screen's picture grid, as the picker asks Android for it. */
    private static void pickPicture(Activity screen, GridView grid) throws Exception {
        // Clicking the first picture cell opens a popup. The gallery choice is then found among
        // its buttons by text, so the order of the buttons does not matter.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup choices = (ViewGroup) popup.getContentView();
        for (int i = 0; i < choices.getChildCount(); i++) {
            if ("从相册选择".equals(((Button) choices.getChildAt(i)).getText().toString())) choices.getChildAt(i).performClick();
        }
        // Writes a real 40x30 PNG to the cache directory, so whatever reads the returned Uri finds
        // an actual image file.
        File picture = new File(screen.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // Checks that the screen asked with ACTION_PICK, then answers with RESULT_OK and a file
        // Uri, as a gallery app would.
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }

    @Test
    public void anActivityIsLikedSignedUpAndCommentedAndKeepsThem() throws Exception {
        MainActivity hub = hub("13920000011");
        // idle lets the neighbour tab's content attach before its list is looked up.
        hub.findViewById(R.id.NeighbourRadio).performClick();
        idle();
        waitRow(list(hub.findViewById(R.id.Contents), R.id.o2o_cotv_activity_list), "周六晨跑");
        waitText(hub, "运动健身");
        clickText(hub.findViewById(R.id.Contents), "运动健身");
        // The category screen is started from the intent the hub asked for, and is then checked to
        // be the category list class.
        Activity category = start(shadowOf(hub).getNextStartedActivity());
        assertTrue(category instanceof O2oNeighborsCotereCategoryListShow);
        AbsListView activities = list(category.getWindow().getDecorView(), R.id.listview);
        waitRow(activities, "周六晨跑").performClick();
        // The row with the other text must not be in this category's list.
        assertEquals(null, row(activities, "停水检修"));

        Activity detail = start(shadowOf(category).getNextStartedActivity());
        // One tap takes the count from 0 to 1, so this user starts with no like on the activity.
        waitText(detail, "赞(0)");
        detail.findViewById(R.id.praise_layout).performClick();
        waitText(detail, "赞(1)");
        detail.findViewById(R.id.joinActive).performClick();
        // Waits for the success toast before checking that the sign-up label has changed.
        waitFor(() -> "参加活动成功！".equals(ShadowToast.getTextOfLatestToast()));
        waitText(detail, "已报名");

        // Clears the toast record so the empty-comment check below cannot see an earlier toast.
        ShadowToast.reset();
        detail.findViewById(R.id.submit_alertDialog).performClick();
        // Submitting with empty input shows its toast synchronously, so it is asserted without
        // waiting.
        assertEquals("评论不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.commentInput)).setText("我也去，带上孩子");
        detail.findViewById(R.id.submit_alertDialog).performClick();
        waitText(detail, "我也去，带上孩子");

        // A new detail screen opened by id 4001 loads again, so the comment, like count and
        // sign-up state it shows come from stored data rather than from the first screen's views.
        Activity again = start(new Intent(hub, O2oNeighborsCoterieEventDetailActivity.class).putExtra("activeUuid", 4001L));
        waitText(again, "我也去，带上孩子");
        assertTrue(texts(again.getWindow().getDecorView()).contains("赞(1)"));
        waitText(again, "已报名");
        again.findViewById(R.id.joinActive).performClick();
        // The repeat sign-up is refused with a toast, shown at once.
        assertEquals("不能重复报名!", ShadowToast.getTextOfLatestToast());

        Activity mine = start(new Intent(hub, MyNeighbourCircleActivity.class));
        // The first page of the pager holds a pull-to-refresh list, which must come to show the
        // activity just joined.
        ViewGroup involved = (ViewGroup) ((android.support.v4.view.ViewPager) mine.findViewById(R.id.view_pager)).getChildAt(0);
        waitFor(() -> row((AbsListView) ((PullToRefreshAdapterViewBase<?>) involved.getChildAt(0)).getRefreshableView(), "周六晨跑") != null);
    }

    @Test
    public void aPublishedActivityAndASharedPostShowInTheListAndInMyPostsAndADeletedOneIsGone() throws Exception {
        MainActivity hub = hub("13920000012");
        // After switching to YueRadio, grid item 0 opens the release form as a for-result child of
        // the hub.
        hub.findViewById(R.id.YueRadio).performClick();
        Activity release = open(hub, coterieItem(hub, 0));

        // Each picker is opened for a result and answered back to the form, which is how the form
        // receives the choice.
        Activity type = open(release, release.findViewById(R.id.rlay_organize_activity_category));
        waitText(type, "亲子活动");
        clickText(type.getWindow().getDecorView(), "亲子活动");
        answer(release, type);
        release.findViewById(R.id.rlay_organize_activity_time).performClick();
        // Accepts the time dialog with its preset value, and idle delivers the choice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Activity site = open(release, release.findViewById(R.id.rlay_organize_activity_site));
        waitText(site, "翠苑社区活动中心");
        // Adding a site is two levels deep. The add-site screen answers the site list, which then
        // finishes itself and is answered back to the form.
        Activity addSite = open(site, site.findViewById(R.id.rlay_srie_select_site_another));
        ((EditText) addSite.findViewById(R.id.site_name)).setText("翠苑儿童乐园");
        ((EditText) addSite.findViewById(R.id.site_address)).setText("翠苑一区3幢南");
        addSite.findViewById(R.id.neighbors_coterie_maybeneighbor_adress).performClick();
        // Picks item 1 of the dialog opened from the address field.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        addSite.findViewById(R.id.add_new_site_complete).performClick();
        // The add-site screen finishes after completion, so its result is handed back only once
        // isFinishing is true.
        waitFor(addSite::isFinishing);
        answer(site, addSite);
        assertTrue(site.isFinishing());
        answer(release, site);

        ((EditText) release.findViewById(R.id.et_oeganize_activities_title)).setText("亲子手工课");
        ((EditText) release.findViewById(R.id.et_organize_activity_content)).setText("周日下午一起做风筝");
        pickPicture(release, (GridView) release.findViewById(R.id.gv_organize_activities_imgs));
        clickText(release.getWindow().getDecorView(), "发布");
        waitFor(release::isFinishing);
        // Delivers the finished form's result to the hub, as the hub would receive it when the
        // form returns.
        answer(hub, release);

        hub.findViewById(R.id.YueRadio).performClick();
        Activity share = open(hub, coterieItem(hub, 3));
        // The share form opens with "知识" preset. The " |" separators that texts adds are stripped
        // so the bare label can be compared.
        assertEquals("知识", texts(share.findViewById(R.id.goodNeighborShared_type_desc)).replace(" |", ""));
        // Clears the category list held in AppConfig before the type screen opens, so that screen
        // must load the categories itself. The wait below covers that load.
        AppConfig.activeCategories = null;
        Activity kind = open(share, share.findViewById(R.id.publish_active_type_choice));
        waitText(kind, "知识");
        clickText(kind.getWindow().getDecorView(), "知识");
        answer(share, kind);
        Activity range = open(share, share.findViewById(R.id.publish_active_scope_choice));
        clickText(range.getWindow().getDecorView(), "本小区");
        answer(share, range);
        // The scope label shows "本小区" only after the range screen's result has been handed back.
        assertEquals("本小区", ((TextView) share.findViewById(R.id.goodNeighborShared_choice__desc)).getText().toString());
        ((EditText) share.findViewById(R.id.neighbors_coterie_goodneighbor)).setText("冬天阳台种菜的小窍门");
        share.findViewById(R.id.neighbors_coterie_goodneighbor_complete).performClick();
        waitFor(share::isFinishing);
        answer(hub, share);

        hub.findViewById(R.id.NeighbourRadio).performClick();
        idle();
        AbsListView neighbours = list(hub.findViewById(R.id.Contents), R.id.o2o_cotv_activity_list);
        // The new activity's row in the neighbour list must carry its new site and its one
        // picture.
        View activity = waitRow(neighbours, "亲子手工课");
        assertTrue(texts(activity).contains("地点：翠苑儿童乐园"));
        GridView pictures = (GridView) activity.findViewById(R.id.o2o_cotv_activity_grid);
        // Clicking the row's first picture starts the zoom screen from the hub, with one pager
        // page for the single picture picked.
        pictures.getAdapter().getView(0, null, pictures).performClick();
        Activity zoom = start(shadowOf(hub).getNextStartedActivity());
        assertTrue(zoom instanceof CommonImgZoomActivity);
        assertEquals(1, ((android.support.v4.view.ViewPager) zoom.findViewById(R.id.viewPager)).getAdapter().getCount());
        // The post is reached through the category menu (more categories, then "知识") rather than
        // through the main list.
        clickText(hub.findViewById(R.id.Contents), "更多分类");
        clickText(hub.findViewById(R.id.Contents), "知识");
        Activity knowledge = start(shadowOf(hub).getNextStartedActivity());
        waitRow(list(knowledge.getWindow().getDecorView(), R.id.listview), "冬天阳台种菜的小窍门");

        Activity mine = start(new Intent(hub, MyNeighbourCircleActivity.class));
        AbsListView published = list(mine.getWindow().getDecorView(), R.id.homeContent);
        waitRow(published, "冬天阳台种菜的小窍门");
        View post = waitRow(published, "亲子手工课");
        // Deletion goes through the row's more button, whose popup's delete view is clicked.
        post.findViewById(R.id.neighbors_coterie_more_button).performClick();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        waitFor(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        // The row leaves the live list after the toast. A freshly opened my-posts screen then
        // confirms the deleted post is no longer returned while the other post stays.
        waitFor(() -> row(published, "亲子手工课") == null);
        Activity again = start(new Intent(hub, MyNeighbourCircleActivity.class));
        AbsListView left = list(again.getWindow().getDecorView(), R.id.homeContent);
        waitRow(left, "冬天阳台种菜的小窍门");
        assertEquals(null, row(left, "亲子手工课"));
    }

    private static boolean listed(ActiveListResponse list, String content) {
        // Returns true when any entry of the response's active_list has exactly this content.
        for (Active active : list.data.active_list) if (content.equals(active.content)) return true;
        return false;
    }

    @Test
    public void postsAreSeenByTheirScopeAndOnlyThePublisherDeletes() throws Exception {
        signedIn("13920000013", "2");
        ActCategory knowledge = new ActCategory();
        knowledge.uuid = "25";
        // createActive answers code 1 when it accepts a post and 0 when it refuses one. A fresh
        // ActCategory with no uuid set is refused.
        assertEquals(1, call(ActivityCategoryApi.createActive(new ActiveCreate(knowledge, "只给西溪花园看", "", "102"))).code);
        assertEquals(1, call(ActivityCategoryApi.createActive(new ActiveCreate(knowledge, "杭州的邻居都能看", "", "city_1"))).code);
        assertEquals(0, call(ActivityCategoryApi.createActive(new ActiveCreate(new ActCategory(), "没有类型", "", "city_1"))).code);
        // The post scoped to "102" is absent from this user's activeList but present in their own
        // published list, while the "city_1" post does appear in activeList.
        assertFalse(listed(call(ActivityCategoryApi.activeList()), "只给西溪花园看"));
        assertTrue(listed(call(ActivityCategoryApi.activeList()), "杭州的邻居都能看"));
        assertTrue(listed(call(ActivityCategoryApi.getMyPublishedActives()), "只给西溪花园看"));

        // A second user finds the city-wide post and acts on it. Delete, join and a blank comment
        // all answer code 0, and the post stays listed.
        signedIn("13920000014", "2");
        Active other = null;
        for (Active active : call(ActivityCategoryApi.activeList()).data.active_list) if ("杭州的邻居都能看".equals(active.content)) other = active;
        assertEquals(0, call(ActivityCategoryApi.deleteActive(other.uuid)).code);
        assertEquals(0, call(ActivityCategoryApi.joinActive(other.uuid)).code);
        ActiveComment empty = new ActiveComment();
        empty.active = new Mactive();
        empty.active.uuid = other.uuid;
        // A comment of a single space is treated as empty.
        empty.comment_content = " ";
        assertEquals(0, call(ActivityCategoryApi.addComment(empty)).code);
        assertTrue(listed(call(ActivityCategoryApi.activeList()), "杭州的邻居都能看"));
    }
}
