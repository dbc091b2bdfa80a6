package oracle.dbtools.raptor.newscriptrunner;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.newscriptrunner.commands.*;

/**
 * The command listeners of the script runner. For each statement the listeners registered for its
 * subtype are asked first, then the listeners for all statements in registration order; the first
 * one whose handleEvent returns true takes it. beginEvent and endEvent go to every listener.
 */
public class CommandRegistry {
    private static final Map<SQLCommand.StmtSubType, List<CommandListener>> subTypeListeners = new EnumMap<>(
            SQLCommand.StmtSubType.class);
    private static final List<CommandListener> forAllListeners = new ArrayList<>();

    private CommandRegistry() {
    }

    /** Registers a new instance of the class for the statements of one subtype. */
    public static void addListener(Class<? extends CommandListener> c, SQLCommand.StmtSubType subType) {
        subTypeListeners.computeIfAbsent(subType, k -> new ArrayList<>()).add(create(c));
    }

    /** Registers a new instance of the class for all statements. */
    public static void addForAllStmtsListener(Class<? extends CommandListener> c) {
        forAllListeners.add(create(c));
    }

    private static CommandListener create(Class<? extends CommandListener> c) {
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(c.getName(), e);
        }
    }

    /** Every registered listener: the subtype listeners, then the listeners for all statements. */
    public static List<CommandListener> getListeners() {
        List<CommandListener> all = new ArrayList<>();
        subTypeListeners.values().forEach(all::addAll);
        all.addAll(forAllListeners);
        return all;
    }

    /** Replaces the registrations with the built-in commands. */
    public static void registerBuiltIns() {
        subTypeListeners.clear();
        forAllListeners.clear();
        addListener(ToSub.class, SQLCommand.StmtSubType.G_S_TOSUB);
        addListener(SetExitCommit.class, SQLCommand.StmtSubType.G_S_SET_EXITCOMMIT);
        addListener(SetSecuredCol.class, SQLCommand.StmtSubType.G_S_SET_SECUREDCOL);
        for (Class<? extends CommandListener> c : List.of(SetAppinfo.class, SetArraysize.class,
                SetConcat.class, SetCopyCommit.class, SetHeadsep.class, SetLinesize.class, SetNet.class,
                SetNewPage.class, SetNull.class, SetNumberwidth.class, SetOwa.class, SetShowMode.class, Show.class,
                SetLoadFormat.class, SetLoadMethod.class, SetLoad.class,
                HiddenParameters.class, SetLDAPCon.class, SetMaxRows.class, SetMaxRowsSpoolTruncate.class,
                SetPreAndPostCommands.class, SetXQuery.class)) {
            addForAllStmtsListener(c);
        }
    }

    public static void fireBeginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        for (CommandListener l : getListeners()) {
            l.beginEvent(conn, ctx, cmd);
        }
    }

    /** True when a listener took the statement. */
    public static boolean fireListenerEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        for (CommandListener l : subTypeListeners.getOrDefault(cmd.getStmtSubType(), List.of())) {
            if (l.handleEvent(conn, ctx, cmd)) {
                return true;
            }
        }
        for (CommandListener l : forAllListeners) {
            if (l.handleEvent(conn, ctx, cmd)) {
                return true;
            }
        }
        return false;
    }

    public static void fireEndEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        for (CommandListener l : getListeners()) {
            l.endEvent(conn, ctx, cmd);
        }
    }
}
