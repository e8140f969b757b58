/*
 * Turns IM events (incoming messages, delivery status, buddy requests, contact changes and group
 * events) into in-process Intents delivered through LocalBroadcastManager. initialize must run
 * first to obtain the broadcaster. Every send method builds an Intent and hands it to
 * dispatchIntent, which queues it in FIFO order while ImSession has no session id and broadcasts
 * it otherwise. flushPendingIntents replays that queue once a session exists. All state is static
 * and shared by every caller.
 */
package com.calnovan.im;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedList;

import unnamed.JidUtils;
import unnamed.ImSession;

public class BroadCastManager {

	/**
	 * Only assigned by initialize; the broadcaster is derived from its application context.
	 */
	private static Context context;
	/**
	 * Null until initialize runs; while it is null, dispatchIntent discards intents instead of
	 * queueing them.
	 */
	private static LocalBroadcastManager broadcastManager;

	/**
	 * Numeric codes follow declaration order from 0 to 7, and valueOf(int) maps them back.
	 */
	public enum Type {

		CHAT(0), GROUPCHAT(1), BUDDYINVIT(2), BUDDYREMOVE(3), GROUPINVIT(4), GROUPREMOVE(5), FILESHARE(
				6), XMPPSTATUSCHANGE(7);

		private int value = 0;

		private Type(int value) {
			this.value = value;
		}

		/**
		 * Overloads the enum's built-in valueOf(String). Any code outside 0..7, for example 8 or
		 * -1, yields null, so callers must check the result.
		 */
		public static Type valueOf(int value) {
			switch (value) {
			case 0:
				return CHAT;
			case 1:
				return GROUPCHAT;
			case 2:
				return BUDDYINVIT;
			case 3:
				return BUDDYREMOVE;
			case 4:
				return GROUPINVIT;
			case 5:
				return GROUPREMOVE;
			case 6:
				return FILESHARE;
			case 7:
				return XMPPSTATUSCHANGE;
			default:
				return null;
			}
		}

		public int value() {
			return this.value;
		}
	}

	// intents held back until a session is available
	private static LinkedList<Intent> pendingIntents = new LinkedList<Intent>();

	/**
	 * Uses the application context so the broadcaster is not tied to the lifetime of the component
	 * passed in. Calling this again simply replaces both fields.
	 */
	public static void initialize(Context context) {
		BroadCastManager.context = context;

		broadcastManager = LocalBroadcastManager.getInstance(BroadCastManager.context
				.getApplicationContext());
	}

	/**
	 * Loops over the size taken at the start rather than until the queue is empty. If the session
	 * id is still empty, dispatchIntent appends each intent back to the tail, so a loop that ran
	 * until empty would never end. With three intents queued and no session, three are removed and
	 * the same three are re-added in their original order.
	 */
	public static void flushPendingIntents() {
		for (int n = pendingIntents.size(); n > 0; n--)
			dispatchIntent(pendingIntents.removeFirst());
	}

	/**
	 * The order of checks matters. With no broadcaster the intent is lost, not queued; with one, a
	 * null or empty session id defers the intent to pendingIntents.
	 */
	private static void dispatchIntent(Intent intent) {
		if (broadcastManager != null) {
			if (TextUtils.isEmpty(ImSession.getInstance().getSessionId()))
				pendingIntents.addLast(intent);
			else
				broadcastManager.sendBroadcast(intent);
		}
	}

	public static void sendBuddyRequest(String buddyRequestFrom,
			String buddyRequestMsg, String buddyRequestAction) {
		android.content.Intent intent = new Intent(
				"com.calnovan.im.buddyrequest");
		// The sender is reduced to a bare JID before it is put in the intent; the raw value is
		// only logged.
		intent.putExtra("buddyrequestfrom",
				JidUtils.toBareJid(buddyRequestFrom));
		intent.putExtra("buddyrequestmsg", buddyRequestMsg);
		intent.putExtra("buddyreqestaction",
				buddyRequestAction);

		dispatchIntent(intent);
		Log.d("IMSDK", "broadcast intent: " + intent);
		Log.d("IMSDK", "PARA_BUDDYREQUEST_ACTION: "
				+ buddyRequestAction);
		Log.d("IMSDK", "PARA_BUDDYREQUEST_FROM: " + buddyRequestFrom);
		Log.d("IMSDK", "PARA_BUDDYREQUEST_MSG: " + buddyRequestMsg);
	}

	public static void sendContactsChange() {
		android.content.Intent intent = new Intent(
				"com.calnovan.im.contactschange");
		dispatchIntent(intent);
		Log.d("IMSDK", "sendContactsChange intent: " + intent);
	}

	public static void sendNewMessage(String messageid, String fromjid,
			String groupid, int msgtype, String msgAbbrev, String msgTime) {
		android.content.Intent intent = new Intent(
				"com.calnovan.im.newmessage");
		intent.putExtra("msgid", messageid);
		intent.putExtra("msgsenderid",
				JidUtils.toBareJid(fromjid));
		intent.putExtra("msggroupid",
				JidUtils.toBareJid(groupid));
		intent.putExtra("msgtype", msgtype);
		intent.putExtra("msgabbrev", msgAbbrev);
		intent.putExtra("msgtime", msgTime);
		dispatchIntent(intent);
		Log.d("IMSDK", "sendMessage intent: " + messageid + " from "
				+ fromjid + " type: " + msgtype);
	}

	public static void sendDeliveryStatus(String messageid,
			int delivery_status, String msgTime) {
		android.content.Intent intent = new Intent(
				"com.calnovan.im.delivery");
		intent.putExtra("msgid", messageid);
		intent.putExtra("delivery", delivery_status);
		intent.putExtra("msgtime", msgTime);
		dispatchIntent(intent);
		Log.d("IMSDK", "sendMessageDeliveryStatus intent: " + messageid
				+ " -> " + delivery_status);
	}

	// group related intents
	public static void sendGroupInvite(String groupJid) {
		// All group methods share this one action, and receivers tell the events apart by the
		// integer groupevent extra, which is 1 here.
		android.content.Intent intent = new Intent(
				"com.calnovan.im.groupinfo");
		intent.putExtra("groupevent", 1);
		intent.putExtra("groupid",
				JidUtils.toBareJid(groupJid));
		// The group name is looked up from the session at send time, using the JID as passed in
		// rather than the bare form.
		intent.putExtra("groupname", ImSession.getInstance().getGroupName(groupJid));
		dispatchIntent(intent);
		Log.d("IMSDK", "sendGroupInvite intent: " + groupJid);
	}

	public static void sendGroupAccept(String groupJid) {
		android.content.Intent intent = new Intent(
				"com.calnovan.im.groupinfo");
		intent.putExtra("groupevent", 2);
		intent.putExtra("groupname", ImSession.getInstance().getGroupName(groupJid));
		intent.putExtra("groupid",
				JidUtils.toBareJid(groupJid));
		dispatchIntent(intent);
		Log.d("IMSDK", "sendGroupAccept intent: " + groupJid);
	}

	public static void sendGroupReject(String groupJid) {
		android.content.Intent intent = new Intent(
				"com.calnovan.im.groupinfo");
		intent.putExtra("groupevent", 4);
		intent.putExtra("groupid", JidUtils.toBareJid(groupJid));
		intent.putExtra("groupname", ImSession.getInstance().getGroupName(groupJid));
		dispatchIntent(intent);
		Log.d("IMSDK", "sendGroupReject intent: " + groupJid);
	}

	public static void sendGroupAdminAssign(String groupJid) {
		android.content.Intent intent = new Intent(
				"com.calnovan.im.groupinfo");
		intent.putExtra("groupevent", 5);
		intent.putExtra("groupid", JidUtils.toBareJid(groupJid));
		intent.putExtra("groupname", ImSession.getInstance().getGroupName(groupJid));
		dispatchIntent(intent);
		Log.d("IMSDK", "sendGroupAdminAssign intent: " + groupJid);
	}

	public static void sendGroupKickOff(String groupJid) {
		android.content.Intent intent = new Intent(
				"com.calnovan.im.groupinfo");
		intent.putExtra("groupevent", 7);
		intent.putExtra("groupid", JidUtils.toBareJid(groupJid));
		intent.putExtra("groupname", ImSession.getInstance().getGroupName(groupJid));
		dispatchIntent(intent);
		Log.d("IMSDK", "sendGroupKickOff intent: " + groupJid);
	}

	/**
	 * Besides the group fields, this intent carries userid, the bare JID of the user named by jid.
	 */
	public static void sendGroupUserApply(String groupJid, String jid) {
		android.content.Intent intent = new Intent(
				"com.calnovan.im.groupinfo");
		intent.putExtra("groupevent", 8);
		intent.putExtra("groupid", JidUtils.toBareJid(groupJid));
		intent.putExtra("groupname", ImSession.getInstance().getGroupName(groupJid));
		intent.putExtra("userid", JidUtils.toBareJid(jid));
		dispatchIntent(intent);
		Log.d("IMSDK", "sendGroupUserApply intent: " + groupJid
				+ " from " + jid);
	}

	public static void sendGroupUserQuit(String groupJid, String jid) {
		android.content.Intent intent = new Intent(
				"com.calnovan.im.groupinfo");
		intent.putExtra("groupevent", 9);
		intent.putExtra("groupid", JidUtils.toBareJid(groupJid));
		intent.putExtra("groupname", ImSession.getInstance().getGroupName(groupJid));
		intent.putExtra("userid", JidUtils.toBareJid(jid));
		dispatchIntent(intent);
		Log.d("IMSDK", "sendGroupUserQuit intent: " + groupJid
				+ " from " + jid);
	}
}
