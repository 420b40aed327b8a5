// Stand-in for Nearby Messages' client (a device service): it keeps what this app publishes and who
// listens; with no radio there are no nearby devices, so no message is ever found.
package com.google.android.gms.nearby.messages;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class MessagesClient {
	private static final MessagesClient INSTANCE = new MessagesClient();
	private final List<Message> published = new ArrayList<>();
	private final List<MessageListener> listeners = new ArrayList<>();

	public static MessagesClient getInstance() {
		return INSTANCE;
	}

	public synchronized Task<Void> publish(Message message, PublishOptions options) {
		published.add(message);
		return new Task<Void>(null, null);
	}

	public synchronized Task<Void> unpublish(Message message) {
		published.remove(message);
		return new Task<Void>(null, null);
	}

	public synchronized Task<Void> subscribe(MessageListener listener, SubscribeOptions options) {
		listeners.add(listener);
		return new Task<Void>(null, null);
	}

	public synchronized Task<Void> unsubscribe(MessageListener listener) {
		listeners.remove(listener);
		return new Task<Void>(null, null);
	}
}
