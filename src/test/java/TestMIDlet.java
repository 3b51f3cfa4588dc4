import javax.microedition.midlet.MIDlet;

/** The MIDlet the emulator starts for the tests: it only hands itself to AppHolder. */
public class TestMIDlet extends MIDlet
{
	public TestMIDlet()
	{
		AppHolder.midlet = this;
	}

	protected void startApp()
	{
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}
}
