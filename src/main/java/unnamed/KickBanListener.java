package unnamed;

import Xirc.XircApp;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class KickBanListener implements CommandListener {
    private final IrcUi owner;

    public KickBanListener(IrcUi owner) {
        this.owner = owner;
    }

    public final void commandAction(Command c, Displayable d) {
        boolean[] selected = new boolean[IrcUi.getKickChoice(this.owner).size()];
        IrcUi.getKickChoice(this.owner).getSelectedFlags(selected);
        String prefix = new StringBuffer().append("MODE ").append(IrcUi.getModeChannel(this.owner)).append(" +").toString();
        boolean[] selected_2 = new boolean[IrcUi.getBanChoice(this.owner).size()];
        IrcUi.getBanChoice(this.owner).getSelectedFlags(selected_2);
        // One "b" mode letter per selected ban mask
        for (int i = 0; i < selected_2.length; ++i) {
            if (selected_2[i]) {
                prefix = new StringBuffer().append(prefix).append("b").toString();
            }
        }
        IrcUi.getManager(this.owner).dialogShown = false;
        String user;
        if (c == IrcUi.getOkCommand()) {
            XircApp.writeLine(new StringBuffer().append("MODE ").append(IrcUi.getModeChannel(this.owner)).append(" -o ").append(IrcUi.getModeNick(this.owner)).toString());
            if (selected_2[2]) {
                user = IrcUtils.getIdent(IrcUi.getModeHost(this.owner)) + "@" + IrcUi.getModeHost(this.owner).substring(IrcUi.getModeHost(this.owner).indexOf("@") + 1);
                prefix = new StringBuffer().append(prefix).append(" *!*").append(user).toString();
            }
            if (selected_2[0]) {
                prefix = new StringBuffer().append(prefix).append(" ").append(IrcUi.getModeNick(this.owner)).toString();
            }
            if (selected_2[1]) {
                prefix = new StringBuffer().append(prefix).append(" *!*@*").append(IrcUi.getModeHost(this.owner).substring(IrcUi.getModeHost(this.owner).indexOf("@") + 1)).toString();
            }
            XircApp.writeLine(prefix);
        }
        if (c == IrcUi.getOkCommand() && selected[0]) {
            XircApp.writeLine(new StringBuffer().append("KICK ").append(IrcUi.getModeChannel(this.owner)).append(" ").append(IrcUi.getModeNick(this.owner)).append(" :").append(IrcUi.getReasonField(this.owner).getString()).toString());
        }
        IrcUi.showMain(this.owner);
        IrcUi.setKickChoice(this.owner, (ChoiceGroup)null);
    }
}
