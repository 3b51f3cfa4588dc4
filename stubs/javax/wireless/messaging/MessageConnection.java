// Stand-in for the JSR-120 Wireless Messaging API, which no registry serves: only what the
// game's purchase SMS calls. The phone supplies the real API; in MicroEmulator no "sms"
// connection exists, so Connector.open fails and no message is ever sent.
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

/** What Connector.open returns for an "sms://" address. */
public interface MessageConnection extends Connection
{
	String TEXT_MESSAGE = "text";

	Message newMessage(String type);

	void send(Message msg) throws IOException;
}
