/*
 * Stand-in for the phone's WMA (JSR 120) API, which no registry serves: only the members this
 * program calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

	public void setPayloadText(String data);
}
