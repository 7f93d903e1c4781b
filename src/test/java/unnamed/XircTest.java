package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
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
        connect();
    }

    /** Accepts the connection of the MIDlet just started. */
    void connect() throws Exception {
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

    /** Starts the MIDlet anew in the same emulator, which keeps the record stores. */
    void restart() throws Exception {
        MIDletBridge.getMIDletAccess().destroyApp(true);
        ((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
        connect();
    }

    String read() throws Exception {
        return fromXirc.readLine();
    }

    /** Sends a line to Xirc, and waits until it is handled: no line that Xirc wrote before may be left unread. */
    void send(String line) throws Exception {
        toXirc.write((line + "\r\nPING :" + ++pings + "\r\n").getBytes("UTF-8"));
        assertEquals("PONG :" + pings, read());
    }

    void expect(String... lines) throws Exception {
        for (String line : lines) {
            assertEquals(line, read());
        }
    }

    void join(String channel) throws Exception {
        dialog("Join", channel, "OK");
        expect("JOIN " + channel);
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

    /** Chooses these entries of the current form's first choice group. */
    static ChoiceGroup choose(int... entries) throws Exception {
        ChoiceGroup choice = (ChoiceGroup)((Form)current()).get(0);
        for (int i : entries) {
            choice.setSelectedIndex(i, true);
        }
        return choice;
    }

    /** Chooses bob in the user list of #c. */
    void chooseBob() throws Exception {
        if (!IrcUi.getCurrentTarget(XircApp.ui).equals("#c")) {
            join("#c");
        }
        press("Names");
        expect("NAMES #c");
        send(":srv 353 XircUser = #c :bob");
        choose(0);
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

    @Test
    public void writeSendsTextWithCodesAndCommands() throws Exception {
        join("#c");
        dialog("Write", "hi %Bthere%C4", "Send");
        expect("PRIVMSG #c :hi \u0002there\u00034");
        assertEquals("<XircUser> hi \u0002there\u00034", lastLine());
        dialog("Write", "/msg bob psst", "Send");
        dialog("Write", "/whois bob", "Send");
        dialog("Write", "", "Send");
        dialog("Write", "next", "Send");
        expect("PRIVMSG bob :psst", "whois bob", "PRIVMSG #c :next");
    }

    @Test
    public void windowsListShowsTheChosenWindow() throws Exception {
        join("#c");
        press("Windows");
        List windows = (List)current();
        assertEquals("#c", windows.getString(1));
        windows.setSelectedIndex(0, true);
        display().commandAction(List.SELECT_COMMAND, windows);
        assertEquals("Status", current().getTitle());
    }

    @Test
    public void nickIdentifiesWhenBackToTheConfiguredNick() throws Exception {
        IrcConfig.password = "secret";
        dialog("Nick", "XircUser", "OK");
        IrcConfig.password = "";
        expect("NICK XircUser", "NICKSERV IDENTIFY secret");
        dialog("Nick", "other", "OK");
        expect("NICK other");
        assertEquals("other", IrcUi.getManager(XircApp.ui).nick);
    }

    @Test
    public void whoWasAsksTheServer() throws Exception {
        dialog("Who was", "bob", "OK");
        expect("WHOWAS bob");
    }

    @Test
    public void topicAndPartGoToTheCurrentChannel() throws Exception {
        join("#c");
        press("Topic");
        assertEquals("Topic for #c", current().getTitle());
        ((TextBox)current()).setString("news");
        press("OK");
        dialog("Part", "bye", "OK");
        expect("TOPIC #c :news", "PART #c :bye");
    }

    @Test
    public void quitClosesTheConnectionAndTheWindows() throws Exception {
        join("#c");
        dialog("Quit", "bye", "OK");
        expect("QUIT :bye");
        assertNull(read());
        assertEquals("bye", ScreenManager.quitMessage);
        assertEquals(1, IrcUi.getManager(XircApp.ui).windows.size());
        assertEquals("Status", current().getTitle());
    }

    @Test
    public void memoAsksTheNickThenTheText() throws Exception {
        dialog("Memo", "bob", "OK");
        assertEquals("Send Memo", current().getTitle());
        ((TextBox)current()).setString("call me");
        press("OK");
        expect("ms send bob :call me");
    }

    @Test
    public void awaySetsTheMessageAndNickAndCancelClearsIt() throws Exception {
        ScreenManager.awayNickSuffix = "|away";
        dialog("Away", "lunch", "OK");
        ScreenManager.awayNickSuffix = "";
        expect("AWAY :lunch", "NICK XircUser|away");
        assertTrue(ScreenManager.away);
        press("Away");
        press("Cancel");
        assertFalse(ScreenManager.away);
    }

    @Test
    public void namesListsTheUsersToKickAndBan() throws Exception {
        join("#c");
        press("Names");
        expect("NAMES #c");
        send(":srv 353 XircUser = #c :@bob carol");
        assertEquals("carol", choose(0).getString(1));
        dialog("Kick", "out", "OK");
        expect("KICK #c bob :out\u00033,0");
        chooseBob();
        dialog("Ban", "out", "OK");
        expect("MODE #c +b-o bob bob", "KICK #c bob :out\u00033,0");
        chooseBob();
        press("Query");
        assertEquals("bob", current().getTitle());
        press("Write");
        press("Insert nick");
        assertEquals("bob ", ((TextBox)current()).getString());
    }

    @Test
    public void actionBoxSendsAnActionOrATopicAtTheChosenNick() throws Exception {
        chooseBob();
        dialog("Action", "waves at", "OK");
        press("Topic");
        expect("PRIVMSG #c :\u0001ACTION \u0002waves at\u0002 bob\u0001", "TOPIC #c :\u0002waves at\u0002 bob");
    }

    @Test
    public void kickBanDialogBansTheChosenMasksOnOkOnly() throws Exception {
        for (String button : new String[]{"Cancel", "OK"}) {
            chooseBob();
            press("Kick/ban");
            expect("USERHOST bob");
            send(":srv 302 XircUser :bob=+~bobby@example.org");
            choose(0);
            Form form = (Form)current();
            for (int i = 0; i < 3; i++) {
                ((ChoiceGroup)form.get(1)).setSelectedIndex(i, true);
            }
            ((TextField)form.get(2)).setString("bye");
            press(button);
        }
        expect("MODE #c -o bob", "MODE #c +bbb *!*bobby@example.org bob *!*@*example.org", "KICK #c bob :bye");
    }

    @Test
    public void sendToWindowsSendsTheDraftToEachChosenWindow() throws Exception {
        join("#a");
        join("#b");
        dialog("Write", "hi", "Send to windows");
        choose(0, 1);
        press("Send");
        assertEquals("hi", ((TextBox)current()).getString());
        press("Send");
        expect("PRIVMSG #a :hi", "PRIVMSG #b :hi");
    }

    @Test
    public void inputBoxHelpersInsertAndCancelKeepsTheDraft() throws Exception {
        join("#c");
        send(":bob!~b@h PRIVMSG #c :hey");
        press("Copy");
        dialog("Write", "x", "Send");
        press("Write");
        for (String helper : new String[]{"Paste", "Insert message", "Bold", "Underline", "Reverse", "Colour code"}) {
            press(helper);
        }
        press("Colour options");
        choose(0);
        ((ChoiceGroup)((Form)current()).get(2)).setSelectedIndex(4, true);
        press("OK");
        TextBox box = (TextBox)current();
        assertEquals("<bob> heyx%B%U%R%C%B%C4", box.getString());
        press("Me");
        press("Cancel");
        press("Write");
        assertEquals("<bob> heyx%B%U%R%C%B%C4", ((TextBox)current()).getString());
        expect("PRIVMSG #c :x", "PRIVMSG #c :\u0001ACTION <bob> heyx\u0002\u001f\u0016\u0003\u0002\u00034\u0001");
    }

    @Test
    public void optionsTurnKeepDraftOff() throws Exception {
        press("Options");
        assertTrue(choose().isSelected(0));
        choose().setSelectedIndex(0, false);
        press("OK");
        dialog("Write", "draft", "Cancel");
        press("Write");
        assertEquals("", ((TextBox)current()).getString());
    }

    @Test
    public void favouritesAreEditedOpenedDeletedClearedAndKept() throws Exception {
        press("Favourites");
        dialog("Add", "#fav", "OK");
        choose(0);
        dialog("Edit", "#new", "OK");
        dialog("Add", "#old", "OK");
        choose(0);
        press("Open");
        expect("JOIN #new");
        assertEquals("#new", current().getTitle());
        restart();
        press("Favourites");
        choose(0);
        press("Delete");
        press("Favourites");
        press("Clear all");
        press("Cancel");
        assertEquals(1, IrcUi.getManager(XircApp.ui).getEntryCount());
        press("Favourites");
        press("Clear all");
        press("OK");
        assertEquals(0, IrcUi.getManager(XircApp.ui).getEntryCount());
    }

    @Test
    public void notifyListWatchesTheNickTypedAndKeepsIt() throws Exception {
        press("Notify list");
        dialog("Add", "bob", "OK");
        expect("WATCH +bob");
        assertEquals("bob added to notify list", IrcUi.getManager(XircApp.ui).getStatusWindow().lastLine);
        choose(0);
        dialog("Edit", "carol", "OK");
        restart();
        assertEquals("[carol]", IrcUi.getManager(XircApp.ui).notifyList.toString());
    }

    @Test
    public void userListAddsANick() throws Exception {
        chooseBob();
        dialog("Add", "dave", "OK");
        assertEquals("dave", choose().getString(1));
    }

    @Test
    public void banListShowsAddsAndEditsMasks() throws Exception {
        join("#c");
        press("Ban list");
        expect("MODE #c +b");
        send(":srv 367 XircUser #c *!*@bad op 0");
        dialog("Add", "*!*@worse", "OK");
        choose(0);
        dialog("Edit", "*!*@good", "OK");
        expect("MODE #c +b *!*@worse", "MODE #c -b *!*@bad", "MODE #c +b *!*@good");
        assertEquals("*!*@good", choose().getString(0));
    }
}
