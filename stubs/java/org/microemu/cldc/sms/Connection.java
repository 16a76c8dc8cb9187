/*
 * Stand-in for the phone's SMS service: the "sms:" connection that MicroEmulator's Connector.open
 * loads as org.microemu.cldc.sms.Connection. There is no network to send over, so a sent text
 * message is printed to standard output with its number; an address without a number is refused,
 * as a phone refuses it.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

	private static final String PREFIX = "sms://";

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		number(name);
		return this;
	}

	public Message newMessage(String type) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException("unsupported message type " + type);
		}
		return new Text();
	}

	public void send(Message msg) throws IOException {
		Text text = (Text) msg;
		System.out.println("SMS to " + number(text.address) + ": " + text.payload);
	}

	public void close() {
	}

	/** The number of an "sms://number" address; refused when there is none. */
	private static String number(String address) {
		String number = address == null || !address.startsWith(PREFIX) ? "" : address.substring(PREFIX.length());
		if (number.length() == 0) {
			throw new IllegalArgumentException("no phone number in address " + address);
		}
		return number;
	}

	private static class Text implements TextMessage {

		String address;
		String payload;

		public void setAddress(String address) {
			this.address = address;
		}

		public void setPayloadText(String data) {
			payload = data;
		}
	}
}
