package unnamed;

import Xirc.XircApp;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/** The listener of the windows and of the lists, and the state of every dialog. */
public final class IrcUi implements CommandListener {
    private static final Command OK = new Command("OK", Command.OK, 1),
            CANCEL = new Command("Cancel", Command.CANCEL, 2), CLOSE = new Command("Close", Command.BACK, 2),
            SEND = command("Send"), INSERT_NICK = command("Insert nick"), INSERT_MESSAGE = command("Insert message"),
            SEND_TO_WINDOWS = command("Send to windows"), PASTE = command("Paste"),
            COLOUR_OPTIONS = command("Colour options"), COLOUR_CODE = command("Colour code"), BOLD = command("Bold"),
            UNDERLINE = command("Underline"), REVERSE = command("Reverse"), ME = command("Me"),
            TOPIC = command("Topic"), OPEN = command("Open"), DELETE = command("Delete"),
            CLEAR_ALL = command("Clear all"), ADD = command("Add"), EDIT = command("Edit"), KICK = command("Kick"),
            BAN = command("Ban"), KICK_BAN = command("Kick/ban"), ACTION = command("Action"), WRITE = command("Write"),
            JOIN = command("Join"), NICK = command("Nick"), QUERY = command("Query"), WHO_WAS = command("Who was"),
            PART = command("Part"), QUIT = command("Quit"), MEMO = command("Memo"), AWAY = command("Away"),
            NAMES = command("Names"), BAN_LIST = command("Ban list"), NOTIFY_LIST = command("Notify list"),
            FAVOURITES = command("Favourites"), OPTIONS = command("Options"), WINDOWS = command("Windows"),
            COPY = command("Copy");
    static final Command[] WINDOW_COMMANDS = {WRITE, JOIN, NICK, QUERY, WHO_WAS, TOPIC, PART, QUIT, MEMO, AWAY,
            NAMES, BAN_LIST, NOTIFY_LIST, FAVOURITES, OPTIONS, WINDOWS, COPY};
    private static final Command[] OK_CANCEL = {OK, CANCEL};
    private static final String[] COLOUR_NAMES = {"White", "Black", "Blue", "Green", "Red", "Brown", "Purple", "Orange",
            "Yellow", "Light green", "Cyan", "Light cyan", "Light blue", "Pink", "Grey", "Light grey"};
    private static List sharedList;

    private final ScreenManager manager;
    private TextBox textBox;
    private Form listForm;
    private Form colourForm;
    private ChoiceGroup listChoice;
    private ChoiceGroup secondChoice;
    private ChoiceGroup colourChoice;
    private ChoiceGroup kickChoice;
    private ChoiceGroup banChoice;
    private TextField reasonField;
    private List windowList;
    /** Which list listChoice shows: 'F'avourites, 'N'otify, 'U'sers, 'B'ans, or another form's. */
    private char listType;
    private String draft = "";
    private String message = "";
    private String selectedNick = "";
    private String targetNick = "";
    private String kickChannel = "";
    private String modeChannel = "";
    private String modeNick = "";
    private String modeHost = "";
    private String actionPrefix = "";
    private String actionSuffix = "";
    private boolean draftKept = true;
    private boolean kickMode;
    private boolean banMode;
    private boolean actionMode;
    private boolean meMode;
    private boolean choosingWindows;
    private boolean sendingToWindows;
    private boolean listPending;
    private boolean listSelecting;
    private boolean listEditing;

    public IrcUi(Display display) {
        this.manager = new ScreenManager(display, this);
    }

    private static Command command(String label) {
        return new Command(label, Command.SCREEN, 1);
    }

    static Displayable addCommands(Displayable d, Command[] commands, CommandListener listener) {
        for (int i = 0; i < commands.length; ++i) {
            d.addCommand(commands[i]);
        }
        d.setCommandListener(listener);
        return d;
    }

    public static void handleCommand(IrcUi owner, Command c, Displayable d) {
        owner.commandAction(c, d);
    }

    public final void commandAction(Command c, Displayable d) {
        String target = getCurrentTarget(this);
        if (d == this.windowList) {
            if (c == List.SELECT_COMMAND) {
                this.manager.current = (Window)this.manager.windows.elementAt(this.windowList.getSelectedIndex());
            }
            this.windowList = null;
            this.manager.dialogShown = false;
            showMain(this);
        } else if (d == this.listForm) {
            listCommand(c, d, target);
        } else if (c == WRITE) {
            openTextBox(target, this.draft, new Command[]{SEND, CANCEL, INSERT_NICK, INSERT_MESSAGE, SEND_TO_WINDOWS, PASTE,
                    COLOUR_OPTIONS, COLOUR_CODE, BOLD, UNDERLINE, REVERSE, ME});
            this.draft = "";
        } else if (c == SEND_TO_WINDOWS) {
            openList('W', "Send to windows", getWindowNames(), new Command[]{SEND, CLOSE}, new SendToWindowsListener(this));
        } else if (c == JOIN) {
            openTextBox("Join channel", "", OK_CANCEL);
        } else if (c == NICK) {
            openTextBox("Change nick", "", OK_CANCEL);
        } else if (c == QUERY) {
            openTextBox("Query", "", OK_CANCEL);
        } else if (c == WHO_WAS) {
            openTextBox("Who was", "", OK_CANCEL);
        } else if (c == TOPIC) {
            openTextBox(new StringBuffer().append("Topic for ").append(target).toString(), "", OK_CANCEL);
        } else if (c == PART) {
            openTextBox("Part Msg", "", OK_CANCEL);
        } else if (c == QUIT) {
            openTextBox("Quit Msg", "", OK_CANCEL);
        } else if (c == MEMO) {
            openTextBox("Type a reg nick", "", OK_CANCEL);
        } else if (c == AWAY) {
            ScreenManager.away = true;
            openTextBox("Away status msg", ScreenManager.awayMessage, OK_CANCEL);
        } else if (c == NAMES) {
            this.manager.users.removeAllElements();
            openList('U', "Names", new String[0], new Command[]{ADD, KICK, BAN, KICK_BAN, ACTION, QUERY, CANCEL}, this);
            XircApp.writeLine(new StringBuffer().append("NAMES ").append(target).toString());
        } else if (c == BAN_LIST) {
            openList('B', "Ban list", new String[0], new Command[]{ADD, EDIT, CANCEL}, this);
            XircApp.writeLine(new StringBuffer().append("MODE ").append(target).append(" +b").toString());
        } else if (c == NOTIFY_LIST) {
            openList('N', "Notify list", toArray(this.manager.notifyList), new Command[]{ADD, EDIT, CANCEL}, this);
        } else if (c == FAVOURITES) {
            openList('F', "Favourites", toArray(this.manager.favourites), new Command[]{ADD, EDIT, OPEN, DELETE, CLEAR_ALL, CANCEL}, this);
        } else if (c == OPTIONS) {
            openList('O', "Options", new String[]{"Keep draft", "Edit second list"}, OK_CANCEL, new OptionsListener(this));
            this.listChoice.setSelectedIndex(0, this.draftKept);
            this.listChoice.setSelectedIndex(1, IrcConfig.secondChoiceEditable);
        } else if (c == WINDOWS) {
            this.windowList = new List("Windows", Choice.IMPLICIT);
            for (int i = 0; i < this.manager.windows.size(); ++i) {
                this.windowList.append(((Window)this.manager.windows.elementAt(i)).getTitle(), null);
            }
            this.manager.dialogShown = true;
            this.manager.show(addCommands(this.windowList, new Command[]{CANCEL}, this));
        } else if (c == COPY) {
            XircApp.clipboard = this.manager.current.lastLine;
        }
    }

    /** A command of the Names, Ban list, Notify list or Favourites form. */
    private void listCommand(Command c, Displayable d, String channel) {
        String chosen = null;
        for (int i = this.listChoice.size() - 1; i >= 0; --i) {
            if (this.listChoice.isSelected(i)) {
                chosen = this.listChoice.getString(i);
            }
        }
        if (c == ADD) {
            openTextBox("Add", "", OK_CANCEL);
        } else if (c == EDIT) {
            openTextBox("Edit", chosen == null ? "" : chosen, OK_CANCEL);
        } else if (c == OPEN || c == DELETE || c == CLEAR_ALL || c == CANCEL) {
            new FavouritesListener(this).commandAction(c, d);
        } else if (chosen != null) {
            this.selectedNick = chosen;
            this.targetNick = chosen;
            this.kickChannel = channel;
            this.modeChannel = channel;
            if (c == QUERY || c == KICK_BAN) {
                this.manager.dialogShown = false;
                if (c == QUERY) {
                    this.manager.openQuery(chosen);
                } else {
                    showMain(this);
                    XircApp.writeLine(new StringBuffer().append("USERHOST ").append(chosen).toString());
                }
            } else if (c == ACTION) {
                this.actionMode = true;
                this.actionPrefix = "\u0002";
                this.actionSuffix = new StringBuffer().append(" ").append(chosen).toString();
                openTextBox("Action", "", new Command[]{OK, CANCEL, TOPIC});
            } else {
                this.kickMode = true;
                this.banMode = c == BAN;
                openTextBox("Reason", "", OK_CANCEL);
            }
        }
    }

    private void openTextBox(String title, String text, Command[] commands) {
        this.textBox = new TextBox(title, text, 500, TextField.ANY);
        this.manager.dialogShown = true;
        this.manager.show(addCommands(this.textBox, commands, new TextBoxListener(this)));
    }

    private void openList(char type, String title, String[] entries, Command[] commands, CommandListener listener) {
        this.listType = type;
        this.listChoice = new ChoiceGroup(title, Choice.MULTIPLE, entries, null);
        this.listForm = new Form(title);
        this.listForm.append(this.listChoice);
        this.manager.dialogShown = true;
        this.manager.show(addCommands(this.listForm, commands, listener));
    }

    private static String[] toArray(Vector entries) {
        String[] array = new String[entries.size()];
        entries.copyInto(array);
        return array;
    }

    /** A 353 (type 'U') or 367 (type 'B') reply: one more entry of the user list or of the open ban list. */
    public void addListEntry(char type, String entry) {
        if (type == 'U') {
            this.manager.addUser(entry);
        }
        if (this.listType == type && this.listChoice != null) {
            this.listChoice.append(entry, null);
        }
    }

    /** The 302 reply to Kick/ban's USERHOST: the kick/ban dialog for nick, whose user@host is host. */
    public void showKickBan(String nick, String host) {
        this.modeNick = nick;
        this.modeHost = host;
        String hostName = host.substring(host.indexOf('@') + 1);
        this.kickChoice = new ChoiceGroup("", Choice.MULTIPLE, new String[]{"Kick"}, null);
        this.banChoice = new ChoiceGroup("Ban", Choice.MULTIPLE, new String[]{nick, "*!*@*" + hostName,
                new StringBuffer().append("*!*").append(IrcUtils.getIdent(host)).append("@").append(hostName).toString()}, null);
        this.reasonField = new TextField("Reason", "", 200, TextField.ANY);
        Form form = new Form(new StringBuffer().append("Kick/ban ").append(nick).append(" on ").append(this.modeChannel).toString());
        form.append(this.kickChoice);
        form.append(this.banChoice);
        form.append(this.reasonField);
        this.manager.dialogShown = true;
        this.manager.show(addCommands(form, OK_CANCEL, new KickBanListener(this)));
    }

    /** A line that the user typed: a /command, or text for the current window. */
    public static void sendInput(IrcUi owner, String text) {
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); ++i) {
            int code = i + 1 < text.length() && text.charAt(i) == '%' ? "BURC".indexOf(text.charAt(i + 1)) : -1;
            line.append(code < 0 ? text.charAt(i) : "\u0002\u001f\u0016\u0003".charAt(code));
            i += code < 0 ? 0 : 1;
        }
        text = line.toString();
        String target = getCurrentTarget(owner);
        String command = "PRIVMSG";
        String args = new StringBuffer().append(target).append(" ").append(text).toString();
        int words = 1;
        if (text.startsWith("/")) {
            int space = text.indexOf(' ') < 0 ? text.length() : text.indexOf(' ');
            command = text.substring(1, space).toUpperCase();
            args = text.substring(Math.min(space + 1, text.length()));
            words = command.equals("KICK") ? 2 : command.equals("MSG") || command.equals("PART") ? 1 : 0;
            if (command.equals("MSG")) {
                command = "PRIVMSG";
            } else if (command.equals("ME")) {
                command = "PRIVMSG";
                args = new StringBuffer().append(target).append(" \u0001ACTION ").append(args).append("\u0001").toString();
                words = 1;
            } else if (command.equals("TOPIC")) {
                args = new StringBuffer().append(target).append(" ").append(args).toString();
                words = 1;
            } else if (!command.equals("KICK") && !command.equals("PART") && !command.equals("QUIT") && !command.equals("AWAY")) {
                XircApp.writeLine(text.substring(1));
                return;
            }
        }
        // The first words are the parameters, the rest is the trailing text
        int end = -1;
        for (int i = 0; i < words && end < args.length(); ++i) {
            end = args.indexOf(' ', end + 1) < 0 ? args.length() : args.indexOf(' ', end + 1);
        }
        String params = args.substring(0, Math.max(end, 0));
        String trailing = args.substring(Math.min(end + 1, args.length()));
        XircApp.writeLine(new StringBuffer().append(command).append(" ").append(params).append(words > 0 ? " :" : ":").append(trailing).toString());
        if (command.equals("PRIVMSG")) {
            owner.manager.getWindow(params, false).printLine(new StringBuffer().append("<").append(owner.manager.nick).append("> ").append(trailing).toString());
        }
    }

    public static void applyOptions(IrcUi owner, boolean[] flags) {
        owner.draftKept = flags[0];
        IrcConfig.secondChoiceEditable = flags[1];
    }

    public static void showMain(IrcUi owner) {
        owner.manager.show(owner.manager.current);
    }

    public static String[] getWindowNames() {
        Vector windows = getManager(XircApp.ui).windows;
        String[] names = new String[windows.size() - 1];
        for (int i = 0; i < names.length; ++i) {
            names[i] = ((Window)windows.elementAt(i + 1)).getTitle();
        }
        return names;
    }

    public static String getCurrentTarget(IrcUi owner) { return owner.manager.current.getTitle(); }
    public static String[] getColourNames() { return COLOUR_NAMES; }
    public static Command getOkCommand() { return OK; }
    public static Command getCancelCommand() { return CANCEL; }
    public static Command getCloseCommand() { return CLOSE; }
    public static Command getSendCommand() { return SEND; }
    public static Command getInsertNickCommand() { return INSERT_NICK; }
    public static Command getInsertMessageCommand() { return INSERT_MESSAGE; }
    public static Command getSendToWindowsCommand() { return SEND_TO_WINDOWS; }
    public static Command getPasteCommand() { return PASTE; }
    public static Command getColourOptionsCommand() { return COLOUR_OPTIONS; }
    public static Command getColourCodeCommand() { return COLOUR_CODE; }
    public static Command getBoldCommand() { return BOLD; }
    public static Command getUnderlineCommand() { return UNDERLINE; }
    public static Command getReverseCommand() { return REVERSE; }
    public static Command getMeCommand() { return ME; }
    public static Command getTopicCommand() { return TOPIC; }
    public static Command getOpenCommand() { return OPEN; }
    public static Command getDeleteCommand() { return DELETE; }
    public static Command getClearAllCommand() { return CLEAR_ALL; }
    public static void setSharedList(List list) { sharedList = list; }
    public static ScreenManager getManager(IrcUi owner) { return owner.manager; }
    public static TextBox getTextBox(IrcUi owner) { return owner.textBox; }
    public static void setTextBox(IrcUi owner, TextBox textBox) { owner.textBox = textBox; }
    public static Displayable getListForm(IrcUi owner) { return owner.listForm; }
    public static void setListForm(IrcUi owner, Form form) { owner.listForm = form; }
    public static ChoiceGroup getListChoice(IrcUi owner) { return owner.listChoice; }
    public static void setListChoice(IrcUi owner, ChoiceGroup choice) { owner.listChoice = choice; }
    public static boolean usesSecondChoice(IrcUi owner) { return owner.secondChoice != null; }
    public static ChoiceGroup getSecondChoice(IrcUi owner) { return owner.secondChoice; }
    public static Form getColourForm(IrcUi owner) { return owner.colourForm; }
    public static void setColourForm(IrcUi owner, Form form) { owner.colourForm = form; }
    public static ChoiceGroup getColourChoice(IrcUi owner) { return owner.colourChoice; }
    public static void setColourChoice(IrcUi owner, ChoiceGroup choice) { owner.colourChoice = choice; }
    public static ChoiceGroup getKickChoice(IrcUi owner) { return owner.kickChoice; }
    public static void setKickChoice(IrcUi owner, ChoiceGroup choice) { owner.kickChoice = choice; }
    public static ChoiceGroup getBanChoice(IrcUi owner) { return owner.banChoice; }
    public static TextField getReasonField(IrcUi owner) { return owner.reasonField; }
    public static void setWindowList(IrcUi owner, List list) { owner.windowList = list; }
    public static boolean isBanList(IrcUi owner) { return owner.listType == 'B'; }
    public static boolean isNotifyList(IrcUi owner) { return owner.listType == 'N'; }
    public static boolean isUserList(IrcUi owner) { return owner.listType == 'U'; }
    public static boolean isFavouriteList(IrcUi owner) { return owner.listType == 'F'; }
    public static String getDraft(IrcUi owner) { return owner.draft; }
    public static void setDraft(IrcUi owner, String draft) { owner.draft = draft; }
    public static boolean isDraftKept(IrcUi owner) { return owner.draftKept; }
    public static String getMessage(IrcUi owner) { return owner.message; }
    public static void setMessage(IrcUi owner, String message) { owner.message = message; }
    public static String getSelectedNick(IrcUi owner) { return owner.selectedNick; }
    public static String getTargetNick(IrcUi owner) { return owner.targetNick; }
    public static void setTargetNick(IrcUi owner, String nick) { owner.targetNick = nick; }
    public static String getKickChannel(IrcUi owner) { return owner.kickChannel; }
    public static String getModeChannel(IrcUi owner) { return owner.modeChannel; }
    public static String getModeNick(IrcUi owner) { return owner.modeNick; }
    public static String getModeHost(IrcUi owner) { return owner.modeHost; }
    public static String getActionPrefix(IrcUi owner) { return owner.actionPrefix; }
    public static String getActionSuffix(IrcUi owner) { return owner.actionSuffix; }
    public static boolean isKickMode(IrcUi owner) { return owner.kickMode; }
    public static void setKickMode(IrcUi owner, boolean on) { owner.kickMode = on; }
    public static boolean isBanMode(IrcUi owner) { return owner.banMode; }
    public static void setBanMode(IrcUi owner, boolean on) { owner.banMode = on; }
    public static void setActionMode(IrcUi owner, boolean on) { owner.actionMode = on; }
    public static void setMeMode(IrcUi owner, boolean on) { owner.meMode = on; }
    public static void setChoosingWindows(IrcUi owner, boolean on) { owner.choosingWindows = on; }
    public static void setSendingToWindows(IrcUi owner, boolean on) { owner.sendingToWindows = on; }
    public static void setListPending(IrcUi owner, boolean on) { owner.listPending = on; }
    public static void setListSelecting(IrcUi owner, boolean on) { owner.listSelecting = on; }
    public static void setListEditing(IrcUi owner, boolean on) { owner.listEditing = on; }
}
