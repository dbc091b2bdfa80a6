package oracle.dbtools.raptor.newscriptrunner.restricted;

/**
 * Restriction level of a command: NONE is always allowed, R4 is the most restricted.
 */
public @interface Restricted {
    Level level();

    enum Level {
        NONE, R1, R2, R3, R4
    }
}
