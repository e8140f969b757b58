/*
 * Orders chat items newest first by message creation time; equal times compare equal. Comparing
 * the longs directly avoids the overflow a subtraction would risk.
 */
package unnamed;

import java.util.Comparator;

public class ChatItemComparator implements Comparator<ChatItem> {

	@Override
	public int compare(ChatItem a, ChatItem b) {
		long ta = a.getMessage().getCreateDataTime();
		long tb = b.getMessage().getCreateDataTime();
		return ta < tb ? 1 : (ta == tb ? 0 : -1);
	}
}
