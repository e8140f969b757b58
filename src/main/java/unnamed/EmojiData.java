package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.calnovan.client.view.im.emoji.Emojicon;

public class EmojiData {

	private static final int PAGE_SIZE = 20;

	public static final Emojicon[][] PAGES = buildPages(0x1F600, 0x1F637, 0x1F60A, 0x1F618, 0x1F61C, 0x1F62D,
			0x1F631, 0x1F621, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x270C, 0x1F44C, 0x2764, 0x1F494, 0x1F339,
			0x1F382, 0x1F381, 0x1F389, 0x2615, 0x1F37A, 0x1F349, 0x1F436, 0x1F431, 0x2600, 0x1F319, 0x2B50, 0x26A1);

	public static final Emojicon[][] emojis = PAGES;

	private static Emojicon[][] buildPages(int faceStart, int faceEnd, int... others) {
		int faces = faceEnd - faceStart + 1;
		int total = faces + others.length;
		Emojicon[][] pages = new Emojicon[(total + PAGE_SIZE - 1) / PAGE_SIZE][];
		for (int p = 0; p < pages.length; p++) {
			int size = Math.min(PAGE_SIZE, total - p * PAGE_SIZE);
			pages[p] = new Emojicon[size];
			for (int i = 0; i < size; i++) {
				int n = p * PAGE_SIZE + i;
				pages[p][i] = Emojicon.fromCodePoint(n < faces ? faceStart + n : others[n - faces]);
			}
		}
		return pages;
	}

	public static void addEmojis(Context context, Spannable text, int emojiSize, boolean useSystemDefault) {
		if (useSystemDefault || text == null) {
			return;
		}
		for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
			text.removeSpan(span);
		}
		int i = 0;
		while (i < text.length()) {
			int codePoint = Character.codePointAt(text, i);
			int length = Character.charCount(codePoint);
			if (codePoint >= 0x1F000 || (codePoint >= 0x2100 && codePoint <= 0x2BFF)) {
				int id = context.getResources().getIdentifier("emoji_" + Integer.toHexString(codePoint), "drawable",
						context.getPackageName());
				if (id != 0) {
					Drawable d = context.getResources().getDrawable(id);
					d.setBounds(0, 0, emojiSize, emojiSize);
					text.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), i, i + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			i += length;
		}
	}
}
