package unnamed;

import Xirc.XircApp;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class TextBoxListener implements CommandListener {
    public ChoiceGroup boldChoice;
    public ChoiceGroup underlineChoice;
    public String[] boldOptions;
    public String[] underlineOptions;
    private final IrcUi owner;

    public TextBoxListener(IrcUi owner) {
        this.owner = owner;
        this.boldOptions = new String[]{"Bold"};
        this.underlineOptions = new String[]{"Underline"};
    }

    public final void commandAction(Command c, Displayable d) {
        IrcUi.getManager(this.owner).dialogShown = false;
        if (c == IrcUi.getSendCommand()) {
            if (IrcUi.getTextBox(this.owner).getTitle().equals("Send to windows")) {
                IrcUi.setMessage(this.owner,IrcUi.getTextBox(this.owner).getString());
                boolean[] selected = new boolean[IrcUi.getListChoice(this.owner).size()];
                IrcUi.getListChoice(this.owner).getSelectedFlags(selected);
                for (int i = 0; i < selected.length; ++i) {
                    if (selected[i]) {
                        IrcUi.sendInput(this.owner,new StringBuffer().append("/MSG ").append(IrcUi.getWindowNames()[i]).append(" ").append(IrcUi.getMessage(this.owner)).toString());
                    }
                    selected[i] = false;
                }
                IrcUi.setListChoice(this.owner,null);
                IrcUi.setListForm(this.owner,null);
            } else if (!IrcUi.getTextBox(this.owner).getString().equals("")) {
                IrcUi.setMessage(this.owner,IrcUi.getTextBox(this.owner).getString());
                IrcUi.sendInput(this.owner,IrcUi.getMessage(this.owner));
            }
            IrcUi.showMain(this.owner);
            IrcUi.setTextBox(this.owner,null);
            return;
        }
        if (c == IrcUi.getInsertNickCommand()) {
            IrcUi.getTextBox(this.owner).insert(new StringBuffer().append(IrcUi.getSelectedNick(this.owner)).append(" ").toString(), IrcUi.getTextBox(this.owner).getCaretPosition());
            return;
        }
        if (c == IrcUi.getSendToWindowsCommand()) {
            // Keep the typed text and let the owner open the window picker
            IrcUi.setChoosingWindows(this.owner,true);
            if (IrcUi.isDraftKept(this.owner)) {
                IrcUi.setDraft(this.owner,IrcUi.getTextBox(this.owner).getString());
            }
            IrcUi.setTextBox(this.owner,null);
            IrcUi.handleCommand(this.owner, c, d);
            return;
        }
        if (c == IrcUi.getPasteCommand()) {
            if (XircApp.clipboard != "") {
                IrcUi.getTextBox(this.owner).insert(XircApp.clipboard, IrcUi.getTextBox(this.owner).getCaretPosition());
            }
            return;
        }
        if (c == IrcUi.getColourOptionsCommand()) {
            IrcUi.setColourForm(this.owner,new Form("Colour options"));
            this.boldChoice = new ChoiceGroup("Bold", ChoiceGroup.MULTIPLE, this.boldOptions, null);
            this.underlineChoice = new ChoiceGroup("Underline", ChoiceGroup.MULTIPLE, this.underlineOptions, null);
            IrcUi.setColourChoice(this.owner,new ChoiceGroup("Colours", ChoiceGroup.EXCLUSIVE, IrcUi.getColourNames(), null));
            IrcUi.getColourForm(this.owner).append(this.boldChoice);
            IrcUi.getColourForm(this.owner).append(this.underlineChoice);
            IrcUi.getColourForm(this.owner).append(IrcUi.getColourChoice(this.owner));
            IrcUi.getColourForm(this.owner).addCommand(IrcUi.getOkCommand());
            IrcUi.getColourForm(this.owner).addCommand(IrcUi.getCancelCommand());
            IrcUi.getColourForm(this.owner).setCommandListener(this);
            IrcUi.getManager(this.owner).dialogShown = true;
            IrcUi.getManager(this.owner).show(IrcUi.getColourForm(this.owner));
            return;
        }
        if (c == IrcUi.getInsertMessageCommand()) {
            IrcUi.getTextBox(this.owner).insert(IrcUi.getMessage(this.owner), IrcUi.getTextBox(this.owner).getCaretPosition());
            return;
        }
        if (c == IrcUi.getColourCodeCommand()) {
            IrcUi.getTextBox(this.owner).insert("%C", IrcUi.getTextBox(this.owner).getCaretPosition());
            return;
        }
        if (c == IrcUi.getBoldCommand()) {
            IrcUi.getTextBox(this.owner).insert("%B", IrcUi.getTextBox(this.owner).getCaretPosition());
            return;
        }
        if (c == IrcUi.getUnderlineCommand()) {
            IrcUi.getTextBox(this.owner).insert("%U", IrcUi.getTextBox(this.owner).getCaretPosition());
            return;
        }
        if (c == IrcUi.getReverseCommand()) {
            IrcUi.getTextBox(this.owner).insert("%R", IrcUi.getTextBox(this.owner).getCaretPosition());
            return;
        }
        if (c == IrcUi.getCancelCommand()) {
            if (IrcUi.isDraftKept(this.owner)) {
                IrcUi.setDraft(this.owner,IrcUi.getTextBox(this.owner).getString());
            }
            if (IrcUi.getTextBox(this.owner).getTitle().equals("Add") || IrcUi.getTextBox(this.owner).getTitle().equals("Edit")) {
                IrcUi.getManager(this.owner).show(IrcUi.getListForm(this.owner));
                IrcUi.setTextBox(this.owner,null);
            } else if (IrcUi.getTextBox(this.owner).getTitle().equals("Away status msg")) {
                ScreenManager.away = false;
                IrcUi.showMain(this.owner);
                IrcUi.setTextBox(this.owner,null);
            } else if (IrcUi.getColourForm(this.owner) != null) {
                IrcUi.getManager(this.owner).dialogShown = true;
                IrcUi.getManager(this.owner).show(IrcUi.getTextBox(this.owner));
                IrcUi.setColourForm(this.owner,null);
            } else {
                IrcUi.showMain(this.owner);
                IrcUi.setTextBox(this.owner,null);
            }
            IrcUi.setKickMode(this.owner,false);
            IrcUi.setBanMode(this.owner,false);
            IrcUi.setActionMode(this.owner,false);
            IrcUi.setChoosingWindows(this.owner,false);
            return;
        }
        if (c == IrcUi.getMeCommand()) {
            IrcUi.sendInput(this.owner,new StringBuffer().append("/ME ").append(IrcUi.getTextBox(this.owner).getString()).toString());
            IrcUi.setMeMode(this.owner,false);
            return;
        }
        if (c == IrcUi.getTopicCommand()) {
            String title = IrcUi.getTextBox(this.owner).getTitle();
            if (title.equals("Action")) {
                IrcUi.sendInput(this.owner,new StringBuffer().append("/TOPIC ").append(IrcUi.getActionPrefix(this.owner)).append(IrcUi.getTextBox(this.owner).getString()).append("\u0002")
                        .append(IrcUi.getActionSuffix(this.owner)).toString());
                IrcUi.setActionMode(this.owner,false);
            }
            return;
        }
        if (c != IrcUi.getOkCommand()) {
            return;
        }
        String title = IrcUi.getTextBox(this.owner).getTitle();
        if (title.startsWith("Topic for ") && IrcUi.getColourForm(this.owner) == null) {
            IrcUi.sendInput(this.owner,new StringBuffer().append("/TOPIC ").append(IrcUi.getTextBox(this.owner).getString()).toString());
            IrcUi.showMain(this.owner);
            IrcUi.setTextBox(this.owner,null);
            return;
        }
        if (IrcUi.getColourForm(this.owner) != null) {
            // Insert the formatting codes chosen on the colour form
            boolean[] selected = new boolean[this.boldChoice.size()];
            this.boldChoice.getSelectedFlags(selected);
            if (selected[0]) {
                IrcUi.getTextBox(this.owner).insert("%B", IrcUi.getTextBox(this.owner).getCaretPosition());
            }
            selected = new boolean[this.underlineChoice.size()];
            this.underlineChoice.getSelectedFlags(selected);
            if (selected[0]) {
                IrcUi.getTextBox(this.owner).insert("%U", IrcUi.getTextBox(this.owner).getCaretPosition());
            }
            IrcUi.getTextBox(this.owner).insert(new StringBuffer().append("%C").append(IrcUi.getColourChoice(this.owner).getSelectedIndex()).toString(), IrcUi.getTextBox(this.owner).getCaretPosition());
            IrcUi.getManager(this.owner).dialogShown = true;
            IrcUi.getManager(this.owner).show(IrcUi.getTextBox(this.owner));
            IrcUi.setColourForm(this.owner,null);
            return;
        }
        if (IrcUi.getTextBox(this.owner).getString().trim().equals("")) {
            return;
        }
        if (title.equals("Join channel")) {
            String textInput = IrcUi.getTextBox(this.owner).getString();
            if (!IrcUtils.isChannelName(textInput)) {
                textInput = new StringBuffer().append("#").append(textInput).toString();
            }
            IrcUi.showMain(this.owner);
            XircApp.writeLine(new StringBuffer().append("JOIN ").append(textInput).toString());
            IrcUi.getManager(this.owner).addChannel(textInput);
            IrcUi.setTextBox(this.owner,null);
            return;
        }
        if (title.equals("Reason") && IrcUi.isKickMode(this.owner) && IrcUi.isBanMode(this.owner)) {
            String textInput = IrcUi.getTextBox(this.owner).getString();
            XircApp.writeLine(new StringBuffer().append("MODE ").append(IrcUi.getKickChannel(this.owner)).append(" +b-o ").append(IrcUi.getTargetNick(this.owner)).append(" ").append(IrcUi.getTargetNick(this.owner)).toString());
            IrcUi.sendInput(this.owner,new StringBuffer().append("/KICK ").append(IrcUi.getKickChannel(this.owner)).append(" ").append(IrcUi.getTargetNick(this.owner)).append(" ").append(textInput).append("\u00033,0").toString());
            IrcUi.showMain(this.owner);
            IrcUi.setTextBox(this.owner,null);
            IrcUi.setKickMode(this.owner,false);
            IrcUi.setBanMode(this.owner,false);
            return;
        }
        if (title.equals("Reason") && !IrcUi.isBanMode(this.owner) && IrcUi.isKickMode(this.owner)) {
            String textInput = IrcUi.getTextBox(this.owner).getString();
            IrcUi.sendInput(this.owner,new StringBuffer().append("/KICK ").append(IrcUi.getKickChannel(this.owner)).append(" ").append(IrcUi.getTargetNick(this.owner)).append(" ").append(textInput).append("\u00033,0").toString());
            IrcUi.showMain(this.owner);
            IrcUi.setTextBox(this.owner,null);
            IrcUi.setKickMode(this.owner,false);
            IrcUi.setBanMode(this.owner,false);
            return;
        }
        if (title.equals("Action")) {
            IrcUi.sendInput(this.owner,new StringBuffer().append("/ME ").append(IrcUi.getActionPrefix(this.owner)).append(IrcUi.getTextBox(this.owner).getString()).append("\u0002").append(IrcUi.getActionSuffix(this.owner)).toString());
            IrcUi.setActionMode(this.owner,false);
            return;
        }
        if (title.equals("Who was")) {
            XircApp.writeLine(new StringBuffer().append("WHOWAS ").append(IrcUi.getTextBox(this.owner).getString()).toString());
            IrcUi.showMain(this.owner);
            IrcUi.setTextBox(this.owner,null);
            return;
        }
        if (title.equals("Change nick")) {
            String textInput = IrcUi.getTextBox(this.owner).getString();
            XircApp.writeLine(new StringBuffer().append("NICK ").append(textInput).toString());
            IrcUi.getManager(this.owner).nick = textInput;
            if (textInput.equals(IrcConfig.nick) && !IrcConfig.password.equals("")) {
                XircApp.writeLine(new StringBuffer().append("NICKSERV IDENTIFY ").append(IrcConfig.password).toString());
            }
            IrcUi.showMain(this.owner);
            IrcUi.setTextBox(this.owner,null);
            return;
        }
        if (title.equals("Query")) {
            String textInput = IrcUi.getTextBox(this.owner).getString();
            IrcUi.getManager(this.owner).show(IrcUi.getManager(this.owner).openQuery(textInput));
            IrcUi.showMain(this.owner);
            IrcUi.setTextBox(this.owner,null);
            return;
        }
        if (title.equals("Quit Msg")) {
            String quitMsg = IrcUi.getTextBox(this.owner).getString();
            ScreenManager.setQuitMessage(quitMsg);
            IrcUi.sendInput(this.owner,new StringBuffer().append("/QUIT ").append(quitMsg).toString());
            IrcUi.showMain(this.owner);
            IrcUi.setTextBox(this.owner,null);
            IrcUi.getManager(this.owner).disconnect();
            IrcUi.getManager(this.owner).closeAll();
            return;
        }
        if (title.equals("Part Msg")) {
            String partMsg = IrcUi.getTextBox(this.owner).getString();
            IrcUi.sendInput(this.owner,new StringBuffer().append("/Part ").append(IrcUi.getCurrentTarget(this.owner)).append(" ").append(partMsg).toString());
            IrcUi.showMain(this.owner);
            IrcUi.setTextBox(this.owner,null);
            return;
        }
        if (title.equals("Type a reg nick")) {
            String nick = IrcUi.getTextBox(this.owner).getString();
            IrcUi.setTextBox(this.owner,null);
            IrcUi.showMain(this.owner);
            IrcUi.setTargetNick(this.owner,nick);
            IrcUi.setTextBox(this.owner,new TextBox("Send Memo"," ",500,TextField.ANY));
            IrcUi.getTextBox(this.owner).addCommand(IrcUi.getOkCommand());
            IrcUi.getTextBox(this.owner).addCommand(IrcUi.getCancelCommand());
            IrcUi.getTextBox(this.owner).setCommandListener(this);
            IrcUi.getManager(this.owner).dialogShown = true;
            IrcUi.getManager(this.owner).show(IrcUi.getTextBox(this.owner));
            return;
        }
        if (title.equals("Send Memo")) {
            String memo = IrcUi.getTextBox(this.owner).getString();
            IrcUi.sendInput(this.owner,new StringBuffer().append("/ms send ").append(IrcUi.getTargetNick(this.owner)).append(" :").append(memo).toString());
            IrcUi.showMain(this.owner);
            IrcUi.setTargetNick(this.owner,"");
            IrcUi.setTextBox(this.owner,null);
            return;
        }
        if (title.equals("Away status msg")) {
            ScreenManager.awayMessage = IrcUi.getTextBox(this.owner).getString();
            IrcUi.sendInput(this.owner,new StringBuffer().append("/AWAY ").append(ScreenManager.awayMessage).toString());
            if (ScreenManager.awayNickSuffix != "") {
                XircApp.writeLine(new StringBuffer().append("NICK ").append(IrcUi.getManager(this.owner).nick).append(ScreenManager.awayNickSuffix).toString());
            }
            IrcUi.showMain(this.owner);
            IrcUi.setTextBox(this.owner,null);
            return;
        }
        if (title.equals("Add")) {
            String textInput = IrcUi.getTextBox(this.owner).getString();
            if (IrcUi.isBanList(this.owner)) {
                XircApp.writeLine(new StringBuffer().append("MODE ").append(IrcUi.getCurrentTarget(this.owner)).append(" +b ").append(textInput).toString());
                IrcUi.getListChoice(this.owner).append(textInput, null);
            } else if (IrcUi.isNotifyList(this.owner)) {
                IrcUi.getManager(this.owner).addNotify(textInput);
                Vector entries = IrcUi.getManager(this.owner).notifyList;
                while (IrcUi.getListChoice(this.owner).size() > 0) {
                    IrcUi.getListChoice(this.owner).delete(0);
                }
                for (int i = 0; i < entries.size(); ++i) {
                    IrcUi.getListChoice(this.owner).append((String)entries.elementAt(i), null);
                }
                IrcUi.getManager(this.owner).getStatusWindow().printLine(new StringBuffer().append(textInput).append(" added to notify list").toString());
                XircApp.writeLine(new StringBuffer().append("WATCH +").append(textInput).toString());
            } else if (IrcUi.isUserList(this.owner)) {
                IrcUi.getManager(this.owner).addUser(textInput);
                Vector entries = IrcUi.getManager(this.owner).users;
                while (IrcUi.getListChoice(this.owner).size() > 0) {
                    IrcUi.getListChoice(this.owner).delete(0);
                }
                for (int i = 0; i < entries.size(); ++i) {
                    IrcUi.getListChoice(this.owner).append((String)entries.elementAt(i), null);
                }
            } else if (IrcUi.isFavouriteList(this.owner)) {
                IrcUi.getManager(this.owner).addFavourite(textInput);
                IrcUi.getManager(this.owner).saveFavourites();
                Vector entries = IrcUi.getManager(this.owner).favourites;
                while (IrcUi.getListChoice(this.owner).size() > 0) {
                    IrcUi.getListChoice(this.owner).delete(0);
                }
                for (int i = 0; i < entries.size(); ++i) {
                    IrcUi.getListChoice(this.owner).append((String)entries.elementAt(i), null);
                }
            }
            IrcUi.getManager(this.owner).show(IrcUi.getListForm(this.owner));
            return;
        }
        if (!title.equals("Edit")) {
            return;
        }
        String textInput = IrcUi.getTextBox(this.owner).getString();
        if (textInput.trim().equals("")) {
            return;
        }
        boolean[] selected = null;
        if (IrcUi.usesSecondChoice(this.owner)) {
            selected = new boolean[IrcUi.getSecondChoice(this.owner).size()];
            IrcUi.getSecondChoice(this.owner).getSelectedFlags(selected);
        } else {
            selected = new boolean[IrcUi.getListChoice(this.owner).size()];
            IrcUi.getListChoice(this.owner).getSelectedFlags(selected);
        }
        // Only the first selected entry is replaced
        for (int i = 0; i < selected.length; ++i) {
            if (selected[i]) {
                if (IrcUi.isBanList(this.owner)) {
                    XircApp.writeLine(new StringBuffer().append("MODE ").append(IrcUi.getCurrentTarget(this.owner)).append(" -b ").append(IrcUi.getListChoice(this.owner).getString(i)).toString());
                    XircApp.writeLine(new StringBuffer().append("MODE ").append(IrcUi.getCurrentTarget(this.owner)).append(" +b ").append(textInput).toString());
                    IrcUi.getListChoice(this.owner).set(i, textInput, null);
                    break;
                }
                if (IrcUi.usesSecondChoice(this.owner) && IrcConfig.secondChoiceEditable) {
                    IrcUi.getSecondChoice(this.owner).set(i, textInput, null);
                    break;
                }
                if (IrcUi.isNotifyList(this.owner)) {
                    IrcUi.getListChoice(this.owner).set(i, textInput, null);
                    IrcUi.getManager(this.owner).setEntry(i, textInput, 'N');
                    IrcUi.getManager(this.owner).saveNotifyList();
                    break;
                }
                IrcUi.getListChoice(this.owner).set(i, textInput, null);
                IrcUi.getManager(this.owner).setEntry(i, textInput, 'F');
                IrcUi.getManager(this.owner).saveFavourites();
                break;
            }
        }
        IrcUi.getManager(this.owner).show(IrcUi.getListForm(this.owner));
    }
}
