/*
 * Keeps the UI's windows and shows them on the display. The status window is made first, at index
 * 0, and channel and query windows are found by case-insensitive title or created on demand. It
 * also holds the favourite channels and the notify list. These are loaded from record stores when
 * an instance is built and saved back as one UTF-8 record per entry. The static fields hold away
 * and quit state shared by every instance.
 */
package unnamed;

import Xirc.XircApp;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

public final class ScreenManager {
    public static boolean away;
    public static String awayMessage = "";
    public static String awayNickSuffix = "";
    public static String quitMessage = "";
    public boolean dialogShown;
    /**
     * The nick is copied when the instance is built, so IrcConfig.read must run first for a
     * configured nick to take effect.
     */
    public String nick = IrcConfig.nick;
    /**
     * A failed load only prints its stack trace and leaves the list empty or partly filled.
     */
    public Vector favourites = load("favourites");
    public Vector notifyList = load("notify");
    public Vector users = new Vector();
    /** The status window first, then the channels' and queries' windows. */
    public final Vector windows = new Vector();
    public Window current;
    private final Display display;
    private final IrcUi owner;

    public ScreenManager(Display display, IrcUi owner) {
        this.display = display;
        this.owner = owner;
        // The status window must be created first, because getStatusWindow and closeAll rely on it
        // being element 0.
        getWindow("Status", true);
    }

    public static void setQuitMessage(String message) {
        quitMessage = message;
    }

    public void show(Displayable d) {
        this.display.setCurrent(d);
    }

    public Window getStatusWindow() {
        return (Window)this.windows.elementAt(0);
    }

    /** Finds the window of a channel or nick, or creates it; shown makes it the current window. */
    public Window getWindow(String name, boolean shown) {
        Window window = null;
        for (int i = 0; i < this.windows.size() && window == null; ++i) {
            // The match ignores case, so "#Java" and "#java" share one window, and the loop stops
            // at the first match.
            if (((Window)this.windows.elementAt(i)).getTitle().equalsIgnoreCase(name)) {
                window = (Window)this.windows.elementAt(i);
            }
        }
        if (window == null) {
            window = new Window(name);
            // Commands are added only when a window is created, so a window found again does not
            // get them twice.
            IrcUi.addCommands(window, IrcUi.WINDOW_COMMANDS, this.owner);
            this.windows.addElement(window);
        }
        if (shown) {
            this.current = window;
            show(window);
        }
        return window;
    }

    public Window addChannel(String name) {
        return getWindow(name, true);
    }

    public Window openQuery(String nick) {
        return getWindow(nick, true);
    }

    public void closeAll() {
        // Every window but the status one is dropped, so reopening a channel later creates a
        // fresh, empty window.
        this.windows.setSize(1);
        this.current = getStatusWindow();
        show(this.current);
    }

    public void disconnect() {
        XircApp.disconnect();
    }

    public int getEntryCount() {
        return this.favourites.size();
    }

    public void openSelected(boolean[] flags) {
        for (int i = 0; i < flags.length; ++i) {
            if (flags[i]) {
                // For example, the entry "#java" sends "JOIN #java" before its window opens. A set
                // flag past the end of favourites makes elementAt throw.
                XircApp.writeLine(new StringBuffer().append("JOIN ").append(this.favourites.elementAt(i)).toString());
                addChannel((String)this.favourites.elementAt(i));
            }
        }
    }

    public void removeSelected(boolean[] flags) {
        // The loop runs backwards so that a removal never shifts an entry that is still to be
        // checked. With flags {true, true} it removes entry 1, then entry 0, whereas going
        // forwards it would look for index 1 after only one entry was left.
        for (int i = flags.length - 1; i >= 0; --i) {
            if (flags[i]) {
                this.favourites.removeElementAt(i);
            }
        }
        saveFavourites();
    }

    public void clearAll() {
        this.favourites.removeAllElements();
        saveFavourites();
    }

    /** Replaces entry i of the favourites ('F') or of the notify list ('N'). */
    public void setEntry(int i, String text, char list) {
        (list == 'N' ? this.notifyList : this.favourites).setElementAt(text, i);
    }

    public void addFavourite(String channel) {
        // Unlike addNotify, this does not save, so saveFavourites is needed to keep the new entry.
        this.favourites.addElement(channel);
    }

    public void addNotify(String nick) {
        this.notifyList.addElement(nick);
        saveNotifyList();
    }

    public void addUser(String nick) {
        this.users.addElement(nick);
    }

    public void saveFavourites() {
        save("favourites", this.favourites);
    }

    public void saveNotifyList() {
        save("notify", this.notifyList);
    }

    private void save(String name, Vector entries) {
        try {
            // load() created the store at start: it is written anew, so that its ids run from 1
            RecordStore.deleteRecordStore(name);
            RecordStore store = RecordStore.openRecordStore(name, true);
            for (int i = 0; i < entries.size(); ++i) {
                byte[] record = ((String)entries.elementAt(i)).getBytes("UTF-8");
                store.addRecord(record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // Any failure, including the delete, is shown as a line in the status window, and the
            // list in memory stays unchanged.
            getStatusWindow().printLine(e.toString());
        }
    }

    private static Vector load(String name) {
        Vector entries = new Vector();
        try {
            // Passing true creates an empty store on first use. Its next id is then 1, so the loop
            // reads nothing.
            RecordStore store = RecordStore.openRecordStore(name, true);
            // The loop reads ids 1 up to the next id minus one, so three saved records give next
            // id 4 and reads of ids 1, 2 and 3. This depends on save leaving no gaps in the ids.
            for (int id = 1; id < store.getNextRecordID(); ++id) {
                entries.addElement(new String(store.getRecord(id), "UTF-8"));
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entries;
    }
}
