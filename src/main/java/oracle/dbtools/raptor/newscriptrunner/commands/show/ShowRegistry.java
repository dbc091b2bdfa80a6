/*
 * Gathers the SHOW handlers afresh on each call and hands them the words of a SHOW command,
 * writing a message for each word that no handler answers. show writes the name prefix some
 * handlers ask for, then calls the handler. processShowCommand returns true in every case, so the
 * command counts as handled even when every word failed.
 */
package oracle.dbtools.raptor.newscriptrunner.commands.show;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.CommandRegistry;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * Runs SHOW: the SHOW handlers of this package, then every registered listener that is an
 * IShowCommand. Each word after SHOW is matched exactly (ignoring case) against the handlers'
 * aliases; the first handler that answers wins. SHOW ALL runs every handler that is in SHOW ALL.
 */
public class ShowRegistry {
    private static final List<IShowCommand> SHOW_COMMANDS = List.of(new ShowArraycmd(), new ShowAutocommit(),
            new ShowAutoprint(), new ShowAutorecovery(), new ShowAutotrace(), new ShowBinds(),
            new ShowBlockTerminator(), new ShowBtitle(), new ShowBuffer(), new ShowColsep());

    private ShowRegistry() {
    }

    private static List<IShowCommand> handlers() {
        // A fresh copy on each call, so listeners registered later are included and the shared
        // list is never added to.
        List<IShowCommand> handlers = new ArrayList<>(SHOW_COMMANDS);
        for (CommandListener l : CommandRegistry.getListeners()) {
            if (l instanceof IShowCommand) {
                handlers.add((IShowCommand) l);
            }
        }
        return handlers;
    }

    public static boolean processShowCommand(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        String[] words = cmd.getSql().trim().split("\\s+");
        List<IShowCommand> handlers = handlers();
        // Only the exact form "show all" lists everything; in "show all x", all is looked up like
        // any other word.
        if (words.length == 2 && words[1].equalsIgnoreCase("all")) {
            for (IShowCommand h : handlers) {
                // Each listed handler is shown under its first alias; IShowAllNeither handlers are
                // left out even when inShowAll is true.
                if (h.inShowAll() && !(h instanceof IShowAllNeither)) {
                    show(h, h.getShowAliases()[0], conn, ctx, cmd);
                }
            }
            return true;
        }
        for (int i = 1; i < words.length; i++) {
            // The key ends as UNKNOWN_OPTION when no alias matches. Otherwise the last matching
            // handler that fails decides it: NOT_CONNECTED when it needs a missing connection,
            // NOT_HANDLED when it returned false. A later handler that succeeds clears it.
            String key = "UNKNOWN_OPTION";
            for (IShowCommand h : handlers) {
                if (List.of(h.getShowAliases()).stream().anyMatch(words[i]::equalsIgnoreCase)) {
                    key = "NOT_HANDLED";
                    if (h.needsDatabase() && ctx.getCurrentConnection() == null) {
                        key = "NOT_CONNECTED";
                    } else if (show(h, words[i].toLowerCase(), conn, ctx, cmd)) {
                        key = null;
                        // The first handler that succeeds ends the search for this word, and the
                        // next word is then looked up.
                        break;
                    }
                }
            }
            if (key != null) {
                // The word fills argument {0} of the message.
                ctx.write(MessageFormat.format(Messages.getString(key), words[i]));
            }
        }
        return true;
    }

    private static boolean show(IShowCommand h, String name, Connection conn, ScriptRunnerContext ctx,
            ISQLCommand cmd) {
        // The prefix is written before handleShow, so it appears even when the handler returns
        // false.
        if (h instanceof IShowPrefixName) {
            ctx.write(name + " ");
        } else if (h instanceof IShowPrefixNameNewline) {
            ctx.write(name + "\n");
        }
        return h.handleShow(conn, ctx, cmd);
    }
}
