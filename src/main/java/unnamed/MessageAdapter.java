/*
 * Binds chat messages to list rows, using the incoming or outgoing layout for each row, and shows
 * text, photo, voice or file content. Voice playback shares state with ChatActivity: it uses the
 * activity's mediaPlayer, uiHandler and progressRunnable. The playingId, playingProgress and
 * playingTime fields mark the message that is playing now and the row views that show its
 * progress. getView hands those views back whenever the playing row is redrawn, so getProgressBar
 * and getTimeView return the visible row. resetVoiceState and release clear this state.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calnovan.client.R;
import com.calnovan.client.view.im.chat.ChatActivity;
import com.calnovan.client.view.im.chat.PhotoViewerActivity;
import com.calnovan.imsdk.entity.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

	/**
	 * 5 * 60 * 1000 = 300000 ms. A timestamp is shown only when the gap to the previous message is
	 * strictly greater than this, so messages exactly five minutes apart share one timestamp.
	 */
	private static final long TIME_GAP = 5 * 60 * 1000;

	private final ChatActivity activity;
	private List<MessageItem> data = new ArrayList<MessageItem>();
	/**
	 * Message id of the voice clip now playing, or null. getView compares against it to reattach
	 * the progress views after row recycling.
	 */
	private String playingId;
	private ProgressBar playingProgress;
	private TextView playingTime;

	public MessageAdapter(ChatActivity activity) {
		this.activity = activity;
	}

	public void setData(List<MessageItem> data) {
		this.data = data == null ? new ArrayList<MessageItem>() : data;
		notifyDataSetChanged();
	}

	public MessageItem getMessageItem(int position) {
		return data.get(position);
	}

	public MessageItem getMessage(int position) {
		// Clamps the index into range, so 7 on a 5-item list reads item 4 and -3 reads item 0. An
		// empty list still fails, because the index clamps to 0.
		return data.get(Math.max(0, Math.min(position, data.size() - 1)));
	}

	/**
	 * Linear scan by message id that returns the first match, or -1 when no message has that id.
	 */
	public int findPosition(String msgId) {
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getMessageId().equals(msgId)) {
				return i;
			}
		}
		return -1;
	}

	public ProgressBar getProgressBar() {
		return playingProgress;
	}

	public TextView getTimeView() {
		return playingTime;
	}

	/**
	 * Stops the progress updates and returns the row to its idle look. Only state 1 also forgets
	 * which message was playing; any other value keeps playingId.
	 */
	public void resetVoiceState(int state) {
		activity.uiHandler.removeCallbacks(activity.progressRunnable);
		if (playingProgress != null) {
			playingProgress.setProgress(0);
		}
		if (playingTime != null) {
			playingTime.setText(activity.getString(R.string.voice_play_hint));
		}
		if (state == 1) {
			playingId = null;
		}
	}

	/**
	 * Drops the references to the playing message and its row views, so later calls to
	 * getProgressBar and getTimeView return null.
	 */
	public void release() {
		playingId = null;
		playingProgress = null;
		playingTime = null;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * There are two types, incoming = 0 and outgoing = 1, matching the two layouts. The ListView
	 * recycles a row only into one of the same direction, which is why getView inflates only when
	 * convertView is null.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return data.get(position).getMessage().getIsIncoming() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MessageItem item = data.get(position);
		final Message m = item.getMessage();
		// When convertView is not null it already has the matching layout, because getItemViewType
		// keeps the directions apart.
		if (convertView == null) {
			convertView = View.inflate(activity, m.getIsIncoming() ? R.layout.im_message_in : R.layout.im_message_out, null);
		}
		TextView timeView = (TextView) convertView.findViewById(R.id.msg_time);
		TextView nameView = (TextView) convertView.findViewById(R.id.msg_name);
		TextView textView = (TextView) convertView.findViewById(R.id.msg_text);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.msg_image);
		View voiceView = convertView.findViewById(R.id.msg_voice);
		final ProgressBar voiceProgress = (ProgressBar) convertView.findViewById(R.id.msg_voice_progress);
		final TextView voiceTime = (TextView) convertView.findViewById(R.id.msg_voice_time);
		TextView statusView = (TextView) convertView.findViewById(R.id.msg_status);

		long time = m.getCreateDataTime();
		// The first row always shows its time. For later rows, a message at 10:06:00 after one at
		// 10:00:00 has a 360000 ms gap, which is over TIME_GAP, so its time is shown.
		boolean showTime = position == 0 || time - data.get(position - 1).getMessage().getCreateDataTime() > TIME_GAP;
		timeView.setVisibility(showTime ? View.VISIBLE : View.GONE);
		timeView.setText(ActivityStack.formatTime(time));

		boolean showName = m.getIsIncoming() && m.isGroupMsg();
		nameView.setVisibility(showName ? View.VISIBLE : View.GONE);
		// The sender label falls back to the sender id when no display name is set. It is visible
		// only for incoming group messages.
		nameView.setText(TextUtils.isEmpty(item.getName()) ? m.getSenderId() : item.getName());

		// Every content view is hidden and the row's click handling is cleared first, because a
		// recycled row may still show a different message type.
		textView.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		voiceView.setVisibility(View.GONE);
		voiceProgress.setVisibility(View.GONE);
		voiceTime.setVisibility(View.GONE);
		convertView.setOnClickListener(null);
		convertView.setClickable(false);
		switch (m.getMessageType()) {
		case Message.TYPE_PHOTO:
			imageView.setVisibility(View.VISIBLE);
			showImage(imageView, m.getThumbnailPath());
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, PhotoViewerActivity.class);
					intent.putExtra("path", m.getFileLocalPath());
					intent.putExtra("messageid", m.getMessageId());
					intent.putExtra("position", m.getMessageId());
					activity.startActivityForResult(intent, 5);
				}
			});
			break;
		case Message.TYPE_VOICE:
			voiceView.setVisibility(View.VISIBLE);
			voiceProgress.setVisibility(View.VISIBLE);
			voiceTime.setVisibility(View.VISIBLE);
			// If this row holds the playing clip, its views become the live progress targets.
			// Otherwise any progress left over from recycling is cleared.
			if (m.getMessageId().equals(playingId)) {
				playingProgress = voiceProgress;
				playingTime = voiceTime;
			} else {
				voiceProgress.setProgress(0);
				voiceTime.setText(activity.getString(R.string.voice_play_hint));
			}
			voiceView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playVoice(m, voiceProgress, voiceTime);
				}
			});
			break;
		case Message.TYPE_VIDEO:
		case Message.TYPE_FILE:
			textView.setVisibility(View.VISIBLE);
			String name = m.getFileName();
			// Text is built from the body, the optional file name and the size, for example "body
			// report.pdf (2KB)". With no file name, the extra space is left out.
			textView.setText(m.getMessageBody() + (name == null ? "" : " " + name) + " (" + formatSize(m.getFileSize()) + ")");
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openFile(m);
				}
			});
			break;
		default:
			textView.setVisibility(View.VISIBLE);
			SpannableString text = new SpannableString(m.getMessageBody() == null ? "" : m.getMessageBody());
			EmojiData.addEmojis(activity, text, ActivityStack.dip2px(activity, 20), false);
			textView.setText(text);
			textView.setOnClickListener(null);
			break;
		}

		// The layout may lack msg_status, so the delivery status text is set only when that view
		// exists. Unknown statuses show an empty string.
		if (statusView != null) {
			switch (m.getDeliveryStatus()) {
			case Message.STATUS_SENDING:
				statusView.setText(R.string.msg_status_sending);
				break;
			case Message.STATUS_FAILED:
				statusView.setText(R.string.msg_status_failed);
				break;
			case Message.STATUS_DELIVERED:
				statusView.setText(R.string.msg_status_delivered);
				break;
			default:
				statusView.setText("");
				break;
			}
		}
		return convertView;
	}

	/**
	 * Decodes in two passes: first only the bounds, then the pixels at a power-of-two sample size.
	 * This keeps the thumbnail's memory small. A null path or a failed decode shows the default
	 * image.
	 */
	private void showImage(ImageView view, String path) {
		if (path == null) {
			view.setImageResource(R.drawable.images_default);
			return;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int maxSide = ActivityStack.dip2px(activity, 120);
		int sample = 1;
		// The sample size doubles until both sides fit maxSide. Example: a 1000x800 image with
		// maxSide 360 px goes 1 → 2 (500 > 360) → 4 (250 and 200 fit), so sample is 4.
		while (opts.outWidth / sample > maxSide || opts.outHeight / sample > maxSide) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(R.drawable.images_default);
		}
	}

	/**
	 * Plays a voice message from its thumbnail path. A null path only shows a toast.
	 */
	private void playVoice(Message m, ProgressBar progress, TextView timeView) {
		String path = m.getThumbnailPath();
		if (path == null) {
			Toast.makeText(activity, R.string.voice_not_ready, Toast.LENGTH_SHORT).show();
			return;
		}
		boolean same = m.getMessageId().equals(playingId);
		// Tapping the clip that is playing stops it and returns, which acts as a toggle. Tapping
		// another clip stops the current one and goes on to start the new one.
		if (activity.mediaPlayer.isPlaying()) {
			activity.mediaPlayer.stop();
			resetVoiceState(1);
			if (same) {
				return;
			}
		}
		try {
			// The player is reset before each new data source and prepared synchronously. The
			// playing fields are set only after prepare succeeds, so a failure leaves the previous
			// state cleared and shows a toast.
			activity.mediaPlayer.reset();
			activity.mediaPlayer.setDataSource(path);
			activity.mediaPlayer.prepare();
			playingId = m.getMessageId();
			playingProgress = progress;
			playingTime = timeView;
			// The maximum is kept at least 1, so a duration of 0 or below still gives the progress
			// bar a positive range.
			progress.setMax(Math.max(1, activity.mediaPlayer.getDuration()));
			activity.mediaPlayer.start();
			activity.uiHandler.post(activity.progressRunnable);
		} catch (Exception e) {
			Toast.makeText(activity, R.string.voice_not_ready, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the downloaded file in another app. It does nothing when the file has no local path.
	 */
	private void openFile(Message m) {
		String path = m.getFileLocalPath();
		if (path == null) {
			return;
		}
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), type == null ? "*/*" : type);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, path, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Examples: 1023 gives "1023B". 1536 gives "1KB", because integer division drops the fraction.
	 * 1572864 gives "1.5MB", formatted in the default locale.
	 */
	private static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			return size / 1024 + "KB";
		}
		return String.format("%.1fMB", size / 1024.0 / 1024.0);
	}
}
