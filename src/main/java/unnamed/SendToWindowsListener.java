/*
 * Handles the window picker. Send opens a 500-character text box, seeded with the saved draft and
 * carrying formatting and send commands, and hands it to a new TextBoxListener. Close clears all
 * picker state and returns to the main screen. The list choice is kept on Send because
 * TextBoxListener later reads its ticked windows to address each message.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class SendToWindowsListener implements CommandListener {
    private final IrcUi owner;

    public SendToWindowsListener(IrcUi owner) {
        this.owner = owner;
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == IrcUi.getSendCommand()) {
            // The title must stay 'Send to windows', because TextBoxListener compares it to decide
            // whether Send messages the ticked windows.
            IrcUi.setTextBox(this.owner,new TextBox("Send to windows", IrcUi.getDraft(this.owner), 500, TextField.ANY));
            IrcUi.getTextBox(this.owner).addCommand(IrcUi.getCancelCommand());
            IrcUi.getTextBox(this.owner).addCommand(IrcUi.getColourCodeCommand());
            IrcUi.getTextBox(this.owner).addCommand(IrcUi.getBoldCommand());
            IrcUi.getTextBox(this.owner).addCommand(IrcUi.getUnderlineCommand());
            IrcUi.getTextBox(this.owner).addCommand(IrcUi.getReverseCommand());
            IrcUi.getTextBox(this.owner).addCommand(IrcUi.getColourOptionsCommand());
            IrcUi.getTextBox(this.owner).addCommand(IrcUi.getSendCommand());
            IrcUi.setListForm(this.owner,null);
            IrcUi.getTextBox(this.owner).setCommandListener(new TextBoxListener(this.owner));
            // Stays true while the text box is up. TextBoxListener resets it at the start of every
            // command it receives.
            IrcUi.getManager(this.owner).dialogShown = true;
            IrcUi.getManager(this.owner).show(IrcUi.getTextBox(this.owner));
            IrcUi.setSendingToWindows(this.owner, true);
        } else if (c == IrcUi.getCloseCommand()) {
            // Close resets the shared list, the list choice and form, the window list and every
            // list-mode flag before leaving dialog mode.
            IrcUi.setSharedList(null);
            IrcUi.setListChoice(this.owner,null);
            IrcUi.setListPending(this.owner,false);
            IrcUi.setListSelecting(this.owner,false);
            IrcUi.setListEditing(this.owner,false);
            IrcUi.setListForm(this.owner,null);
            IrcUi.setWindowList(this.owner,null);
            IrcUi.getManager(this.owner).dialogShown = false;
            IrcUi.showMain(this.owner);
        }
    }
}
