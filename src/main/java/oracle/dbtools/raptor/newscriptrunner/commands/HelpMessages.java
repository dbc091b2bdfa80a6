/*
 * Gives static access to the HelpMessages bundle. A single instance, built with this class's
 * loader when the class loads, answers getString.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Texts of the oracle.dbtools.raptor.newscriptrunner.commands.HelpMessages bundle.
 */
public class HelpMessages extends MessagesBase {
    private static final HelpMessages INSTANCE = new HelpMessages();

    private HelpMessages() {
        super("oracle.dbtools.raptor.newscriptrunner.commands.HelpMessages", HelpMessages.class.getClassLoader());
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }
}
