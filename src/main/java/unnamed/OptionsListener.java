/*
 * Closes the options dialog. On OK it reads the list's selection flags and hands them to
 * IrcUi.applyOptions, then it returns to the main screen and drops the list choice and form.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class OptionsListener implements CommandListener {
    private final IrcUi owner;

    public OptionsListener(IrcUi owner) {
        this.owner = owner;
    }

    public final void commandAction(Command c, Displayable d) {
        IrcUi.getManager(this.owner).dialogShown = false;
        if (c == IrcUi.getOkCommand()) {
            try {
                // The array is fixed at nine, so a longer list makes getSelectedFlags throw. Any
                // exception is printed and the dialog still closes.
                boolean[] selected = new boolean[9];
                IrcUi.getListChoice(this.owner).getSelectedFlags(selected);
                IrcUi.applyOptions(this.owner, selected);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        IrcUi.showMain(this.owner);
        IrcUi.setListChoice(this.owner, null);
        IrcUi.setListForm(this.owner, null);
    }
}
