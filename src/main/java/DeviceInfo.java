/**
 * The purchase SMS settings, line n of entry 1 of the given pack for channel n ("prefix target"),
 * and strings about the phone from the runtime's properties.
 */
public class DeviceInfo
{
	private static String[] channels;

	public DeviceInfo(String pack)
	{
		channels = AppHolder.split(AppHolder.readEntry(pack, 1), '\n');
	}

	/** {text prefix, target number} of the channel. */
	public static String[] a(int channel)
	{
		String s = channels[channel];
		int k = s.indexOf(' ');
		return new String[] {s.substring(0, k), s.substring(k + 1)};
	}

	public static String a()
	{
		return System.getProperty("microedition.platform");
	}

	public static String b()
	{
		return System.getProperty("microedition.configuration");
	}

	public static String c()
	{
		return System.getProperty("microedition.profiles");
	}

	public static String e()
	{
		return System.getProperty("microedition.locale");
	}

	public static String f()
	{
		return System.getProperty("microedition.encoding");
	}
}
