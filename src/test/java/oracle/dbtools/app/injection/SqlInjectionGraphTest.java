package oracle.dbtools.app.injection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SqlInjectionGraphTest {
  private static Connection conn;

  @BeforeAll
  static void connect() throws Exception {
    // Opened once for the class and used by every test except the package-body case, which has its
    // own connection, and the type-conversion case, which needs none.
    conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521/xe", "hr", "hr");
  }

  @AfterAll
  static void close() throws Exception {
    conn.close();
  }

  private static List<List<DependencyLink>> injections(String text) throws Exception {
    SqlInjectionGraph graph = new SqlInjectionGraph(text, conn);
    // Parsing errors are checked first, so a text that could not be read fails here instead of
    // passing as an empty path list.
    assertEquals(List.of(), graph.getParsingErrors());
    return graph.getInjections();
  }

  private static String paths(String text) throws Exception {
    return injections(text).toString();
  }

  @Test
  void regressionFileHasNoUnexpectedFailure() throws Exception {
    // Runs the regression file over the shared connection; the returned count must be zero.
    assertEquals(0, SqlInjectionTest.test(conn));
  }

  @Test
  void parameterConcatenatedIntoExecuteImmediateIsAPath() throws Exception {
    List<List<DependencyLink>> found = injections("PROCEDURE p(p_name VARCHAR2) IS\n"
        + "  v VARCHAR2(99);\nBEGIN\n  v := 'drop table ' || p_name;\n  EXECUTE IMMEDIATE v;\nEND;");
    assertEquals("[[P_NAME:1, V:4, V:5]]", found.toString());
    // With false, every link is written; the one-argument form below leaves out the final link.
    assertEquals("SQL injection P_NAME line :1 -> V line :4 -> V line :5",
        SqlInjectionGraph.getEditorWarningText(found.get(0), false));
    assertEquals("SQL injection P_NAME line :1 -> V line :4", SqlInjectionGraph.getEditorWarningText(found.get(0)));
  }

  @Test
  void aProcedureNamedWithItsSchemaIsAnalysed() throws Exception {
    assertEquals("[[S:1, S:3]]", paths("PROCEDURE hr.p(s VARCHAR2) IS\nBEGIN\n  EXECUTE IMMEDIATE s;\nEND;"));
  }

  @Test
  void onlySanitisedOrNonTextValuesAreSafe() throws Exception {
    String body = "PROCEDURE p(p_name VARCHAR2, p_id NUMBER) IS\nBEGIN\n  EXECUTE IMMEDIATE ";
    // The text passes through DBMS_ASSERT.ENQUOTE_NAME, and P_ID is a NUMBER, so neither gives a
    // path.
    assertEquals("[]", paths(body + "'select ' || DBMS_ASSERT.ENQUOTE_NAME(p_name) || p_id;\nEND;"));
    // A value bound with USING is not part of the statement text, so it gives no path.
    assertEquals("[]", paths(body + "'select 1 from t where c = :1' USING p_name;\nEND;"));
    assertEquals("[[P_NAME:1, STR:0, RETURN:0, RETURN:3]]", paths(body + "'select ' || DBMS_ASSERT.NOOP(p_name);\nEND;"));
  }

  @Test
  void pathsGoThroughCallsAndBranches() throws Exception {
    assertEquals("[[P:6, S:1, RETURN:1, RETURN:10, V:10, V:-11, V:12]]", paths("FUNCTION f(s VARCHAR2) RETURN VARCHAR2 IS\n"
        + "BEGIN\n  RETURN '(' || s || ')';\nEND;\n/\nPROCEDURE p(p VARCHAR2, n NUMBER) IS\n  v VARCHAR2(99) := 'x';\n"
        + "BEGIN\n  IF n > 0 THEN\n    v := f(p);\n  END IF;\n  EXECUTE IMMEDIATE v;\nEND;"));
    // Overwriting the IN OUT parameter inside the IF does not end the path, because the branch may
    // be skipped.
    assertEquals("[[S:1, S:-3, S:4]]", paths("PROCEDURE p(s IN OUT VARCHAR2, n NUMBER) IS\nBEGIN\n"
        + "  IF n > 0 THEN s := 'x'; END IF;\n  EXECUTE IMMEDIATE s;\nEND;"));
  }

  @Test
  void eachElsifIsABranchOfItsOwn() throws Exception {
    assertEquals("[[S:1, V:4, V:-9, V:10]]", paths("PROCEDURE p(s VARCHAR2, n NUMBER) IS\n  v VARCHAR2(99);\nBEGIN\n"
        + "  v := s;\n  IF n = 1 THEN v := 'a';\n  ELSIF n = 2 THEN v := 'b';\n  ELSIF n = 3 THEN NULL;\n  ELSE v := 'c';\n"
        + "  END IF;\n  EXECUTE IMMEDIATE v;\nEND;"));
  }

  @Test
  void staticSqlCursorsAndForLoopsAreReadWithoutError() throws Exception {
    assertEquals("[[P_TABLE:1, P_TABLE:19], [P_TABLE:1, V_SQL:7, V_SQL:8]]", injections(
        "CREATE OR REPLACE PROCEDURE audit_and_count(p_table IN VARCHAR2, p_n OUT NUMBER) IS\n"
        + "  v_owner VARCHAR2(30);\n  v_sql   VARCHAR2(200);\n"
        + "  CURSOR c_names IS SELECT table_name FROM user_tables WHERE table_name LIKE 'T%';\nBEGIN\n"
        + "  SELECT user INTO v_owner FROM dual;\n  v_sql := 'select count(*) from ' || v_owner || '.' || p_table;\n"
        + "  EXECUTE IMMEDIATE v_sql INTO p_n;\n  INSERT INTO audit_log (who, what) VALUES (v_owner, p_table);\n"
        + "  UPDATE audit_log SET what = p_table WHERE who = v_owner;\n  DELETE FROM audit_log WHERE who IS NULL;\n"
        + "  FOR r IN c_names LOOP\n    EXECUTE IMMEDIATE 'analyze table ' || r.table_name || ' compute statistics';\n"
        + "  END LOOP;\n  FOR r2 IN (SELECT object_name FROM user_objects) LOOP\n    NULL;\n  END LOOP;\n"
        + "  FOR i IN 1 .. 3 LOOP\n    EXECUTE IMMEDIATE 'drop table ' || p_table || i;\n  END LOOP;\n  COMMIT;\nEND;").stream().map(Object::toString).sorted().toList().toString());
  }

  @Test
  void packageBodyTakesTheSignatureOfTheDatabase() throws Exception {
    // The statements are closed with the connection when the try block ends.
    try (Connection own = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521/injpkg", "hr", "hr");
        PreparedStatement proc = own.prepareStatement("insert into SYS.ALL_PROCEDURES(OWNER, OBJECT_NAME, "
            + "PROCEDURE_NAME, OBJECT_ID, SUBPROGRAM_ID) values (?, ?, ?, ?, ?)");
        PreparedStatement arg = own.prepareStatement("insert into SYS.ALL_ARGUMENTS(OWNER, OBJECT_NAME, PACKAGE_NAME, "
            + "OBJECT_ID, SUBPROGRAM_ID, ARGUMENT_NAME, POSITION, DATA_TYPE, IN_OUT, PLS_TYPE) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
      // The position-0 row with no name is the function's return value; the position-1 row is the
      // IN parameter S. Object id 77 and subprogram 1 match the procedure row below.
      Object[][] args = { { "HR", "Q", "EMP_PKG", 77, 1, null, 0, "VARCHAR2", "OUT", "VARCHAR2" },
          { "HR", "Q", "EMP_PKG", 77, 1, "S", 1, "VARCHAR2", "IN", "VARCHAR2" } };
      Object[] procRow = { "HR", "EMP_PKG", "Q", 77, 1 };
      // JDBC parameter indexes start at 1, hence i + 1.
      for (int i = 0; i < procRow.length; i++)
        proc.setObject(i + 1, procRow[i]);
      proc.execute();
      for (Object[] row : args) {
        for (int i = 0; i < row.length; i++)
          arg.setObject(i + 1, row[i]);
        arg.execute();
      }
      // The body is analysed with the database's signature of Q, the one the call resolves to.
      SqlInjectionGraph graph = new SqlInjectionGraph("PACKAGE BODY emp_pkg IS\n  FUNCTION q(s VARCHAR2) RETURN VARCHAR2 IS\n"
          + "  BEGIN\n    RETURN s;\n  END;\nEND emp_pkg;\n/\nPROCEDURE caller(p_x VARCHAR2) IS\nBEGIN\n"
          + "  EXECUTE IMMEDIATE emp_pkg.q(p_x);\nEND;", own);
      assertEquals("[[P_X:8, S:0, RETURN:0, RETURN:10]] []", graph.getInjections() + " " + graph.getParsingErrors());
    }
  }

  @Test
  void aDateTakesADateWithoutException() {
    PlsqlType date = new PlsqlType.Scalar(PlsqlType.ScalarType.DATE);
    // Converting a DATE to a DATE raises no PL/SQL exception, so the set is empty.
    assertEquals(EnumSet.noneOf(PlsqlException.class), TypeConversion.conversionExceptions(date, date));
  }

  @Test
  void unknownTypeIsWarned() throws Exception {
    // An unrecognised parameter type gives a warning and does not stop the analysis.
    SqlInjectionGraph graph = new SqlInjectionGraph("PROCEDURE p(l MLSLABEL) IS\nBEGIN\n  NULL;\nEND;", conn);
    assertEquals(List.of("unconstrained_type_wo_datetime unrecognized type MLSLABEL line 1 MLSLABEL"), graph.getWarnings());
  }

  @Test
  void textThatCannotBeAnalysedIsReportedNotThrown() throws Exception {
    // The trailing || makes a syntax error. It is reported through getParsingErrors and leaves no
    // injections.
    SqlInjectionGraph bad = new SqlInjectionGraph("PROCEDURE p(s VARCHAR2) IS\nBEGIN\n  EXECUTE IMMEDIATE s ||;\nEND;", conn);
    assertEquals("Syntax error", bad.getParsingErrors().get(0).getMessage());
    assertEquals(List.of(), bad.getInjections());
    SqlInjectionGraph unknown = new SqlInjectionGraph("PROCEDURE p(s VARCHAR2) IS\nBEGIN\n  no_such(s);\nEND;", conn);
    // A call to an undefined procedure is reported as an unresolved symbol.
    assertTrue(unknown.getParsingErrors().get(0).getMessage().startsWith("Could not resolve symbol"));
  }
}
