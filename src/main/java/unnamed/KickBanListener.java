/*
 * Turns the kick/ban dialog for one nick on one channel into raw IRC lines sent through
 * XircApp.writeLine. The ban flags are read first to build one mode letter per ticked box. On OK
 * the target is deopped, the ban masks are appended and the MODE line is sent, followed by a KICK
 * when the first kick option is ticked. Any other command only closes the dialog, and both paths
 * return to the main screen and drop the kick choice.
 */
package unnamed;

import Xirc.XircApp;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class KickBanListener implements CommandListener {
    private final IrcUi owner;

    public KickBanListener(IrcUi owner) {
        this.owner = owner;
    }

    public final void commandAction(Command c, Displayable d) {
        boolean[] kickSelected = new boolean[IrcUi.getKickChoice(this.owner).size()];
        IrcUi.getKickChoice(this.owner).getSelectedFlags(kickSelected);
        String modeLine = new StringBuffer().append("MODE ").append(IrcUi.getModeChannel(this.owner)).append(" +").toString();
        boolean[] banSelected = new boolean[IrcUi.getBanChoice(this.owner).size()];
        IrcUi.getBanChoice(this.owner).getSelectedFlags(banSelected);
        // One "b" mode letter per selected ban mask
        for (int i = 0; i < banSelected.length; ++i) {
            if (banSelected[i]) {
                modeLine = new StringBuffer().append(modeLine).append("b").toString();
            }
        }
        // The dialog flag is cleared for every command, before any line is sent.
        IrcUi.getManager(this.owner).dialogShown = false;
        String user;
        if (c == IrcUi.getOkCommand()) {
            // The deop is sent on OK whatever boxes are ticked, ahead of the ban and the kick.
            XircApp.writeLine(new StringBuffer().append("MODE ").append(IrcUi.getModeChannel(this.owner)).append(" -o ").append(IrcUi.getModeNick(this.owner)).toString());
            // Masks are appended in the order option 2, 0, 1, one per ticked box, so they match
            // the letters in count. The ban group must hold at least three items.
            if (banSelected[2]) {
                // The host part is everything after the first '@' in the stored host, prefixed by
                // the ident from IrcUtils.
                user = IrcUtils.getIdent(IrcUi.getModeHost(this.owner)) + "@" + IrcUi.getModeHost(this.owner).substring(IrcUi.getModeHost(this.owner).indexOf("@") + 1);
                modeLine = new StringBuffer().append(modeLine).append(" *!*").append(user).toString();
            }
            if (banSelected[0]) {
                modeLine = new StringBuffer().append(modeLine).append(" ").append(IrcUi.getModeNick(this.owner)).toString();
            }
            // With host 'u@h' and options 0 and 1 ticked, the line becomes 'MODE #c +bb nick
            // *!*@h'.
            if (banSelected[1]) {
                modeLine = new StringBuffer().append(modeLine).append(" *!*@*").append(IrcUi.getModeHost(this.owner).substring(IrcUi.getModeHost(this.owner).indexOf("@") + 1)).toString();
            }
            XircApp.writeLine(modeLine);
        }
        // Sent after the MODE line. The reason follows ' :' as the trailing IRC parameter, so it
        // may contain spaces.
        if (c == IrcUi.getOkCommand() && kickSelected[0]) {
            XircApp.writeLine(new StringBuffer().append("KICK ").append(IrcUi.getModeChannel(this.owner)).append(" ").append(IrcUi.getModeNick(this.owner)).append(" :").append(IrcUi.getReasonField(this.owner).getString()).toString());
        }
        IrcUi.showMain(this.owner);
        IrcUi.setKickChoice(this.owner, null);
    }
}
