/*
 * Stand-in for the phone's WMA (JSR 120) API, which no registry serves: only the members this
 * program calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

	public static final String TEXT_MESSAGE = "text";

	public Message newMessage(String type);

	public void send(Message msg) throws IOException;
}
