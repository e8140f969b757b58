/*
 * Turns incoming Smack chat messages that have a body into the stack's own Message type before
 * normal processing. It also keeps the sender resource of recent group-chat messages by packet id,
 * which groupSender looks up.
 */
package unnamed;

import com.calnovan.im.xmppstack.ConnectionConfiguration;
import com.calnovan.im.xmppstack.packet.Message;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.util.LinkedHashMap;
import java.util.Map;

public class XmppConnectionImpl extends XMPPTCPConnection {

	public XmppConnectionImpl(ConnectionConfiguration config) {
		super(config);
		if (config.getStateListener() != null) {
			addConnectionListener(config.getStateListener());
		}
	}

	/** The account that connect() logs back in with, once this connection has been authenticated. */
	@Override
	public void setLoginInfo(String username, String password, String resource) {
		super.setLoginInfo(username, password, resource);
	}

	/**
	 * Insertion-ordered, so the put that makes 501 entries drops the earliest-inserted id, and a
	 * repeated id only replaces its value. Reads and writes both lock on the map itself.
	 */
	private static final Map<String, String> groupSenders = new LinkedHashMap<String, String>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
			return size() > 500;
		}
	};

	public static String groupSender(String packetId) {
		synchronized (groupSenders) {
			return groupSenders.get(packetId);
		}
	}

	@Override
	protected void processPacket(Packet packet) {
		// Packets already of the stack's type pass through without being wrapped again.
		if (packet instanceof org.jivesoftware.smack.packet.Message && !(packet instanceof Message)) {
			org.jivesoftware.smack.packet.Message m = (org.jivesoftware.smack.packet.Message) packet;
			boolean groupchat = m.getType() == Message.Type.groupchat;
			// Messages that are not group chat but carry the muc#user extension are left as they
			// are.
			if (m.getBody() != null && (groupchat || m.getExtension("x", "http://jabber.org/protocol/muc#user") == null)) {
				if (groupchat) {
					synchronized (groupSenders) {
						groupSenders.put(m.getPacketID(), JidUtils.getResource(m.getFrom()));
					}
				}
				packet = new Message(m);
			}
		}
		super.processPacket(packet);
	}
}
