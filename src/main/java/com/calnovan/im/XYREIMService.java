/*
 * Android Service that owns the XMPP connection and exposes IM operations to client apps through
 * an IXyreIm binder. onCreate builds the connection from ImConfig and starts a worker
 * HandlerThread; its WorkerHandler runs jobs posted as android.os.Message codes that carry an
 * ArrayList of arguments. onCreate also registers a network receiver and an incoming-message
 * listener. Most binder methods only pack their arguments at fixed indices and post them, so the
 * handler must read the same indices; register and logout post Runnables instead. Incoming
 * messages are saved through ImSession, and attached files are fetched through FileDownloader.
 */
package com.calnovan.im;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.calnovan.im.xmppstack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import com.calnovan.im.xmppstack.packet.Message;
import org.jivesoftware.smack.packet.XMPPError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.apache.http.Header;

import unnamed.ImConfig;
import unnamed.XmppConnectionListener;
import unnamed.WorkerHandler;
import unnamed.JidUtils;
import unnamed.TransferReporter;
import unnamed.ConnectionCallback;
import unnamed.ImListener;
import unnamed.RemoteCallback;
import unnamed.IXyreIm;
import unnamed.DownloadResponseHandler;
import unnamed.LoginHelper;
import unnamed.ImSession;
import unnamed.FileDownloader;
import unnamed.FileStorage;
import unnamed.LoginManager;
import unnamed.ConnectionStateListener;
import org.jivesoftware.smack.PacketListener;
import unnamed.NetworkStateNotifier;
import unnamed.XmppConnectionImpl;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

public class XYREIMService extends Service {

	/**
	 * Static so other classes can reach it. onDestroy sets it to null, and the binder methods
	 * check for that.
	 */
	public static XMPPConnection connection;

	/**
	 * Kept so registerMessageListener and onDestroy can remove the same instance they added.
	 */
	private PacketListener messageListener;

	private HandlerThread workerThread;
	
	private NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();

	/**
	 * An ArrayList, so registering one listener twice gives two entries, and unregistering it
	 * removes only one of them.
	 */
	public static ArrayList<ImListener> listeners = new ArrayList<ImListener>();

	private ImSession session;

	/**
	 * A HashSet, so adding the same callback twice keeps a single entry.
	 */
	public static HashSet<ConnectionCallback> connectionCallbacks = new HashSet<ConnectionCallback>();

	/**
	 * Bound to the worker looper. Every binder job is posted here, so jobs run one at a time in
	 * the order they were posted.
	 */
	static Handler messageHandler;
	
	public static String getUsername() {
		return ImSession.getInstance().getUsername();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// binder is built by initBinder during onCreate, before any client can bind.
		return binder;
	}
	
	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		// Order matters here. The worker thread must be started before its looper is handed to
		// WorkerHandler, and connection must exist before registerMessageListener adds a listener
		// to it.
		super.onCreate();

		Log.d("IMSDK", "UCF IM Service create!");
		BroadCastManager.initialize(getApplicationContext());
		workerThread = new HandlerThread("sdk worker");
		workerThread.start();

		// The shared configuration object is changed in place to attach a state listener bound to
		// this service.
		ConnectionConfiguration conf = ImConfig.connectionConfig;
		conf.setStateListener(new ConnectionStateListener(this));
		connection = new XmppConnectionImpl(conf);
		connection.addConnectionListener(new XmppConnectionListener());

		messageHandler = new WorkerHandler(workerThread.getLooper());

		unnamed.ImConfig.log("XYREIMService create");
		messageHandler.sendEmptyMessage(100000);
		
		// initial binder
		initBinder();
		
		//register network receiver
		IntentFilter filter = new IntentFilter();  
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        registerReceiver(networkReceiver, filter); 

		registerMessageListener();

		// session is assigned only here, after the message listener is registered; the listener
		// reads it when packets arrive.
		ImSession.init(getApplicationContext());
		session = ImSession.getInstance();
		FileStorage.init(getApplicationContext());

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Copied to a final local so the background thread keeps this instance after the static
		// field is cleared below.
		final XMPPConnection conn = connection;
		if (conn != null) {
			if (messageListener != null) {
				conn.removePacketListener(messageListener);
			}
			// The disconnect runs on its own thread so onDestroy does not wait on network
			// teardown. Any failure is only printed.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						conn.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		connection = null;
		// Stops the worker looper; jobs still waiting on messageHandler are not run.
		workerThread.quit();
		
		super.onDestroy();
		
		//unregister network receiver
		unregisterReceiver(networkReceiver);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int ret;
		ret = super.onStartCommand(intent, flags, startId);

		return ret;
	}

	private IXyreIm.IXyreImStub binder;

	private void initBinder() {

		// Each stub method is called on a binder thread, which is why network work is handed off
		// to messageHandler.
		binder = new IXyreIm.IXyreImStub() {
			@Override
			public void register(final String appid, final String appsecurity,
					final String username, final String password,
					final RemoteCallback cb) throws RemoteException {
				// When no network is active, checkNetworkAvailable has already reported 400
				// through cb, and nothing is queued.
				if(checkNetworkAvailable(cb)){
					Runnable r_register = new Runnable() {
						@Override
						public void run() {
							ImConfig.setAppId(appid);
							ImConfig.setAppSecurity(appsecurity);
							// Starts as 407 "No connection." so that both a null connection and a
							// failed connect report it.
							int ret = 407;
							String desc = "No connection.";
							if (connection != null) {
								boolean isConnected = connection.isConnected();
								if (!isConnected) {
									// try to connect once before giving up
									try {
										// Connect failures are only printed; the isConnected check
										// that follows decides the outcome.
										connection.connect();
										isConnected = connection.isConnected();
									} catch (SmackException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									} catch (XMPPException e) {
										e.printStackTrace();
									}
								}
								if (!isConnected) {
									if (cb != null) {
										try {
											cb.onError(ret, desc);
										} catch (RemoteException e) {
											e.printStackTrace();
										}
									}
									return;
								}
								LoginManager am = LoginManager.getInstance(connection);
								// These values are preset for NoResponseException, whose catch
								// leaves them unchanged. The other catches overwrite them, and all
								// three fall through to the final onError.
								ret = 405;
								desc = "Server no response";
								try {
									XMPPError error = am.createAccount(username, password);
									// Disconnects after account creation whether or not the server
									// returned an error, so register leaves no session open.
									connection.disconnect();
									if (error != null) {
										if (cb != null) {
											try {
												// An XMPPError returned by the server is reported as
												// 406, with its condition text.
												cb.onError(406, error.getCondition());
											} catch (RemoteException e) {
												e.printStackTrace();
											}
										}
										return;
									}
									if (cb != null) {
										try {
											cb.onSuccess(username);
										} catch (RemoteException e) {
											// ignored
										}
									}
									return;
								} catch (SmackException.NoResponseException e) {
									// reported below as "Server no response"
								} catch (XMPPException.XMPPErrorException e) {
									ret = 406;
									desc = e.getXMPPError().getCondition();
								} catch (SmackException.NotConnectedException e) {
									ret = 407;
									desc = "No connection.";
								}
							}
							if (cb != null) {
								try {
									cb.onError(ret, desc);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}
					};
					// Runs on the worker after any jobs queued before it.
					messageHandler.post(r_register);
				}
			}

			@Override
			public String sendMessage(String toJid, boolean isGroupChat, int messageType, String content, String detail, RemoteCallback cb) throws RemoteException {
			
				String jid = toJid;
				String groupid = null;
				// The message is built and stored synchronously so its packet id can be returned
				// before the send happens.
				Message msg = new Message();
				if (content != null) {
					msg.addBody(null, content);
				}
				// Asks the recipient for a delivery receipt. Receipts that come back are skipped
				// by the incoming-message listener.
				msg.addExtension(new DeliveryReceiptRequest());
				String _jid = JidUtils.toFullJid(jid, isGroupChat);
				if (isGroupChat) {
					msg.setType(Message.Type.groupchat);
				}
                
				msg.setTo(_jid);
				msg.setMessageType(messageType);
				msg.setDetail(detail);
				// Only recipients in that group domain get a groupid, which is the bare JID, for
				// storage.
				if(msg.getTo().endsWith("@group.im.example")){
					groupid = JidUtils.toBareJid(msg.getTo());
				}
				
				Log.d("IMSDK", "message: " + msg.toString());
				String token = null;
				// file based message types carry a file path in detail
				if (messageType > 1
						&& messageType < 6) {
					// Types 2 through 5 treat detail as a local file path, and the token becomes
					// colon, name, colon, size. For example, a 2048-byte /sdcard/a.jpg gives
					// ":a.jpg:2048". If the file is missing, token stays null.
					File uploadFile = new File(detail);
					if (uploadFile.exists() && uploadFile.isFile()) {
						token = ":" + uploadFile.getName() + ":"
								+ uploadFile.length();
					}
				}
				// Saved locally before the send job is queued, using the token and group id
				// derived above.
				ImSession.getInstance().saveMessage(0, msg.getTo(), msg.getBody(),3, JidUtils.getCurrentTime(), msg.getPacketID(), msg.getMessageType(), token, msg.getDetail() ,groupid);
				// arguments
				ArrayList<Object> para = new ArrayList<Object>(2);
				// The 100003 handler reads the message at index 0 and the callback at index 1.
				para.add(0, msg);
				para.add(1, cb);
				android.os.Message.obtain(messageHandler,
						100003, para).sendToTarget();
				// Returned at once; the outcome of the send arrives later through cb.
				return msg.getPacketID();
			}
			
			@Override
			public int loginAsync(String appid, String appsecurity, String username,
					String password, final RemoteCallback cb) throws RemoteException {
				// Arguments go in the order appid, appsecurity, username, password, cb. The method
				// returns 0 even when the network check failed.
				if(checkNetworkAvailable(cb)){
					// arguments
					ArrayList<Object> para = new ArrayList<Object>(5);
					para.add(0, appid);
					para.add(1, appsecurity);
					para.add(2, username);
					para.add(3, password);
					para.add(4, cb);
					android.os.Message.obtain(messageHandler,
							100001, para).sendToTarget();					
					// Called right after posting, so it runs before the worker has attempted the
					// login.
					LoginHelper.onLoginStarted(getApplicationContext());
				}
				return 0;
			}
			
			@Override
			public void registerListener(ImListener cb) throws RemoteException {
				listeners.add(cb);
			}
		
			@Override
			public void registerConnectionCallback(ConnectionCallback cb)
					throws RemoteException {
				ImConfig.log("register connection callback" + cb);
				connectionCallbacks.add(cb);
			}

			@Override
			public void unregisterConnectionCallback(ConnectionCallback cb)
					throws RemoteException {
				ImConfig.log("unregister connection callback" + cb);
				connectionCallbacks.remove(cb);		
			}

			@Override
			public void unregisterListener(ImListener cb) throws RemoteException {
				listeners.remove(cb);
			}

			@Override
			public String getCurrentJid() throws RemoteException {
				String jid = null;
				// Null when there is no connection or the connection has no user yet; otherwise
				// the resource part is stripped.
				jid = connection == null ? null : connection.getUser();
				return jid == null ? null : JidUtils.toBareJid(jid);
			}

			@Override
			public void requestContacts(RemoteCallback cb)
					throws RemoteException {
				// Uses the same code, 100018, that requestContactsRefresh posts without an
				// argument list.
				ArrayList<Object> para = new ArrayList<Object>(1);
				para.add(0,cb);
				android.os.Message.obtain(messageHandler, 100018, para)
						.sendToTarget();
			}
			
			@Override
			public int logout() throws RemoteException {				
				// With no connection this does nothing and still returns 0.
				if(connection != null){
					final Runnable r_logout = new Runnable() {
						public void run() {
							try{
								connection.disconnect();
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					};
					messageHandler.post(r_logout);
				}
				
				return 0;
			}
			
			
			@Override
			public void addBuddy(String jid, String nickname, String msg, RemoteCallback cb) throws RemoteException {
				ArrayList<Object> para = new ArrayList<Object>(4);
				// The plain JID is expanded with isGroupChat set to false before queueing, as in
				// the other buddy methods.
				String _jid = JidUtils.toFullJid(jid, false);
				para.add(0, _jid);
				para.add(1, nickname);
				para.add(2, msg);
				para.add(3, cb);
				android.os.Message.obtain(messageHandler, 100005, para)
						.sendToTarget();
			}

			@Override
			public void replyBuddyRequest(String jid, boolean invite,
					String msg, RemoteCallback cb) throws RemoteException {
				ArrayList<Object> para = new ArrayList<Object>(4);
				String _jid = JidUtils.toFullJid(jid, false);
				para.add(0, _jid);
				// invite is autoboxed to a Boolean at index 1.
				para.add(1, invite);
				para.add(2, msg);
				para.add(3, cb);
				android.os.Message.obtain(messageHandler,
						100006, para).sendToTarget();

			}

			@Override
			public void removeBuddy(String jid, RemoteCallback cb)
					throws RemoteException {
				ArrayList<Object> para = new ArrayList<Object>(2);
				String _jid = JidUtils.toFullJid(jid, false);
				para.add(0, _jid);
				para.add(1, cb);
				android.os.Message.obtain(messageHandler, 100007,
						para).sendToTarget();

			}

			@Override
			public void setBuddyNick(String jid, String nick, RemoteCallback cb)
					throws RemoteException {
				ArrayList<Object> para = new ArrayList<Object>(2);
				String _jid = JidUtils.toFullJid(jid, false);
				para.add(0, _jid);
				para.add(1, nick);
				// The handler reads jid, nick and cb at indices 0 to 2.
				para.add(2, cb);
				android.os.Message.obtain(messageHandler,
						100008, para).sendToTarget();
			}

			@Override
			public void createGroup(String groupname, String groupdescription,
					boolean isPublic, boolean isApproval, int maxMember, RemoteCallback cb)
					throws RemoteException {
				ArrayList<Object> para = new ArrayList<Object>(4);
				// The order groupname, description, isPublic, isApproval, maxMember, cb must match
				// what the 100009 handler unpacks.
				para.add(0, groupname);
				para.add(1, groupdescription);
				para.add(2, isPublic);
				para.add(3, isApproval);
				para.add(4, maxMember);
				para.add(5, cb);
				android.os.Message.obtain(messageHandler, 100009,
						para).sendToTarget();

			}

			@Override
			public void updateGroup(String groupjid, String groupname,
					String groupdescription, boolean isPublic, boolean isApproval,
					int maxMember, RemoteCallback cb) throws RemoteException {
				ArrayList<Object> para = new ArrayList<Object>(5);
				// Uses the createGroup layout shifted by one place, with the group JID first.
				para.add(0, groupjid);
				para.add(1, groupname);
				para.add(2, groupdescription);
				para.add(3, isPublic);
				para.add(4, isApproval);
				para.add(5, maxMember);
				para.add(6,cb);
				android.os.Message.obtain(messageHandler, 100019,
						para).sendToTarget();
			}

			@Override
			public void inviteUsers(String groupjid, String[] jids, RemoteCallback cb)
					throws RemoteException {
				ArrayList<Object> para = new ArrayList<Object>(2);
				para.add(0, groupjid);
				ArrayList<String> list = new ArrayList<String>();
				// Each invitee is expanded to a full user JID, and the resulting list goes at
				// index 1.
				for (String s : jids) {
					list.add(JidUtils.toFullJid(s, false));
				}
				para.add(1, list);
				para.add(2, cb);
				android.os.Message.obtain(messageHandler, 100017,
						para).sendToTarget();
			}

			@Override
			public void quitGroup(String groupjid, RemoteCallback cb) throws RemoteException {
				ArrayList<Object> para = new ArrayList<Object>(3);
				para.add(0, groupjid);
				para.add(1,cb);
				android.os.Message.obtain(messageHandler,
						100010, para).sendToTarget();
			}

			@Override
			public void approveGroupUser(String groupjid, String useridentity,
					boolean approve, RemoteCallback cb) throws RemoteException {
				ArrayList<Object> para = new ArrayList<Object>(3);
				para.add(0,groupjid);
				String _usersjid = JidUtils.toFullJid(useridentity, false);
				para.add(1, _usersjid);
				para.add(2,cb);
				// Approval and rejection send the same argument list and differ only in the
				// message code.
				if (approve) {
					android.os.Message.obtain(messageHandler,
							100011, para)
							.sendToTarget();
				} else {
					android.os.Message.obtain(messageHandler,
							100012, para)
							.sendToTarget();
				}
			}

			@Override
			public void removeGroupUser(String groupjid, String useridentity, RemoteCallback cb)
					throws RemoteException {
				ArrayList<Object> para = new ArrayList<Object>(3);
				String _usersjid = JidUtils.toFullJid(useridentity, false);
				para.add(0,groupjid);
				para.add(1, _usersjid);
				para.add(2,cb);
				android.os.Message.obtain(messageHandler,
						100014, para).sendToTarget();
			}

			@Override
			public void dismissGroup(String groupjid, RemoteCallback cb) throws RemoteException {
				ArrayList<Object> para = new ArrayList<Object>(2);
				para.add(0, groupjid);
				para.add(1,cb);
				android.os.Message.obtain(messageHandler,
						100013, para).sendToTarget();
			}

			@Override
			public void assignAdmin(String groupjid, RemoteCallback cb) throws RemoteException {
				// Carries only the group JID and the callback, unlike removeAdmin, which also
				// names a user.
				ArrayList<Object> para = new ArrayList<Object>(2);
				para.add(0, groupjid);
				para.add(1,cb);
				android.os.Message.obtain(messageHandler,
						100016, para)
						.sendToTarget();
			}

			@Override
			public void removeAdmin(String groupjid, String useridentity,RemoteCallback cb)
					throws RemoteException {
				ArrayList<Object> para = new ArrayList<Object>(3);
				String _useridentity = JidUtils.toFullJid(useridentity, false);
				para.add(0,groupjid);
				para.add(1, _useridentity);
				para.add(2,cb);
				android.os.Message.obtain(messageHandler,
						100015, para)
						.sendToTarget();
			}
			
		};
	}

	/**
	 * Looks only at the active network. When none is active the result is null, which counts as
	 * disconnected.
	 */
	private boolean isNetworkConnected(){
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);   
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();   
        return networkInfo !=null && networkInfo.isConnected();
	}
	
	class NetworkChangeReceiver extends BroadcastReceiver {
	        
	        @Override
	        public void onReceive(Context context, Intent intent) {        	
	            // The work moves off the main thread, where onReceive runs. Each broadcast starts
	            // a new thread.
	            Runnable setFlag = new Runnable() {
					@Override
					public void run() {
						Log.d("IMSDK", "Network Status Change:" + isNetworkConnected());
						
						Log.d("IMSDK", "Network Status Change:" + isNetworkConnected());
						NetworkStateNotifier.setNetworkAvailable(isNetworkConnected());
						// A session is restored only when the device is online, the account status
						// is 1 and a username is known. checkNetworkAvailable sets status 1 when a
						// call is refused offline, so the next connectivity change triggers a
						// restore.
						if(isNetworkConnected() && ImSession.getInstance().getAccountStatus() == 1 && ImSession.getInstance().getUsername() != null)
						{
							Log.d("IMSDK", "Network ready, restore session");
							ImSession.getInstance().restoreSession();
						}
					}
				};
				new Thread(setFlag).start();
	        }
	        
	    }
	
	/**
	 * Guards register and loginAsync. When offline it marks the account status as 1, reports 400
	 * through cb if one is given, and returns false so no job is queued.
	 */
	private boolean checkNetworkAvailable(RemoteCallback cb){
		if(!isNetworkConnected()){
			ImSession.getInstance().setAccountStatus(1);
			if(cb != null)
				try {
					cb.onError(400, "Network unavaiable");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			return false;
		}
		return true;
	}
	
	private void registerMessageListener() {

		// Removing the old listener first stops a second call from delivering each packet twice.
		if (messageListener != null) {
			connection.removePacketListener(messageListener);
		}

		PacketTypeFilter receivefilter = new PacketTypeFilter(Message.class);
		messageListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				ImConfig.log("processPacket() Message.class packet ="
						+ packet);
				if (packet instanceof Message) {
					Log.d("IMSDK", " instance of packet");
					Message m_packet = (Message) packet;
					// Messages that carry a delivery receipt extension are neither stored nor
					// downloaded here.
					DeliveryReceipt dr = (DeliveryReceipt)m_packet.getExtension("received",
							"urn:xmpp:receipts");
					if(dr == null){
						Message msg = (Message) packet;
						// A one-to-one sender is reduced to a user id. For group chat, the bare
						// room JID serves as both the sender and the group id.
						String xmppjid = JidUtils.toUserId(msg.getFrom());
						String groupid = null;
						if (msg.getType() == Message.Type.groupchat) {
							xmppjid = JidUtils.toBareJid(msg.getFrom());
							groupid = xmppjid;
						}
						String filetoken = msg.getDetail();
						final String msgid = msg.getPacketID();
						ImConfig.log("jdoe: from" + xmppjid);
						ImConfig.log("filetoken: " + filetoken);
						// Stored as incoming, with the packet's detail field used as the file
						// token and no separate detail.
						session.saveMessage(1,
								xmppjid, msg.getBody(), 0, msg.getTime(),
								msg.getPacketID(), msg.getMessageType(), filetoken, null ,groupid);
						if(filetoken != null){
							// The first colon-separated field is the download key and also names
							// the file when it is stored.
							final String[] fileinfo = filetoken.split(":");
							FileDownloader.download(fileinfo[0], new DownloadResponseHandler() {
										int lastProgress = -1;

										@Override
										public void onFailure(int statusCode,
												Header[] headers, Throwable error,
												String content) {
											ImConfig.log("download thumbnail failed "
													+ statusCode + "  " + error);															
										}

										@Override
										public void onSuccess(int statusCode,
												Header[] headers, byte[] binaryData) {
											ImConfig.log("download success ");
											FileStorage sm = FileStorage.getInstance();
											File thumbnail = sm.getFile(fileinfo[0], true);
											Log.d("IMSDK", "download thumbnail: " + thumbnail.getAbsolutePath());
									        try {
												// The stream is closed in finally, and any write
												// error is only logged.
												FileOutputStream out = new FileOutputStream(thumbnail);
												try {
													out.write(binaryData);
													out.flush();
												} finally {
													out.close();
												}
											} catch (Exception e) {
												Log.d("IMSDK", "write file failed: " + e);
											}
										}

										@Override
										public void onProgress(int current, int total) {
											// Integer percentage; for example, 50 of 200 gives 25.
											int temp = current * 100 / total;
											if(temp != lastProgress)
											{
												// lastProgress starts at -1 and goes up by one on
												// each callback whose percentage differs from it.
												// That counter, not temp, is what gets reported
												// under msgid.
												lastProgress ++;
												ImConfig.log("download thumbnail -------- " + lastProgress);
												TransferReporter.reportDownloadProgress(msgid, lastProgress);
											}
										}
									});
						}
					}
				}

			}

		};
		// The type filter ensures only Message packets reach the listener.
		connection.addPacketListener(messageListener, receivefilter);

		Log.d("IMSDK", "register message listener");
	}

	/**
	 * Static so code outside the service can trigger a contacts fetch. Unlike requestContacts, it
	 * posts no argument list.
	 */
	public static void requestContactsRefresh() {
		android.os.Message.obtain(
				messageHandler,
				100018, null).sendToTarget();
	}
}
