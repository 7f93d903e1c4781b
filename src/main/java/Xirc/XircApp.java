/*
 * Runs an IRC client MIDlet. startApp reads the configuration, builds the UI and starts one reader
 * thread. That thread opens a socket, registers with NICK and USER, then reads UTF-8 text one
 * character at a time and passes each trimmed line to handleLine. handleLine answers PING and
 * feeds replies to the UI's lists and dialogs, messages and channel events to their windows, and
 * everything else to the status window. The connection, its streams and ui are static and shared
 * with IrcUi, which also sends through writeLine.
 */
package Xirc;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.IrcConfig;
import unnamed.IrcUi;
import unnamed.IrcUtils;
import unnamed.ScreenManager;

/** The MIDlet: connects to the IRC server and shows each line that it sends in the window it concerns. */
public final class XircApp extends MIDlet implements Runnable {
    /** The clipboard, filled by the windows' Copy command. */
    public static String clipboard = "";
    public static IrcUi ui;
    private static StreamConnection connection;
    private static InputStream in;
    private static OutputStream out;
    private Thread reader;

    protected void startApp() {
        // startApp runs again when the MIDlet resumes, so the null check keeps a second connection
        // and reader thread from starting.
        if (this.reader == null) {
            IrcConfig.read(this);
            ui = new IrcUi(Display.getDisplay(this));
            this.reader = new Thread(this);
            this.reader.start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        disconnect();
    }

    public void run() {
        try {
            connection = (StreamConnection)Connector.open(new StringBuffer().append("socket://").append(IrcConfig.host).append(":").append(IrcConfig.port).toString());
            out = connection.openOutputStream();
            in = connection.openInputStream();
            writeLine(new StringBuffer().append("NICK ").append(IrcConfig.nick).toString());
            writeLine(new StringBuffer().append("USER ").append(IrcConfig.nick).append(" 0 * :Xirc").toString());
            Reader lines = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            // Lines end at '\n' only, and the trim in handleLine's argument removes the '\r' of a
            // CRLF ending.
            for (int c = lines.read(); c != -1; c = lines.read()) {
                if (c != '\n') {
                    line.append((char)c);
                } else {
                    handleLine(line.toString().trim());
                    line.setLength(0);
                }
            }
        } catch (IOException e) {
            IrcUi.getManager(ui).getStatusWindow().printLine(e.toString());
        }
        // Reached both when the stream ends and after an IOException.
        IrcUi.getManager(ui).getStatusWindow().printLine("Disconnected");
    }

    /**
     * Synchronized because the reader thread (PONG replies) and UI commands can both write through
     * the one shared stream.
     */
    public static synchronized void writeLine(String line) {
        try {
            out.write(new StringBuffer().append(line).append("\r\n").toString().getBytes("UTF-8"));
            out.flush();
        } catch (Exception e) {
            // Any failure, including a call made before run has opened the stream, only reports
            // the line in the status window.
            IrcUi.getManager(ui).getStatusWindow().printLine(new StringBuffer().append("Not sent: ").append(line).toString());
        }
    }

    public static void disconnect() {
        try {
            // One exception skips the closes after it.
            out.close();
            in.close();
            connection.close();
        } catch (Exception e) {
            IrcUi.getManager(ui).getStatusWindow().printLine(e.toString());
        }
    }

    /** One line from the server: [":" prefix " "] command params [" :" trailing]. */
    private static void handleLine(String line) {
        ScreenManager manager = IrcUi.getManager(ui);
        if (line.startsWith("PING")) {
            // Everything after the four letters is echoed, so "PING :7" gets "PONG :7".
            writeLine(new StringBuffer().append("PONG").append(line.substring(4)).toString());
            return;
        }
        String prefix = "";
        if (line.startsWith(":")) {
            // For ":bob!~b@host PRIVMSG #x :hi" the prefix becomes "bob!~b@host" and line becomes
            // "PRIVMSG #x :hi".
            prefix = line.substring(1, line.indexOf(' '));
            line = line.substring(line.indexOf(' ') + 1);
        }
        // A prefix without '!', such as a server name, is kept whole as nick.
        String nick = prefix.indexOf('!') < 0 ? prefix : prefix.substring(0, prefix.indexOf('!'));
        // The split is at the first " :", giving params "PRIVMSG #x" and text "hi" in the example
        // above.
        String params = line.indexOf(" :") < 0 ? line : line.substring(0, line.indexOf(" :"));
        String text = line.indexOf(" :") < 0 ? "" : line.substring(line.indexOf(" :") + 2);
        String command = word(params, 0);
        String target = word(params, 1);
        // When the second word is not a channel name, the trailing text is tried as the channel
        // instead.
        String channel = IrcUtils.isChannelName(target) ? target : text;
        if (command.equals("353")) {
            // Each pass takes the first name and then drops it, so the text "@bob carol" adds
            // "bob" and "carol", with one leading '@', '+' or '%' removed.
            for (String names = text.trim(); names.length() > 0; names = names.substring(word(names, 0).length()).trim()) {
                String name = word(names, 0);
                ui.addListEntry('U', "@+%".indexOf(name.charAt(0)) < 0 ? name : name.substring(1));
            }
        } else if (command.equals("367")) {
            // In "367 me #c mask …", word 3 is the ban mask.
            ui.addListEntry('B', word(params, 3));
        } else if (command.equals("302") && text.indexOf('=') > 0) {
            String reply = word(text, 0);
            String replyNick = reply.substring(0, reply.indexOf('='));
            ui.showKickBan(replyNick.endsWith("*") ? replyNick.substring(0, replyNick.length() - 1) : replyNick, reply.substring(reply.indexOf('=') + 2));
        } else if ((command.equals("PRIVMSG") || command.equals("NOTICE")) && (IrcUtils.isChannelName(target) || prefix.indexOf('!') > 0)) {
            // To a channel in its window; to us in the sender's query window, shown unless a dialog is up
            boolean toChannel = IrcUtils.isChannelName(target);
            manager.getWindow(toChannel ? target : nick, !toChannel && !manager.dialogShown).printLine(new StringBuffer().append("<").append(nick).append("> ").append(text).toString());
        } else if (" JOIN PART KICK TOPIC MODE ".indexOf(new StringBuffer().append(" ").append(command).append(" ").toString()) >= 0 && IrcUtils.isChannelName(channel)) {
            // Only the first word is kept, in case the channel was taken from longer trailing
            // text.
            manager.getWindow(word(channel, 0), false).printLine(new StringBuffer().append("* ").append(nick).append(" ").append(params).append(" ").append(text).toString());
        } else {
            manager.getStatusWindow().printLine(new StringBuffer().append(params).append(" ").append(text).toString());
        }
    }

    /** Word n of s, words being parted by spaces; "" past the last. */
    private static String word(String s, int n) {
        // Each pass drops one leading word. If the spaces run out first, n stays above zero and ""
        // is returned. For example, word("a b c", 1) returns "b".
        for (; n > 0 && s.indexOf(' ') >= 0; --n) {
            s = s.substring(s.indexOf(' ') + 1);
        }
        return n > 0 ? "" : s.indexOf(' ') < 0 ? s : s.substring(0, s.indexOf(' '));
    }
}
