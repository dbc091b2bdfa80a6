package oracle.dbtools.raptor.newscriptrunner.commands;

/**
 * Builds the lines that STORE SET writes for the settings.
 */
public class StoreRegistry {
    private StoreRegistry() {
    }

    /** "set name value", e.g. getCommand("arraysize ", "15") gives "set arraysize 15". */
    public static String getCommand(String name, String value) {
        return "set " + name.trim() + " " + value;
    }
}
