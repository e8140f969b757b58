/*
 * Runs the app's IM screens against a chat server, with a second account's XMPP connection from
 * phoneOf playing the neighbour's phone that sends packets to the app user and collects what the
 * app sends. Most tests sign in the neighbour first to keep its token, then the app user, because
 * AppConfig.token holds the latest sign-in. message builds packets, file writes known text into a
 * file, and downloaded fetches an uploaded file by id so the bytes the app sent can be compared.
 * Attachments travel in the message detail as a file id followed by colon-separated values, and
 * message types 1 to 4 are text, picture, video and voice as asserted.
 */
package com.calnovan.client.view.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.calnovan.client.R;
import com.calnovan.client.bean.response.UserInfoResponse;
import com.calnovan.client.view.im.chat.ChatActivity;
import com.calnovan.client.view.im.chat.PhotoViewerActivity;
import com.calnovan.client.view.im.chat.VideoSelectActivity;
import com.calnovan.im.XYREIMService;
import com.calnovan.im.xmppstack.packet.Message;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.apache.http.Header;
import unnamed.DownloadResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.Accounts;
import unnamed.AppConfig;
import unnamed.FileDownloader;
import unnamed.ImSdkManager;
import unnamed.MessageItem;
import unnamed.VoiceRecorder;

/** The app's user and a neighbour's phone chat: text, pictures, voice and video. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ImTest {

    @Test
    public void textAndPictureArriveBothWays() throws Exception {
        UserInfoResponse b = signedIn("13960000002", "2");
        // Read before the app user signs in, because that sign-in replaces AppConfig.token.
        String tokenB = AppConfig.token;
        UserInfoResponse a = signedIn("13960000001", "2");
        final List<Intent> broadcasts = new ArrayList<>();
        // Registered before the IM home opens so both incoming messages are caught as
        // "com.calnovan.im.newmessage" broadcasts.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.calnovan.im.newmessage"));
        Activity home = openImHome();

        XMPPTCPConnection phoneB = phoneOf(b.user_info, tokenB);
        // The app user is addressed by uuid at the im.example domain.
        String to = a.user_info.uuid + "@im.example";
        phoneB.sendPacket(message(to, 1, "你好，邻居", null));
        File picture = file(new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.png"), "picture of b");
        String fileId = FileDownloader.upload(picture);
        // The picture's detail is the uploaded id, the file name and its byte length, joined by
        // colons.
        phoneB.sendPacket(message(to, 2, "[图片]", fileId + ":b.png:" + picture.length()));
        // Waits until each message has been broadcast: the first carries the sender id, the second
        // the picture type 2.
        waitFor(() -> broadcasts.size() == 2);
        assertEquals(b.user_info.uuid, broadcasts.get(0).getStringExtra("msgsenderid"));
        assertEquals(2, broadcasts.get(1).getIntExtra("msgtype", 0));
        // Both messages count as unread until the conversation is opened.
        assertEquals(2, ImSdkManager.getInstance().getMessageManager().getUnreadCount(b.user_info.uuid));
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("住户0002 | [图片]"));
        // The unread count of 2 appears as its own piece of the screen's joined text.
        assertTrue(texts(home.getWindow().getDecorView()), texts(home.getWindow().getDecorView()).contains("| 2 |"));

        ListView conversations = (ListView) home.findViewById(R.id.list_view);
        shadowOf(conversations).performItemClick(0);
        ChatActivity chat = (ChatActivity) follow(home);
        waitFor(() -> texts(chat.getWindow().getDecorView()).contains("你好，邻居"));
        // Opening the conversation brings the unread count down to 0.
        assertEquals(0, ImSdkManager.getInstance().getMessageManager().getUnreadCount(b.user_info.uuid));
        // The thumbnail file is only compared when it has the picture's full length, which shows
        // the download finished.
        waitFor(() -> new File(ImSdkManager.getInstance().getMessageManager().getMessage(broadcasts.get(1).getStringExtra("msgid"))
                .getThumbnailPath()).length() == picture.length());

        // The picture arrived last, so its row is the list's last child.
        View photoRow = chat.messageList.getChildAt(chat.messageList.getChildCount() - 1);
        photoRow.findViewById(R.id.msg_image).performClick();
        ActivityController<PhotoViewerActivity> viewing =
                Robolectric.buildActivity(PhotoViewerActivity.class, shadowOf(chat).getNextStartedActivityForResult().intent).setup();
        PhotoViewerActivity viewer = viewing.get();
        waitFor(() -> viewer.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        // Closing the photo viewer must remove exactly one listener from XYREIMService.listeners,
        // so the count is taken first.
        int listening = XYREIMService.listeners.size();
        viewing.pause().stop().destroy();
        waitFor(() -> XYREIMService.listeners.size() == listening - 1);

        // The collector exists before the send, so the app's packet cannot arrive unseen.
        PacketCollector atB = phoneB.createPacketCollector(new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
        ((EditText) chat.findViewById(R.id.myedittext)).setText("晚上好");
        chat.findViewById(R.id.send_button).performClick();
        // nextResult waits up to 10000 ms; if it returns null the Message constructor fails the
        // test.
        Message got = new Message((org.jivesoftware.smack.packet.Message) atB.nextResult(10000));
        assertEquals("晚上好", got.getBody());
        assertEquals(1, got.getMessageType());

        // Storage is set as mounted with space registered for the files directory before the photo
        // button is pressed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(chat.getFilesDir(), 100000, 50000, 50000);
        while (shadowOf(chat).getNextStartedActivityForResult() != null) continue;
        chat.findViewById(R.id.photo_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is given an output Uri; the test writes the photo there itself and returns no
        // data, so the app must read that file.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = file(new File(output.getPath()), "picture of a");
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        got = new Message((org.jivesoftware.smack.packet.Message) atB.nextResult(10000));
        assertEquals(2, got.getMessageType());
        assertEquals("picture of a", downloaded(got.getDetail().split(":")[0]));
        // After the first colon the detail holds the photo's name and byte length.
        assertEquals(photo.getName() + ":" + photo.length(), got.getDetail().substring(got.getDetail().indexOf(':') + 1));
    }

    @Test
    public void heldTalkButtonSendsTheRecording() throws Exception {
        UserInfoResponse b = signedIn("13960000004", "2");
        String tokenB = AppConfig.token;
        signedIn("13960000003", "2");
        IMHomeActivity home = openImHome();
        XMPPTCPConnection phoneB = phoneOf(b.user_info, tokenB);
        PacketCollector atB = phoneB.createPacketCollector(new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
        ChatActivity.startPersonChat(home, b.user_info.uuid, "住户0004");
        ChatActivity chat = (ChatActivity) follow(home);
        chat.findViewById(R.id.keyboard_mode_btn).performClick();
        View talk = chat.findViewById(R.id.btn_talk);
        assertTrue(talk.isShown());
        // Touching down starts a recording; the recorder field is read through reflection to learn
        // where the file goes.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        VoiceRecorder recorder = ReflectionHelpers.getField(chat, "recorder");
        File recording = file(new File(recorder.getOutputPath()), "voice of a");
        // Holds the button 1200 ms before lifting, matching the 1200 event time of the up event.
        Thread.sleep(1200);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 10, 10, 0));
        Message got = new Message((org.jivesoftware.smack.packet.Message) atB.nextResult(10000));
        assertEquals(4, got.getMessageType());
        assertEquals("[语音]", got.getBody());
        // After the file id the voice detail holds the recording's name and 10.
        assertEquals(recording.getName() + ":10", got.getDetail().substring(got.getDetail().indexOf(':') + 1));
    }

    @Test
    public void chosenVideoArrivesAndAReceivedOneOpens() throws Exception {
        UserInfoResponse b = signedIn("13960000104", "2");
        String tokenB = AppConfig.token;
        UserInfoResponse a = signedIn("13960000103", "2");
        IMHomeActivity home = openImHome();
        XMPPTCPConnection phoneB = phoneOf(b.user_info, tokenB);
        PacketCollector atB = phoneB.createPacketCollector(new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
        ChatActivity.startPersonChat(home, b.user_info.uuid, "住户0104");
        ChatActivity chat = (ChatActivity) follow(home);

        final File clip = file(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/v1.mp4"), "video of a");
        // The phone's video store as MediaStore answers a query of videos: one recorded clip.
        provide(MediaStore.AUTHORITY, projection -> {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE});
            // The row gives id 1, a duration of 3000 and the file's real size.
            cursor.addRow(new Object[] {1, clip.getName(), clip.getAbsolutePath(), 3000, clip.length()});
            return cursor;
        });
        ShadowStatFs.registerStats(chat.getFilesDir(), 100000, 50000, 50000);
        chat.findViewById(R.id.more_button).performClick();
        chat.findViewById(R.id.video_button).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(chat).getNextStartedActivityForResult();
        // The picker was started for a result; launching it for real lets the test tap its grid.
        VideoSelectActivity select = (VideoSelectActivity) start(choose.intent);
        assertTrue(texts(select.getWindow().getDecorView()).contains(clip.getAbsolutePath()));
        GridView grid = (GridView) select.findViewById(R.id.videos_grid);
        shadowOf(grid).performItemClick(0);
        // Tapping the first cell finishes the picker at once, and its result is handed back to the
        // chat below.
        assertTrue(select.isFinishing());
        shadowOf(chat).receiveResult(choose.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        Message got = new Message((org.jivesoftware.smack.packet.Message) atB.nextResult(10000));
        assertEquals(3, got.getMessageType());
        assertEquals("[视频]", got.getBody());
        assertEquals("video of a", downloaded(got.getDetail().split(":")[0]));

        File clipB = file(new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.mp4"), "video of b");
        String to = a.user_info.uuid + "@im.example";
        phoneB.sendPacket(message(to, 3, "[视频]", FileDownloader.upload(clipB) + ":b.mp4:" + clipB.length()));
        // "(10B)" is the size of "video of b", ten ASCII characters and thus ten UTF-8 bytes.
        waitFor(() -> texts(chat.getWindow().getDecorView()).contains("[视频] b.mp4 (10B)"));
        int row = chat.messageList.getCount() - 1;
        // Converts the adapter position of the last row to a child index by subtracting the first
        // visible position.
        chat.messageList.performItemClick(chat.messageList.getChildAt(row - chat.messageList.getFirstVisiblePosition()), row, chat.messageList.getItemIdAtPosition(row));
        MessageItem item = (MessageItem) chat.messageList.getItemAtPosition(row);
        // The first click starts a download; the second click only opens a viewer once a local
        // path exists.
        waitFor(() -> item.getMessage().getFileLocalPath() != null);
        clickText(chat.getWindow().getDecorView(), "[视频] b.mp4 (10B)");
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer intent must point at the downloaded file, whose bytes match what the
        // neighbour sent.
        assertEquals("video of b", new String(java.nio.file.Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8"));
    }

    @Test
    public void textLeftOnASharedPhoneReachesItsReaderThere() throws Exception {
        UserInfoResponse b = signedIn("13960000107", "2");
        signedIn("13960000106", "2");
        IMHomeActivity home = openImHome();
        ChatActivity.start(home, b.user_info.uuid, "住户0107");
        ChatActivity chat = (ChatActivity) follow(home);
        ((EditText) chat.findViewById(R.id.myedittext)).setText("快递放在门口了");
        chat.findViewById(R.id.send_button).performClick();
        waitFor(() -> texts(chat.getWindow().getDecorView()).contains("快递放在门口了"));

        // The neighbour signs in on the same app, and the message sent from this device must reach
        // them in their list and chat.
        IMHomeActivity homeOfB = signInOnTheApp(home, "13960000107");
        waitFor(() -> texts(homeOfB.getWindow().getDecorView()).contains("快递放在门口了"));
        shadowOf((ListView) homeOfB.findViewById(R.id.list_view)).performItemClick(0);
        ChatActivity chatOfB = (ChatActivity) follow(homeOfB);
        waitFor(() -> texts(chatOfB.getWindow().getDecorView()).contains("快递放在门口了"));
    }

    @Test
    public void conversationScreenAnswersItsButtons() throws Exception {
        signedIn("13960000105", "2");
        IMHomeActivity home = openImHome();
        // Calls the list handler directly with position 0, without a list view.
        home.onItemClick(null, null, 0, 0);
        IMChatContextActivity talk = (IMChatContextActivity) follow(home);
        View root = talk.getWindow().getDecorView();
        clickText(root, "更多");
        clickText(root, "视频");
        assertEquals("添加视频文件", ShadowToast.getTextOfLatestToast());
        clickText(root, "表情");
        ViewPager pager = (ViewPager) talk.findViewById(R.id.home_c_ds_context_emoji_pager);
        shadowOf((GridView) pager.getChildAt(0)).performItemClick(0);
        // The first emoji cell inserts U+1F600, which Character.toChars turns into a surrogate
        // pair.
        assertEquals(new String(Character.toChars(0x1F600)), ((EditText) talk.findViewById(R.id.home_c_ds_context_input_et)).getText().toString());
        clickText(root, "发送");
        assertEquals("发送", ShadowToast.getTextOfLatestToast());
        clickText(root, "返回");
        assertTrue(talk.isFinishing());
    }

    @Test
    public void imPasswordIsTheNewestToken() throws Exception {
        UserInfoResponse b = signedIn("13960000005", "2");
        String first = AppConfig.token;
        // A second sign-in of the same account issues a newer token.
        String second = Accounts.signIn(server, Accounts.byPhone(server, "13960000005"));
        try {
            // Logging in with the older token must fail with a SASL error.
            phoneOf(b.user_info, first);
            throw new AssertionError("an old token logged in");
        } catch (SASLErrorException expected) {
            // prosody refuses the old password
        }
        // The newest token authenticates.
        assertTrue(phoneOf(b.user_info, second).isAuthenticated());
    }

    private static Message message(String to, int type, String body, String detail) {
        Message m = new Message();
        m.addBody(null, body);
        m.setTo(to);
        m.setMessageType(type);
        m.setDetail(detail);
        return m;
    }

    private static String downloaded(String fileId) throws Exception {
        // A one-element array lets the anonymous handler store the bytes for the enclosing method.
        final byte[][] bytes = new byte[1][];
        FileDownloader.download(fileId, new DownloadResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                bytes[0] = binaryData;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
            }
        });
        // The string is built right after download returns; if onSuccess has not run, bytes[0] is
        // null and this line throws NullPointerException.
        return new String(bytes[0], "UTF-8");
    }

    private static File file(File f, String content) throws Exception {
        // Creates missing parent folders, then overwrites any file already there with the UTF-8
        // text.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes("UTF-8"));
        }
        return f;
    }
}
