/*
 * Checks IRC channel prefixes and pulls the ident out of a user mask.
 */
package unnamed;

public final class IrcUtils {
    public static boolean isChannelName(String name) {
        return name.startsWith("#") || name.startsWith("&");
    }

    /** The ident of nick!~ident@host or ~ident@host, without its "~". */
    public static String getIdent(String mask) {
        // With no '!', indexOf gives -1, so the ident starts at index 0.
        String ident = mask.substring(mask.indexOf('!') + 1, mask.indexOf('@'));
        return ident.startsWith("~") ? ident.substring(1) : ident;
    }
}
