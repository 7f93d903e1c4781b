package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import Xirc.XircApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real MIDlet headless, plays its IRC server, and presses its commands as a user's keys would. */
public class XircTest {
    private ServerSocket server;
    private Socket client;
    private BufferedReader fromXirc;
    private OutputStream toXirc;
    private int pings;

    @Before
    public void start() throws Exception {
        server = new ServerSocket(0);
        IrcConfig.port = server.getLocalPort();
        Headless.main(new String[]{"--usesystemclassloader", "Xirc.XircApp"});
        server.setSoTimeout(10000);
        client = server.accept();
        client.setSoTimeout(10000);
        fromXirc = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
        toXirc = client.getOutputStream();
        assertEquals("NICK XircUser", read());
        assertEquals("USER XircUser 0 * :Xirc", read());
    }

    @After
    public void stop() throws Exception {
        MIDletBridge.getMIDletAccess().destroyApp(true);
        client.close();
        server.close();
    }

    String read() throws Exception {
        return fromXirc.readLine();
    }

    /** Sends a line to Xirc, and waits until it is handled. */
    void send(String line) throws Exception {
        toXirc.write((line + "\r\nPING :" + ++pings + "\r\n").getBytes("UTF-8"));
        assertEquals("PONG :" + pings, read());
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** The screen shown once the screens asked for are set. */
    static Displayable current() throws Exception {
        CountDownLatch shown = new CountDownLatch(1);
        display().getDisplay().callSerially(shown::countDown);
        shown.await(5, TimeUnit.SECONDS);
        return display().getCurrent();
    }

    /** Presses the command of the current screen that has this label. */
    static void press(String label) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>)commands.invoke(current())) {
            if (((Command)c).getLabel().equals(label)) {
                display().commandAction((Command)c, current());
                return;
            }
        }
        fail("no " + label + " on " + current().getTitle());
    }

    /** Presses a window command, types text in the box that it opens, and presses the box's command. */
    static void dialog(String command, String text, String ok) throws Exception {
        press(command);
        ((TextBox)current()).setString(text);
        press(ok);
    }

    static String lastLine() throws Exception {
        return ((Window)current()).lastLine;
    }

    @Test
    public void joinOpensTheChannelAndShowsItsLines() throws Exception {
        dialog("Join", "xirc", "OK");
        assertEquals("JOIN #xirc", read());
        assertEquals("#xirc", current().getTitle());
        send(":bob!~b@host PRIVMSG #xirc :hello");
        assertEquals("<bob> hello", lastLine());
    }

    @Test
    public void queryOpensTheNicksWindow() throws Exception {
        dialog("Query", "bob", "OK");
        assertEquals("bob", current().getTitle());
        send(":bob!~b@host PRIVMSG XircUser :hi");
        assertEquals("<bob> hi", lastLine());
        send(":carol!~c@host PRIVMSG XircUser :hey");
        assertEquals("carol", current().getTitle());
    }
}
