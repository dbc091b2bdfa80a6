package oracle.dbtools.app.injection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SqlInjectionGraphTest {
  private static Connection conn;

  @BeforeAll
  static void connect() throws Exception {
    conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521/xe", "hr", "hr");
  }

  @AfterAll
  static void close() throws Exception {
    conn.close();
  }

  private static List<List<DependencyLink>> injections(String text) throws Exception {
    SqlInjectionGraph graph = new SqlInjectionGraph(text, conn);
    assertEquals(List.of(), graph.getParsingErrors());
    return graph.getInjections();
  }

  private static String paths(String text) throws Exception {
    return injections(text).toString();
  }

  @Test
  void regressionFileHasNoUnexpectedFailure() throws Exception {
    assertEquals(0, SqlInjectionTest.test(conn));
  }

  @Test
  void parameterConcatenatedIntoExecuteImmediateIsAPath() throws Exception {
    List<List<DependencyLink>> found = injections("PROCEDURE p(p_name VARCHAR2) IS\n"
        + "  v VARCHAR2(99);\nBEGIN\n  v := 'drop table ' || p_name;\n  EXECUTE IMMEDIATE v;\nEND;");
    assertEquals("[[P_NAME:1, V:4, V:5]]", found.toString());
    assertEquals("SQL injection P_NAME line :1 -> V line :4 -> V line :5",
        SqlInjectionGraph.getEditorWarningText(found.get(0), false));
    assertEquals("SQL injection P_NAME line :1 -> V line :4", SqlInjectionGraph.getEditorWarningText(found.get(0)));
  }

  @Test
  void onlySanitisedOrNonTextValuesAreSafe() throws Exception {
    String body = "PROCEDURE p(p_name VARCHAR2, p_id NUMBER) IS\nBEGIN\n  EXECUTE IMMEDIATE ";
    assertEquals("[]", paths(body + "'select ' || DBMS_ASSERT.ENQUOTE_NAME(p_name) || p_id;\nEND;"));
    assertEquals("[]", paths(body + "'select 1 from t where c = :1' USING p_name;\nEND;"));
    assertEquals("[[P_NAME:1, STR:0, RETURN:0, RETURN:3]]", paths(body + "'select ' || DBMS_ASSERT.NOOP(p_name);\nEND;"));
  }

  @Test
  void pathsGoThroughCallsAndBranches() throws Exception {
    assertEquals("[[P:6, S:1, RETURN:1, RETURN:10, V:10, V:-11, V:12]]", paths("FUNCTION f(s VARCHAR2) RETURN VARCHAR2 IS\n"
        + "BEGIN\n  RETURN '(' || s || ')';\nEND;\n/\nPROCEDURE p(p VARCHAR2, n NUMBER) IS\n  v VARCHAR2(99) := 'x';\n"
        + "BEGIN\n  IF n > 0 THEN\n    v := f(p);\n  END IF;\n  EXECUTE IMMEDIATE v;\nEND;"));
  }

  @Test
  void unknownTypeIsWarned() throws Exception {
    SqlInjectionGraph graph = new SqlInjectionGraph("PROCEDURE p(l MLSLABEL) IS\nBEGIN\n  NULL;\nEND;", conn);
    assertEquals(List.of("unconstrained_type_wo_datetime unrecognized type MLSLABEL line 1 MLSLABEL"), graph.getWarnings());
  }

  @Test
  void textThatCannotBeAnalysedIsReportedNotThrown() throws Exception {
    SqlInjectionGraph bad = new SqlInjectionGraph("PROCEDURE p(s VARCHAR2) IS\nBEGIN\n  EXECUTE IMMEDIATE s ||;\nEND;", conn);
    assertEquals("Syntax error", bad.getParsingErrors().get(0).getMessage());
    assertEquals(List.of(), bad.getInjections());
    SqlInjectionGraph unknown = new SqlInjectionGraph("PROCEDURE p(s VARCHAR2) IS\nBEGIN\n  no_such(s);\nEND;", conn);
    assertTrue(unknown.getParsingErrors().get(0).getMessage().startsWith("Could not resolve symbol"));
  }
}
