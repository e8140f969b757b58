package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calnovan.client.view.im.emoji.Emojicon;

import java.util.List;

public class EmojiAdapter extends ArrayAdapter<Emojicon> {

	private final int page;

	public EmojiAdapter(Context context, List<Emojicon> data, int page) {
		super(context, 0, data);
		this.page = page;
	}

	public int getPage() {
		return page;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setTextSize(24);
		int pad = ActivityStack.dip2px(getContext(), 6);
		view.setPadding(0, pad, 0, pad);
		String emoji = getItem(position).getEmoji();
		view.setText("delete".equals(emoji) ? "\u232B" : emoji);
		return view;
	}
}
