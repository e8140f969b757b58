/*
 * Passes a message's download percentage to every registered IM listener.
 */
package unnamed;

import com.calnovan.im.XYREIMService;

import java.util.ArrayList;

public class TransferReporter {

	public static void reportDownloadProgress(String msgId, int percent) {
		// The shared list is copied before iterating, so a listener can change it during its
		// callback; a failing listener is logged and the rest still get the update.
		for (ImListener l : new ArrayList<ImListener>(XYREIMService.listeners)) {
			try {
				l.onProgress(msgId, percent);
			} catch (Exception e) {
				ImConfig.log("progress listener failed: " + e);
			}
		}
	}
}
