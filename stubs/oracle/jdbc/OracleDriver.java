/*
 * Stand-in (stubs/) for the database vendor's JDBC driver oracle.jdbc.OracleDriver. It accepts
 * jdbc:oracle:thin: URLs (@host:port/service, @//host:port/service, @host:port:SID) and opens an H2
 * database in its compatibility mode (MODE below) named after the service or SID (host and port are only
 * reported): in memory, one per name and process, or, with -Doracle.standin.dir=FOLDER, a file in
 * that folder that several programs share. The user (upper-cased) is created with the given password
 * on first use and gets a schema of the same name, made current. The seed script standin-seed.sql
 * (dictionary views, SYS_CONTEXT, DBMS_METADATA.GET_DDL) runs once per database.
 */
package oracle.jdbc;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDriver implements Driver {
    /** System property naming a folder for database files shared between programs. */
    public static final String DIR_PROPERTY = "oracle.standin.dir";

    private static final Pattern URL = Pattern.compile("jdbc:oracle:thin:@(?://)?([^:/]+)(?::(\\d+))?[:/]([\\w.$#-]+)");
    private static final Pattern POSIX = Pattern.compile("\\[:(alpha|digit|alnum|upper|lower|space|punct):]");
    private static final Pattern NAME = Pattern.compile("[A-Za-z][\\w$#]*");
    private static final Driver H2 = new org.h2.Driver();
    private static final ClassLoader LOADER = OracleConnection.class.getClassLoader();
    private static final List<Class<?>> WRAPPED = List.of(Statement.class, PreparedStatement.class, CallableStatement.class,
            ResultSet.class, ResultSetMetaData.class);
    /** One open administrator connection per database keeps it alive and creates users. */
    private static final Map<String, Connection> ADMIN = new HashMap<>();

    static {
        // H2's AUTO_SERVER (shared files) listens and connects on the loopback address only.
        if (System.getProperty("h2.bindAddress") == null) {
            System.setProperty("h2.bindAddress", "127.0.0.1");
        }
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Matcher m = URL.matcher(url);
        if (!m.matches()) {
            throw new SQLException("Stand-in driver: unsupported URL " + url, "08001");
        }
        String user = info.getProperty("user", "");
        if (!NAME.matcher(user).matches()) {
            throw new SQLException("Stand-in driver: invalid user name '" + user + "'", "28000");
        }
        user = user.toUpperCase(Locale.ROOT);
        String password = info.getProperty("password", "");
        String db = m.group(3).toLowerCase(Locale.ROOT);
        String dir = System.getProperty(DIR_PROPERTY);
        String base = "jdbc:h2:" + (dir == null ? "mem:" + db : new File(dir, db).getAbsolutePath() + ";AUTO_SERVER=TRUE")
                + ";MODE=Oracle";
        prepare(base, user, password);
        Properties h2 = new Properties();
        h2.setProperty("user", user);
        h2.setProperty("password", password);
        Connection conn = H2.connect(base + ";NON_KEYWORDS=CURRENT_SCHEMA;SCHEMA=" + user + ";SCHEMA_SEARCH_PATH=" + user + ",SYS,PUBLIC", h2);
        Properties props = new Properties();
        props.setProperty("user", user);
        props.setProperty("database", m.group(1) + ":" + (m.group(2) == null ? "1521" : m.group(2)) + "/" + m.group(3));
        int[] prefetch = {10};
        Connection[] outer = new Connection[1];
        outer[0] = (Connection) Proxy.newProxyInstance(LOADER, new Class<?>[] {OracleConnection.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "setDefaultRowPrefetch":
                    prefetch[0] = (Integer) args[0];
                    return null;
                case "getDefaultRowPrefetch":
                    return prefetch[0];
                case "getProperties":
                    return props;
                default:
                    return call(conn, conn, outer[0], proxy, method, args);
            }
        });
        return outer[0];
    }

    /** A proxy of a JDBC object of the H2 connection conn, so that statements and results lead back to outer. */
    private static Object wrap(Object target, Class<?> type, Connection conn, Connection outer) {
        if (target == conn) {
            return outer;
        }
        if (target == null || !WRAPPED.contains(type)) {
            return target;
        }
        return Proxy.newProxyInstance(LOADER, new Class<?>[] {type}, (proxy, method, args) -> call(target, conn, outer, proxy, method, args));
    }

    private static Object call(Object target, Connection conn, Connection outer, Object proxy, Method method, Object[] args) throws Throwable {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
        }
        // The database's regular expressions know POSIX classes such as [:upper:]; H2's (Java's) write \p{Upper}.
        String name = method.getName();
        if ((target instanceof Connection || target instanceof Statement) && args != null && args[0] instanceof String
                && (name.startsWith("prepare") || name.startsWith("execute") || name.equals("addBatch"))) {
            args = args.clone();
            args[0] = POSIX.matcher((String) args[0]).replaceAll(m -> Matcher.quoteReplacement(
                    "\\p{" + Character.toUpperCase(m.group(1).charAt(0)) + m.group(1).substring(1) + "}"));
        }
        // H2 labels the pseudo-column USER as CURRENT_USER; the database labels it USER.
        if (target instanceof ResultSet && args != null && "USER".equalsIgnoreCase(String.valueOf(args[0]))) {
            try {
                ((ResultSet) target).findColumn("USER");
            } catch (SQLException e) {
                args = args.clone();
                args[0] = "CURRENT_USER";
            }
        }
        Object result;
        try {
            result = method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        if (target instanceof ResultSetMetaData && "CURRENT_USER".equals(result)) {
            return "USER";
        }
        return wrap(result, method.getReturnType(), conn, outer);
    }

    /** Opens the database (seeding it when new) and creates the user and its schema if missing. */
    private static synchronized void prepare(String base, String user, String password) throws SQLException {
        Connection admin = ADMIN.get(base);
        if (admin == null) {
            Properties sys = new Properties();
            sys.setProperty("user", "SYS");
            sys.setProperty("password", "");
            admin = H2.connect(base, sys);
            try (ResultSet rs = admin.getMetaData().getTables(null, "SYS", "ALL_ARGUMENTS", null);
                    Statement st = admin.createStatement()) {
                if (!rs.next()) {
                    st.execute("RUNSCRIPT FROM 'classpath:/oracle/jdbc/standin-seed.sql'");
                }
            }
            ADMIN.put(base, admin);
        }
        try (PreparedStatement ps = admin.prepareStatement("CREATE USER IF NOT EXISTS " + user + " PASSWORD ? ADMIN");
                Statement st = admin.createStatement()) {
            ps.setString(1, password);
            ps.execute();
            st.execute("CREATE SCHEMA IF NOT EXISTS " + user + " AUTHORIZATION " + user);
        }
    }

    /** SYS_CONTEXT('USERENV', attribute) of the seed script: CURRENT_SCHEMA and SERVICE_NAME. */
    public static String sysContext(Connection conn, String namespace, String attribute) throws SQLException {
        if (!"USERENV".equalsIgnoreCase(namespace) || attribute == null) {
            return null;
        }
        switch (attribute.toUpperCase(Locale.ROOT)) {
            case "CURRENT_SCHEMA":
                return conn.getSchema();
            case "SERVICE_NAME":
                return conn.getCatalog().toLowerCase(Locale.ROOT);
            default:
                return null;
        }
    }

    /** DBMS_METADATA.GET_DDL(type, name, schema) of the seed script: the object's statements from H2's SCRIPT. */
    public static String getDdl(Connection conn, String type, String name, String schema) throws SQLException {
        String owner = schema == null ? conn.getSchema() : schema;
        Pattern own = Pattern.compile("(?s)(CREATE|ALTER) [^\"]*\\b" + Pattern.quote(String.valueOf(type).toUpperCase(Locale.ROOT))
                + "\\b[^\"]*\"" + Pattern.quote(owner) + "\"\\.\"" + Pattern.quote(String.valueOf(name)) + "\".*");
        StringBuilder ddl = new StringBuilder();
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SCRIPT NODATA NOPASSWORDS NOSETTINGS")) {
            while (rs.next()) {
                if (own.matcher(rs.getString(1)).matches()) {
                    ddl.append(rs.getString(1)).append('\n');
                }
            }
        }
        if (ddl.length() == 0) {
            throw new SQLException("Stand-in DBMS_METADATA: " + type + " " + name + " not found in schema " + owner, "42S02");
        }
        return ddl.toString();
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith("jdbc:oracle:thin:");
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
