package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class OptionsListener implements CommandListener {
    private final IrcUi owner;

    public OptionsListener(IrcUi owner) {
        this.owner = owner;
    }

    public final void commandAction(Command c, Displayable d) {
        IrcUi.getManager(this.owner).dialogShown = false;
        if (c == IrcUi.getOkCommand()) {
            try {
                boolean[] selected = new boolean[9];
                IrcUi.getListChoice(this.owner).getSelectedFlags(selected);
                IrcUi.applyOptions(this.owner, selected);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        IrcUi.showMain(this.owner);
        IrcUi.setListChoice(this.owner, (ChoiceGroup)null);
        IrcUi.setListForm(this.owner, (Form)null);
    }
}
