/*
 * Downloads a chat message's attachment on the handler's looper when it receives message what 5
 * with the message id as obj. A download listener waits for that id to finish and reloads the chat
 * on success. uiHandler always gets message 4, including when starting the download throws.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.calnovan.client.view.im.chat.ChatActivity;
import com.calnovan.imsdk.exception.XYREIMException;

public class SendHandler extends Handler {

	private final ChatActivity activity;

	public SendHandler(Looper looper, ChatActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 5) {
			return;
		}
		final String msgId = (String) msg.obj;
		final ImSdkManager.MessageManager manager = ImSdkManager.getInstance().getMessageManager();
		final DownloadCallbacks.Stub listener = new DownloadCallbacks.Stub() {
			@Override
			public void onMessageReceived(String id, boolean incoming) throws RemoteException {
			}

			@Override
			public void onProgress(String id, int percent) throws RemoteException {
				// Progress for other messages and for intermediate percents is ignored; only 100
				// or -1 end the wait.
				if (!msgId.equals(id) || (percent != 100 && percent != -1)) {
					return;
				}
				// Removed first so a later progress report cannot run this twice.
				manager.removeListener(this);
				if (percent == 100) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.loadMessages(false);
						}
					});
				}
				activity.uiHandler.sendEmptyMessage(4);
			}

			@Override
			public void onDeliveryStatusChanged(String id, int status) throws RemoteException {
			}
		};
		// Registered before the download starts so no progress report is missed.
		manager.addListener(listener);
		try {
			manager.downloadAttachment(msgId, false);
		} catch (final XYREIMException e) {
			manager.removeListener(listener);
			activity.uiHandler.sendEmptyMessage(4);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, "下载失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
