/*
 * Gives static access to this package's Messages bundle. A single instance, built with this
 * class's loader at class load, answers getString.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Texts of the oracle.dbtools.raptor.newscriptrunner.commands.Messages bundle.
 */
public class Messages extends MessagesBase {
    private static final Messages INSTANCE = new Messages();

    private Messages() {
        super("oracle.dbtools.raptor.newscriptrunner.commands.Messages", Messages.class.getClassLoader());
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }
}
