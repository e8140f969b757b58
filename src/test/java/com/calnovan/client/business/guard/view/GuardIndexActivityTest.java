/*
 * Tests the door screen's Bluetooth unlock and the shake unlock through the ibeacon service. Each
 * test sets the lock scanner's device list with `BlueLockPub.setDevices`. The test server's
 * open-door log shows whether an attempt was made and how it ended. `lastLog` waits for exactly
 * one new entry, and `assertLog` checks its device, state and user. Every media player the app
 * creates is recorded, so the door sound can be checked. Other tests cover a phone without
 * Bluetooth LE, locks that must be skipped, and a new user who owns no keys.
 */
package com.calnovan.client.business.guard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.calnovan.client.MainApplication;
import com.calnovan.client.R;
import com.calnovan.client.business.main.view.MainActivity;
import com.calnovan.client.framework.ble.IbeaconService;
import com.calnovan.client.framework.browser.BrowserActivity;
import com.calnovan.client.framework.util.SharedUtils;
import com.dh.bluelock.pub.BlueLockPub;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.DoorApi;

@RunWith(RobolectricTestRunner.class)
public class GuardIndexActivityTest extends DoorTest {

    /** Lock A1010301 (3号楼 door of room 501) opens for the password its key A1010301 in the data file derives. */
    private static final String DOOR_501 = "A1010301:B6153749";

    /**
     * Filled by the create listener set in `sound`, so the last entry is the most recently created
     * player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** The phone can play the app's door sound. */
    @Before
    public void sound() {
        Context app = RuntimeEnvironment.getApplication();
        // The raw sound resource is registered with a duration of 1000 ms and no preparation
        // delay, so a player built from it can start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.music),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private static JsonObject lastLog(int countBefore) throws Exception {
        // Logs are written on the server after the app's request, so the count is polled until it
        // grows beyond the count taken before the tap.
        waitFor(() -> DoorApi.openDoorLogs(server).size() > countBefore);
        JsonArray logs = DoorApi.openDoorLogs(server);
        // Exactly one new entry is required, so an attempt logged twice fails here rather than
        // being hidden.
        assertEquals(countBefore + 1, logs.size());
        return logs.get(logs.size() - 1).getAsJsonObject();
    }

    private static void assertLog(JsonObject log, String deviceId, String openState) {
        assertEquals(deviceId, log.get("deviceId").getAsString());
        assertEquals(openState, log.get("openState").getAsString());
        assertEquals("10001", log.get("userId").getAsString());
    }

    @Test
    public void theRightKeyOpensTheDoorAWrongOneDoesNotAndBothAreLogged() throws Exception {
        GuardIndexActivity guard = guardIndex();
        // The key list the app stored under `device_info` must already include the lock before any
        // tap, since the scanner result is matched against it.
        assertTrue(((String) SharedUtils.get(MainApplication.getInstance(), "device_info", "")).contains("A1010301"));
        BlueLockPub.setDevices(DOOR_501);
        int logs = DoorApi.openDoorLogs(server).size();
        guard.findViewById(R.id.iv_open_door).performClick();
        waitFor(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(players.get(players.size() - 1).isPlaying());
        // A successful open is logged with state "1". The wrong password on the next attempt is
        // logged with state "2", and the log count passed in goes up by one between them.
        assertLog(lastLog(logs), "A1010301", "1");

        BlueLockPub.setDevices("A1010301:00000000");
        guard.findViewById(R.id.iv_open_door).performClick();
        waitFor(() -> "大哥，找错门了吧".equals(ShadowToast.getTextOfLatestToast()));
        assertLog(lastLog(logs + 1), "A1010301", "2");

        // The help text opens the in-app browser on the help page. Its URL is read from the `args`
        // bundle.
        guard.findViewById(R.id.tv_open_door).performClick();
        Intent help = shadowOf(guard).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getBundleExtra("args").getString("url").endsWith("/html/help/helpIndex.html"));
    }

    @Test
    public void aPhoneWithoutBluetoothLeOpensTheDoorScreen() throws Exception {
        // Set after the base setup had turned the feature on, so the door screen is built without
        // Bluetooth LE and must still show its open button.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertTrue(guardIndex().findViewById(R.id.iv_open_door).isShown());
    }

    @Test
    public void locksWithoutAKeyOrTooFarAreNotTried() throws Exception {
        GuardIndexActivity guard = guardIndex();
        // The first device listed is not in the user's keys, and the second carries a third field.
        // The test expects no unlock attempt for either.
        BlueLockPub.setDevices("A1030101:47594450,A1010301:B6153749:-95");
        int logs = DoorApi.openDoorLogs(server).size();
        guard.findViewById(R.id.iv_open_door).performClick();
        // Main-looper time is advanced by two seconds so the timed search can end and show its
        // not-found toast. No new log entry may appear.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("没找到门，请离门禁近一些", ShadowToast.getTextOfLatestToast());
        assertEquals(logs, DoorApi.openDoorLogs(server).size());
    }

    @Test
    public void shakingThePhoneOpensTheDoor() throws Exception {
        MainActivity main = home("10001");
        // The main screen's first started service is the ibeacon service. Its intent is kept so
        // the service can be built with it below.
        Intent service = shadowOf(main).getNextStartedService();
        tapDoorTile(main);
        ServiceController<IbeaconService> shake = Robolectric.buildService(IbeaconService.class, service).create();
        SensorManager sensors = (SensorManager) shake.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before `startCommand`, so the service finds it when it looks
        // up the sensor to register its listener.
        shadowOf(sensors).addSensor(accelerometer);
        shake.startCommand(0, 1);
        BlueLockPub.setDevices(DOOR_501);
        int logs = DoorApi.openDoorLogs(server).size();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        // The two readings are spaced apart in real time, and the second differs from the first by
        // 120 on the x axis.
        Thread.sleep(100);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{120, 0, 9.8f}).build());
        waitFor(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
        assertLog(lastLog(logs), "A1010301", "1");
    }

    @Test
    public void aUserWithoutKeysIsAskedToGetCertified() throws Exception {
        String phone = "13900000041";
        // A new user is registered straight against the server's API: request a code, then log in
        // with the code the server recorded. The response body is read for the new user's id.
        OkHttpClient http = new OkHttpClient();
        MediaType json = MediaType.parse("application/json");
        http.newCall(new Request.Builder().url(server.baseUrl() + "/user/sendVerifyCode.json")
                .post(RequestBody.create(json, "{\"mobile\":\"" + phone + "\"}")).build()).execute().close();
        String login = http.newCall(new Request.Builder().url(server.baseUrl() + "/user/login.json")
                .post(RequestBody.create(json, "{\"type\":\"2\",\"phone\":\"" + phone + "\",\"verifyCode\":\""
                        + server.lastCode(phone) + "\"}")).build()).execute().body().string();
        String userId = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("userInfo").get("id").getAsString();
        Intent next = tapDoorTile(home(userId));
        // A user with no rooms is sent to `NoAttestationActivity` instead of the door screen.
        assertEquals(NoAttestationActivity.class.getName(), next.getComponent().getClassName());
    }
}
