/*
 * Holds the connection settings as static fields with built-in defaults. read overwrites each one
 * that the MIDlet's application properties set, using the trimmed value, and also sets the
 * away-nick suffix in ScreenManager.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class IrcConfig {
    public static String host = "localhost";
    public static int port = 6667;
    public static String nick = "XircUser";
    public static String password = "";
    public static boolean secondChoiceEditable;

    /** Reads the settings from the MIDlet's application properties; one that is not set keeps its value. */
    public static void read(MIDlet midlet) {
        host = property(midlet, "Xirc-Host", host);
        // The value is trimmed before parsing, so " 7000 " gives 7000. A value that is not a whole
        // number makes parseInt throw NumberFormatException out of read.
        port = Integer.parseInt(property(midlet, "Xirc-Port", String.valueOf(port)));
        nick = property(midlet, "Xirc-Nick", nick);
        password = property(midlet, "Xirc-Password", password);
        ScreenManager.awayNickSuffix = property(midlet, "Xirc-Away-Nick", ScreenManager.awayNickSuffix);
    }

    private static String property(MIDlet midlet, String name, String value) {
        String s = midlet.getAppProperty(name);
        return s == null ? value : s.trim();
    }
}
