/*
 * Handles the commands of the favourites list and of its clear-all alert. Open and Delete read the
 * list's selection flags into an array sized by the manager's entry count and pass it to the
 * manager. Clear All shows a warning alert whose OK and Cancel come back to this same listener,
 * and the confirmPending flag ties that alert to the next command. Every path except showing the
 * alert, or going back to the list after a non-OK answer, ends at the shared teardown at the
 * bottom.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class FavouritesListener
implements CommandListener {
    private final IrcUi owner;
    /**
     * Set while the clear-all alert is up. The next command other than Cancel is taken as the
     * answer, and only OK clears the list.
     */
    private boolean confirmPending;

    public FavouritesListener(IrcUi owner) {
        this.owner = owner;
        this.confirmPending = false;
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == IrcUi.getOpenCommand()) {
            // getSelectedFlags needs an array at least as long as the list, so the manager's entry
            // count is assumed to be no smaller than the list's size.
            boolean[] selected = new boolean[IrcUi.getManager(this.owner).getEntryCount()];
            IrcUi.getListChoice(this.owner).getSelectedFlags(selected);
            IrcUi.getManager(this.owner).openSelected(selected);
        } else if (c == IrcUi.getDeleteCommand()) {
            boolean[] selected = new boolean[IrcUi.getManager(this.owner).getEntryCount()];
            IrcUi.getListChoice(this.owner).getSelectedFlags(selected);
            // One flag snapshot drives both the manager removal and the list deletion below, so
            // both drop the same positions.
            IrcUi.getManager(this.owner).removeSelected(selected);
            // Delete from the end so the remaining indices stay valid
            for (int i = selected.length - 1; i >= 0; --i) {
                if (!selected[i]) continue;
                IrcUi.getListChoice(this.owner).delete(i);
            }
        } else {
            if (c == IrcUi.getClearAllCommand()) {
                Alert confirm = new Alert("Clear all", "Are you sure ?", null, AlertType.WARNING);
                confirm.addCommand(IrcUi.getOkCommand());
                confirm.addCommand(IrcUi.getCancelCommand());
                confirm.setCommandListener(this);
                IrcUi.getManager(this.owner).show(confirm);
                // Returns here so the list form and choice survive while the alert is shown, since
                // the teardown below would discard them.
                this.confirmPending = true;
                return;
            }
            // Cancel is tested before confirmPending, so it leaves that flag unchanged, and it
            // then also runs the shared teardown below.
            if (c == IrcUi.getCancelCommand()) {
                IrcUi.setListChoice(this.owner,null);
                IrcUi.setListForm(this.owner,null);
                IrcUi.getManager(this.owner).dialogShown = false;
                IrcUi.showMain(this.owner);
            } else if (this.confirmPending) {
                this.confirmPending = false;
                // Any answer other than OK goes back to the list form with nothing cleared and
                // skips the teardown.
                if (c != IrcUi.getOkCommand()) {
                    IrcUi.getManager(this.owner).show(IrcUi.getListForm(this.owner));
                    return;
                }
                IrcUi.getManager(this.owner).clearAll();
            }
        }
        // Shared teardown: leaves dialog mode, returns to the main screen and drops the list
        // choice, list form and text box.
        IrcUi.getManager(this.owner).dialogShown = false;
        IrcUi.showMain(this.owner);
        IrcUi.setListChoice(this.owner,null);
        IrcUi.setListForm(this.owner,null);
        IrcUi.setTextBox(this.owner,null);
    }
}
