/*
 * Static broadcast point between the network code and the screens. Every send builds one Message
 * per registered Handler, so each handler gets the same code and payload on its own looper.
 */
package com.selsavel.network;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each result of the server conversation to every Handler registered at that moment:
 * Message.arg1 is the result code, obj the object that goes with it, and a single int extra goes
 * to arg2. Results come from the socket thread, handlers are added and removed on the UI thread.
 */
public class NotificationCenter {

	/**
	 * Copy-on-write, so a send iterating on the socket thread sees a fixed snapshot while handlers
	 * are added or removed.
	 */
	private static final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

	public static void AddNotifyHandler(Handler handler) {
		// Null handlers and handlers already registered are ignored, so no handler is notified
		// twice for one send.
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public static void removeNotifyHandler(Handler handler) {
		handlers.remove(handler);
	}

	public static int notifyHandlerSize() {
		return handlers.size();
	}

	public static void sendResult2Handler(int code) {
		send(code, 0, null);
	}

	public static void sendResult2Handler(int code, Object obj) {
		send(code, 0, obj);
	}

	public static void sendResult2Handler(int code, int arg2) {
		send(code, arg2, null);
	}

	public static void sendResult2Handler(int code, int arg2, Object obj) {
		send(code, arg2, obj);
	}

	private static void send(int code, int arg2, Object obj) {
		for (Handler h : handlers) {
			// obtain with the handler sets it as the target. Each handler needs a fresh Message,
			// because one Message can be queued only once.
			Message m = Message.obtain(h);
			m.arg1 = code;
			m.arg2 = arg2;
			m.obj = obj;
			h.sendMessage(m);
		}
	}
}
