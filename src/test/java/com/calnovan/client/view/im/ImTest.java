/*
 * Base class for the IM tests. Before the class runs, prosody is started once. Before each test, a
 * fresh IM service is created through Robolectric and registered as the binder the app's
 * bindService returns. After each test, every connection the test opened is disconnected and the
 * service is destroyed. Helpers tap through the app the way a person would, or act as another
 * user's phone through raw Smack presences.
 */
package com.calnovan.client.view.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.calnovan.client.R;
import com.calnovan.client.TreeBTest;
import com.calnovan.client.business.home.MainActivity;
import com.calnovan.client.business.login.LoginActivity;
import com.calnovan.client.bean.UserInfo;
import com.calnovan.im.XYREIMService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImConfig;

/** IM tests: prosody runs, the app's IM service binds as Android would bind it; other users are plain Smack connections. */
public abstract class ImTest extends TreeBTest {

    /**
     * Created anew for each test and destroyed after it, so no service state carries over between
     * tests.
     */
    private ServiceController<XYREIMService> service;
    /**
     * Holds the phones from phoneOf and, after a test, the app's own connection, so all of them
     * are closed together.
     */
    private final List<XMPPConnection> others = new ArrayList<>();

    @BeforeClass
    public static void startIm() {
        ImServer.start();
    }

    @Before
    public void bindIm() {
        // The config is rebuilt before each service is created, after prosody's system properties
        // were set.
        ImConfig.connectionConfig = ImConfig.createConfig();
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(XYREIMService.class).create();
        // With this mapping, the app's bindService for the IM service receives this binder instead
        // of starting another service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XYREIMService.class),
                service.get().onBind(new Intent()));
    }

    @After
    public void closeIm() throws Exception {
        // The app's connection is kept in a static field, so it is added here to be closed along
        // with the phones.
        if (XYREIMService.connection != null) others.add(XYREIMService.connection);
        for (XMPPConnection c : others) {
            if (c.isConnected()) c.disconnect();
        }
        service.destroy();
    }

    /** The hub's IM button, as a person taps it: the app logs in to the IM server and opens the chat list. */
    protected static IMHomeActivity openImHome() throws Exception {
        MainActivity hub = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        hub.findViewById(R.id.home_im_btn).performClick();
        // The IM home screen is started asynchronously after the IM login, so the test waits until
        // some activity was started.
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        return (IMHomeActivity) follow(hub);
    }

    /** The user logs out and the one with this phone signs in on the same running app's login screen; then the IM home opens. */
    protected static IMHomeActivity signInOnTheApp(Activity from, String phone) throws Exception {
        // The current user is logged out before the login screen is shown for the next one.
        MainActivity.logout();
        Activity login = start(new Intent(from, LoginActivity.class));
        ((EditText) login.findViewById(R.id.tv_username)).setText(phone);
        ((EditText) login.findViewById(R.id.tv_password)).setText("123456");
        clickText(login.getWindow().getDecorView(), "登录");
        // The login screen finishes on a successful sign-in, which is what this wait detects.
        waitFor(login::isFinishing);
        return openImHome();
    }

    /** The neighbour's phone accepts whatever subscription the app's user asks of it, as a person taps "accept". */
    protected static void acceptsRequests(XMPPTCPConnection phone) {
        // The filter lets only subscribe presences through, and each one is answered with
        // subscribed to its sender; a send failure is rethrown from the listener.
        phone.addPacketListener(p -> {
            Presence subscribed = new Presence(Presence.Type.subscribed);
            subscribed.setTo(p.getFrom());
            try {
                phone.sendPacket(subscribed);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, packet -> packet instanceof Presence && ((Presence) packet).getType() == Presence.Type.subscribe);
    }

    /** A friend request from the phone to the app's user, with its greeting. */
    protected static void requestFriend(XMPPTCPConnection phone, UserInfo to, String greeting) throws Exception {
        Presence subscribe = new Presence(Presence.Type.subscribe);
        // The address is the user's uuid at the IM domain, the same form the app logs in with.
        subscribe.setTo(to.uuid + "@" + ImConfig.DOMAIN);
        subscribe.setStatus(greeting);
        phone.sendPacket(subscribe);
    }

    /** Another user's phone: logged in to prosody with the uuid and the token the server gave. */
    protected XMPPTCPConnection phoneOf(UserInfo user, String token) throws Exception {
        // The port comes from im.port, so ImServer.start must have run; encryption is off for the
        // local server.
        ConnectionConfiguration conf = new ConnectionConfiguration("127.0.0.1",
                Integer.parseInt(System.getProperty("im.port")), ImConfig.DOMAIN);
        conf.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPTCPConnection c = new XMPPTCPConnection(conf);
        c.connect();
        // Logging in under the resource "phone" keeps this connection apart from the app's own
        // session for the same user.
        c.login(user.uuid, token, "phone");
        others.add(c);
        return c;
    }
}
