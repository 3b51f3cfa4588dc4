package org.microemu.cldc.sms;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Test helper: the "sms" connection MicroEmulator looks up by this name. It refuses to open,
 * as on the emulator, unless a test sets paid; then it takes one message and records it.
 */
public class Connection implements ClosedConnection, MessageConnection, TextMessage
{
	public static boolean paid;
	public static String sent;

	private String target;
	private String text;

	public javax.microedition.io.Connection open(String name) throws IOException
	{
		if (!paid)
			throw new ConnectionNotFoundException(name);
		Connection c = new Connection();
		c.target = name;
		return c;
	}

	public Message newMessage(String type)
	{
		return this;
	}

	public void setPayloadText(String data)
	{
		this.text = data;
	}

	public void send(Message msg)
	{
		sent = this.target + " " + this.text;
		paid = false;
	}

	public void close()
	{
	}
}
