/*
 * Wraps a Smack message with a "meta" extension in its own namespace, which holds a send time, a
 * numeric message type and an optional detail as string values. The no-argument constructor stamps
 * the current time. The copy constructor copies addressing, type, thread, error, bodies and
 * extensions, so the meta of a received message carries over.
 */
package com.calnovan.im.xmppstack.packet;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.PacketExtension;

public class Message extends org.jivesoftware.smack.packet.Message {

	public static final String META_ELEMENT = "meta";
	public static final String META_NAMESPACE = "urn:xmpp:xyre:meta";

	public Message() {
		meta().setValue("time", String.valueOf(System.currentTimeMillis()));
	}

	public Message(org.jivesoftware.smack.packet.Message m) {
		setPacketID(m.getPacketID());
		setTo(m.getTo());
		setFrom(m.getFrom());
		setType(m.getType());
		setThread(m.getThread());
		setError(m.getError());
		for (Body body : m.getBodies()) {
			addBody(body.getLanguage(), body.getMessage());
		}
		addExtensions(m.getExtensions());
	}

	private DefaultPacketExtension meta() {
		// Reuses an existing meta extension, or creates and attaches one, so that every setter
		// writes into the same element.
		DefaultPacketExtension meta = (DefaultPacketExtension) getExtension(META_ELEMENT, META_NAMESPACE);
		if (meta == null) {
			meta = new DefaultPacketExtension(META_ELEMENT, META_NAMESPACE);
			addExtension(meta);
		}
		return meta;
	}

	private String metaValue(String name) {
		PacketExtension meta = getExtension(META_ELEMENT, META_NAMESPACE);
		return meta instanceof DefaultPacketExtension ? ((DefaultPacketExtension) meta).getValue(name) : null;
	}

	public void setMessageType(int messageType) {
		meta().setValue("type", String.valueOf(messageType));
	}

	public void setDetail(String detail) {
		if (detail != null) {
			meta().setValue("detail", detail);
		}
	}

	public int getMessageType() {
		String type = metaValue("type");
		// A message with no type value reads as 1.
		return type == null ? 1 : Integer.parseInt(type);
	}

	public String getDetail() {
		return metaValue("detail");
	}

	public long getTime() {
		String time = metaValue("time");
		// With no stored time, the current time is returned, so the result changes from call to
		// call.
		return time == null ? System.currentTimeMillis() : Long.parseLong(time);
	}
}
