/*
 * Reads PL/SQL subprogram signatures from the database catalog and registers them as function
 * symbols in a SymbolTable. loadSymbols first records the connected user, then streams argument
 * rows sorted so that every subprogram's arguments arrive together in position order. It groups
 * rows by owner, package and subprogram overload into a ParmSpec list, and storeFunction turns
 * each finished group into a new FunctionSym or an extra FuncFormal signature on an existing one.
 */
package oracle.dbtools.app.injection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLRecoverableException;
import java.sql.Statement;
import java.util.ArrayList;

public class LoadDbRefs {

    private Connection m_conn = null;

    LoadDbRefs(Connection connection) {
        m_conn = connection;
    }

    void loadCollectionTypes(SymbolTable symbols) {
        throw new IllegalStateException();
    }

    /**
     * Needs a live connection and a SymbolTable that can create schema packages; a null connection
     * fails at once with SQLRecoverableException before any query runs.
     */
    void loadSymbols(SymbolTable symbols) throws SQLException {
        if (m_conn == null) {
            throw new SQLRecoverableException("No connection");
        }
        // This banks on SYS built-ins coming first, they happen to be named schema SYS
        try (Statement stmt = m_conn.createStatement(); ResultSet rslt = stmt.executeQuery("select user from dual")) {
            // If several rows came back, the last one would win; the bind at 760 reads whatever
            // this leaves set.
            while (rslt.next()) {
                symbols.setCurrentUser(rslt.getString("USER"));
            }
        }

        // AND binds tighter than OR, so the filter keeps the three SYS packages plus every package
        // owned by the current user. The ORDER BY is what storeFunction relies on: a group ends
        // exactly when the key changes.
        PreparedStatement pstmt = m_conn.prepareStatement("select distinct " + "aa.owner, "
                + "aa.package_name, "
                + "aa.subprogram_id, "
                + "aa.object_name, "
                + "aa.overload, "
                + "aa.argument_name, "
                + "aa.position, "
                + "aa.data_type, "
                + "aa.data_length, "
                + "aa.in_out, "
                + "aa.type_name, "
                + "aa.type_subname, "
                + "aa.type_link, "
                + "aa.type_object_type, "
                + "aa.pls_type, "
                + "aa.char_length, "
                + "aa.char_used "
                + "from all_procedures ap, all_arguments aa "
                + "where aa.object_id = ap.object_id and ap.subprogram_id = aa.subprogram_id "
                + "and aa.package_name = ap.object_name "
                + "and (aa.owner = 'SYS' and (aa.package_name = 'DBMS_ASSERT' or aa.package_name = 'DBMS_RANDOM' or aa.package_name = 'STANDARD')"
                + "or aa.OWNER = ?)" // SYS and current user functions
                + " order by aa.owner, aa.package_name, aa.subprogram_id, aa.object_name, aa.overload, aa.position ");
        pstmt.setString(1, symbols.getCurrentUser());
        ResultSet rslt = pstmt.executeQuery();

        // Grouping state carried between rows: the group being built and the symbol table of its
        // package.
        int count = 0;
        String curOwner = null;
        String curPackage = null;
        SymbolTable curSymbolTable = null;
        String curFuncUnique = null;
        String curFuncName = null;
        int curOverload = Integer.MIN_VALUE;
        ArrayList<ParmSpec> curArgs = new ArrayList<>();
        String prevFunc = "";
        while (rslt.next()) {
            count++;
            String owner = rslt.getString("OWNER");
            String packageName = rslt.getString("PACKAGE_NAME");
            String objectName = rslt.getString("OBJECT_NAME");
            int subprogram = rslt.getInt("SUBPROGRAM_ID");
            // getInt gives 0 for a NULL overload, so a non-overloaded subprogram keys as "/0".
            int overload = rslt.getInt("OVERLOAD");
            String argName = rslt.getString("ARGUMENT_NAME");
            int argPos = rslt.getInt("POSITION");

            // We don't support numeric types except those present in the DB as scalars yet.
            String dataType = rslt.getString("DATA_TYPE");
            String dataLength = rslt.getString("DATA_LENGTH");
            String inOut = rslt.getString("IN_OUT");
            String typeName = rslt.getString("TYPE_NAME");
            String typeSubname = rslt.getString("TYPE_SUBNAME");
            String typeLink = rslt.getString("TYPE_LINK");
            String typeObjectType = rslt.getString("TYPE_OBJECT_TYPE");
            String plsType = rslt.getString("PLS_TYPE");
            int charLength = rslt.getInt("CHAR_LENGTH");
            String charUsed = rslt.getString("CHAR_USED");

            // Group key, e.g. owner A, package P, object F, subprogram 2, overload 1 gives
            // "A.P.F:2/1"; two overloads of F thus form separate signatures.
            String funcUnique = owner + "." + packageName + "." + objectName + ":" + subprogram + "/" + overload;
            boolean newFunc = false;
            // A new owner or package flushes the pending group into the old table before switching
            // tables, so each function lands in its own package.
            if (!owner.equals(curOwner) || !packageName.equals(curPackage)) {
                newFunc = true;
                storeFunction(curSymbolTable, curFuncName, curArgs);
                curOwner = owner;
                curPackage = packageName;
                curSymbolTable = symbols.getMakeSchemaPackage(owner, packageName);
            } else {
                if (!funcUnique.equals(curFuncUnique)) {
                    newFunc = true;
                    storeFunction(curSymbolTable, curFuncName, curArgs);
                }
            }

            // The args list is replaced rather than cleared because storeFunction keeps the old
            // list inside the symbol it builds.
            if (newFunc) {
                curFuncUnique = funcUnique;
                curFuncName = objectName;
                curArgs = new ArrayList<>();
            }

            // This assumes that all in_out are strictly one or the other ...
            // assert dataType unique for schema.pgk.object:subprogram/overload and in_out
            String param = argPos + ":" + argName + " " + dataType + "(" + dataLength + " " + charUsed + "/" + charLength + ") " + inOut + " " + typeName
                    + "-" + typeSubname + "-" + typeLink + "-" + typeObjectType + "-" + plsType;
            SqlInjectionGraph.ParameterMode mode = SqlInjectionGraph.ParameterMode.parse(inOut);
            ParmSpec arg;
            // With no PL/SQL type name the raw catalog data type string is kept; otherwise a
            // scalar type is built from it.
            if (plsType == null) {
                arg = new ParmSpec(argPos, argName, dataType, mode);
            } else {
                PlsqlType type = new PlsqlType.Scalar(PlsqlType.ScalarType.fromString(plsType));
                arg = new ParmSpec(argPos, argName, type, mode);
            }

            if (SqlInjectionGraph.Debug.DB_FUNCS.debug) {
                if (!funcUnique.equals(prevFunc)) {
                    System.out.println(funcUnique);
                    prevFunc = funcUnique;
                }
                System.out.println("    " + arg + " <===" + " " + param);
            }

            curArgs.add(arg);
        }
        // The loop only flushes when a key changes, so the last group must be stored here or it
        // would be lost.
        storeFunction(curSymbolTable, curFuncName, curArgs);
        // Under JDBC, closing a statement also closes its current result set.
        pstmt.close(); // and its result set

        if (SqlInjectionGraph.Debug.DB_FUNCS.debug) {
            System.out.println("Total rows " + count);
            System.out.flush();
        }
    }

    /*
     * Requires that resultset parameters come out ordered by name asc overload asc and most especially position asc.
     */
    private void storeFunction(SymbolTable curSymbolTable, String curFuncName, ArrayList<ParmSpec> curArgs) {
        // The first flush of a run arrives before any group has started.
        if (curFuncName == null) {
            // First listing
            return;
        }
        Symbol symbol = curSymbolTable.getLocalDeclaration(curFuncName);
        // A name already declared as something other than a function cannot take a signature.
        if (symbol != null && !(symbol instanceof Symbol.FunctionSym)) {
            throw new SqlInjectionAnalysisFailure("Database appears to have overloaded " + symbol + " with a function " + curFuncName);
        }
        Symbol.FunctionSym func = (Symbol.FunctionSym) symbol; // may be null, if so, it will be created.

        Dotted dotted = curSymbolTable.getDotted();
        Loc loc = new Loc(dotted);
        // The first sighting of a name creates the symbol and adds the name to the package's
        // dotted path; later overloads become additional signatures.
        if (func == null) {
            dotted.add(curFuncName);
            func = new Symbol.FunctionSym(curSymbolTable, curFuncName, curArgs, loc, loc);
        } else {
            func.addSignature(new FuncFormal(curFuncName, curArgs, loc, loc));
        }
        if (SqlInjectionGraph.Debug.DB_FUNCS.debug) {
            System.out.println("DB: " + func);
        }
        // curArgs always holds at least one entry here, because every new group gets a row added
        // in the same iteration that starts it.
        if (curArgs.get(0).getPos() != 0) {
            func.toString(); // For setting breakpoint
        }
    }

}
