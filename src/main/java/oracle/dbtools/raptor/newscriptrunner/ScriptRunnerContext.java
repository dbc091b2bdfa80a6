package oracle.dbtools.raptor.newscriptrunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.util.Logger;

/**
 * State of one script run: the settings (properties) with the defaults the commands rely on, the
 * current connection, the output stream, bind and substitution variables.
 */
public class ScriptRunnerContext {
    public static final long AUTOCOMMITOFF = 0;
    public static final long AUTOCOMMITON = -1;

    /** A TTITLE/BTITLE setting: the command that defined it. */
    public static class Title {
        private final String command;

        public Title(String command) {
            this.command = command;
        }

        public String getCommand() {
            return command;
        }
    }

    private final Map<String, Object> properties = new HashMap<>();
    private final Map<String, Bind> varMap = new HashMap<>();
    private final Map<String, String> map = new HashMap<>();
    private final Map<String, String> subVarTypeMap = new HashMap<>();
    private WrapListenBufferOutputStream out;
    private Connection conn;
    private Character substitutionTerminateChar = '.';
    private String sourceRef;
    private Title bTitle;
    private boolean bTitleFlag;

    public ScriptRunnerContext() {
        putProperty("script.runner.setlinesize", 80);
        putProperty("script.runner.setnumwidth", 10);
        putProperty("script.runner.copycommit", "0");
        putProperty("script.runner.setheadsep", "on");
        putProperty("script.runner.setheadsepchar", "|");
        putProperty("script.runner.autocommit.setting", AUTOCOMMITOFF);
        putProperty("script.runner.appinfo.arraylist", new ArrayList<String>());
        putProperty("script.runner.sqlplus.nolog", Boolean.TRUE);
        putProperty("script.runner.setcolsep", " ");
        putProperty("script.runner.setshowmode", "OFF");
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void putProperty(String key, Object value) {
        properties.put(key, value);
    }

    public void removeProperty(String key) {
        properties.remove(key);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Connection getCurrentConnection() {
        return conn;
    }

    /** Sets the connection; nolog is on exactly while there is none. */
    public void setCurrentConnection(Connection conn) {
        this.conn = conn;
        putProperty("script.runner.sqlplus.nolog", conn == null);
    }

    public WrapListenBufferOutputStream getOutputStream() {
        return out;
    }

    public void setOutputStream(WrapListenBufferOutputStream out) {
        this.out = out;
    }

    public byte[] stringToByteArrayForScriptRunnerNonStatic(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** Writes the text as it is (no newline added); a write failure is logged. */
    public void write(String s) {
        try {
            out.write(stringToByteArrayForScriptRunnerNonStatic(s));
        } catch (IOException e) {
            Logger.warn(getClass(), e);
        }
    }

    /** The character that ends a substitution variable name; null when SET CONCAT is off. */
    public Character getSubstitutionTerminateChar() {
        return substitutionTerminateChar;
    }

    public void setSubstitutionTerminateChar(Character c) {
        substitutionTerminateChar = c;
    }

    public boolean isSQLPlusClassic() {
        return Boolean.TRUE.equals(getProperty("script.runner.sqlplus.classic"));
    }

    public String getSourceRef() {
        return sourceRef;
    }

    public void setSourceRef(String sourceRef) {
        this.sourceRef = sourceRef;
    }

    /** Records a failed command in the log. */
    public void errorLog(String sourceRef, String msg, String sql) {
        Logger.fine(getClass(), sourceRef + ": " + msg + " [" + sql + "]");
    }

    /** Bind variables by upper-case name. */
    public Map<String, Bind> getVarMap() {
        return varMap;
    }

    /** Substitution variables by upper-case name. */
    public Map<String, String> getMap() {
        return map;
    }

    public Map<String, String> getSubVarTypeMap() {
        return subVarTypeMap;
    }

    public Title getBTitle() {
        return bTitle;
    }

    public boolean getBTitleFlag() {
        return bTitleFlag;
    }

    public String getBTitleCmd() {
        return bTitle == null ? null : bTitle.getCommand();
    }
}
