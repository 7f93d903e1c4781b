package unnamed;

import javax.microedition.lcdui.Form;

/** The status, a channel's or a query's window: the lines shown in it, newest last. */
public final class Window extends Form {
    public String lastLine = "";

    public Window(String title) {
        super(title);
    }

    public void printLine(String line) {
        this.lastLine = line;
        append(new StringBuffer().append(line).append("\n").toString());
    }
}
