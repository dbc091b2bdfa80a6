/*
 * Gives static access to the ScriptRunnerDbArb message bundle. A single instance, created with
 * this class's loader when the class loads, answers getString for plain texts and format for texts
 * with arguments.
 */
package oracle.dbtools.raptor.newscriptrunner;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Texts of the oracle.dbtools.raptor.newscriptrunner.ScriptRunnerDbArb bundle.
 */
public class ScriptRunnerDbArb extends MessagesBase {
    private static final ScriptRunnerDbArb INSTANCE = new ScriptRunnerDbArb();

    private ScriptRunnerDbArb() {
        super("oracle.dbtools.raptor.newscriptrunner.ScriptRunnerDbArb", ScriptRunnerDbArb.class.getClassLoader());
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    public static String format(String key, Object... arguments) {
        return INSTANCE.formatImpl(key, arguments);
    }
}
