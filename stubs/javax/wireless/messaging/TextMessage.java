// Stand-in for the JSR-120 Wireless Messaging API, which no registry serves: only what the
// game's purchase SMS calls. The phone supplies the real API; in MicroEmulator no "sms"
// connection exists, so Connector.open fails and no message is ever sent.
package javax.wireless.messaging;

/** A message whose payload is text. */
public interface TextMessage extends Message
{
	void setPayloadText(String data);
}
