/*
 * Walks the launcher path end to end against the test server, printing each screen's texts and
 * saving its screenshot. The login and the city and community picks run only when their screen or
 * text appears. The hub activity is then built directly, and its menu and tabs are shown.
 */
package com.calnovan.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.calnovan.client.business.index.presenter.GuidesPresenter;
import com.calnovan.client.business.index.view.EHomeEditText;
import com.calnovan.client.business.index.view.GuidesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the stand-in server and the launcher under Robolectric. Prints what
 * each screen it reaches shows and saves its screenshot under target/screens/; on the guides it logs
 * in with a phone number and the SMS code the server logged; on the main screen, without a location, it
 * picks a city and a community; then it opens the other version's hub signed in and shows its tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends TreeBTest {

    @Test
    public void run() throws Exception {
        Activity screen = splash();
        show(screen, "0-splash");
        screen = afterSplash(screen);
        show(screen, "1-" + screen.getClass().getSimpleName());
        if (screen instanceof GuidesActivity) {
            screen.findViewById(R.id.guides_btn_phone).performClick();
            settle();
            // The login fragment is reached through the presenter; its view exists only after the
            // click and the settle before this line.
            View login = ((GuidesPresenter) ((GuidesActivity) screen).guidesPresenter).phoneRegistFragment.getView();
            final String phone = System.getProperty("start.phone", "13900000009");
            ((EHomeEditText) login.findViewById(R.id.phoneRegist_edit1)).getEdittext().setText(phone);
            login.findViewById(R.id.phoneRegist_edit1).findViewById(R.id.e_code).performClick();
            // Clicking e_code asks the server for a code; this polls for up to 20 s until the
            // server has recorded one for this phone.
            waitFor(() -> server.lastCode(phone) != null);
            ((EHomeEditText) login.findViewById(R.id.phoneRegist_edit2)).getEdittext().setText(server.lastCode(phone));
            show(screen, "2-login");
            login.findViewById(R.id.phoneRegist_btn_regist).performClick();
            final Activity guides = screen;
            // Guides finishing is taken as the end of the login; follow then starts the screen it
            // opened.
            waitFor(() -> guides.isFinishing());
            screen = follow(screen);
        }
        settle();
        show(screen, "3-" + screen.getClass().getSimpleName());
        int step = 4;
        // Names come comma-separated from start.pick, and each is clicked only while it is shown.
        // The first absent name ends the loop, so a screen that already has a location clicks
        // nothing. Shots are numbered from 4, for example 4-杭州市 then 5-翠苑一区.
        for (String text : System.getProperty("start.pick", "杭州市,翠苑一区").split(",")) {
            if (!texts(screen.getWindow().getDecorView()).contains(text)) break;
            clickText(screen.getWindow().getDecorView(), text);
            settle();
            show(screen, (step++) + "-" + text);
        }
        // The other version's hub, which Android starts with a signed-in token, with its IM server; then its tabs.
        com.calnovan.client.view.im.ImServer.start();
        signedIn(System.getProperty("start.hubPhone", "13990000009"), "5");
        screen = Robolectric.buildActivity(com.calnovan.client.business.home.MainActivity.class).setup().get();
        settle();
        show(screen, "hub-home");
        ((com.calnovan.client.business.home.MainActivity) screen).toggleSlidingMenu();
        settle();
        show(screen, "hub-menu");
        ((com.calnovan.client.business.home.MainActivity) screen).toggleSlidingMenu();
        for (int tab : new int[] {R.id.NeighbourRadio, R.id.ShopRadio, R.id.AroundRadio}) {
            screen.findViewById(tab).performClick();
            settle();
            // Named by the tab's resource entry name, such as hub-NeighbourRadio.
            show(screen, "hub-" + screen.getResources().getResourceEntryName(tab));
        }
    }

    /**
     * Ten rounds of idling and 100 ms sleeps, about a second, let background answers arrive and be
     * handled; unlike waitFor, it checks no condition and never fails.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void show(Activity screen, String name) throws Exception {
        System.out.println("== " + name + ": " + texts(screen.getWindow().getDecorView()));
        shot(screen.getWindow().getDecorView(), name);
    }
}
