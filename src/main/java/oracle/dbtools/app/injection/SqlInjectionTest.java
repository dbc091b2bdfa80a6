/*
 * Runs a text-driven regression suite for SqlInjectionGraph. The resource graphInjectionTest.sql
 * is split into tests, each test's leading directive lines are read, and the remaining PL/SQL is
 * analyzed over the given JDBC connection. Each expected dataflow is paired with an unclaimed
 * actual injection by its first and last links. A pairing whose middle links differ gives a
 * warning, while an expected flow with no pairing, or an actual flow left unclaimed, gives a
 * failure. test prints a verdict for every test plus a summary, and returns how many tests failed
 * without being marked knownbad; main only opens a local connection and calls it.
 */
package oracle.dbtools.app.injection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.dbtools.util.Service;

public class SqlInjectionTest {
  private static final boolean DEBUG=false;
  private static final boolean DEBUG_FAILURES_LETHAL=false;
  private static final boolean DEBUG_PRINT_TEST_METADATA = false;
  private static final boolean GRAPH_BASED_INJECTION = true;

  /**
   * try-with-resources closes the connection whether test returns or throws.
   */
  public static void main(String[] args) throws Exception  {
    // flush pending output before rethrowing
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521/xe", "hr", "hr")) {
      test(conn);
    } catch (Exception t) {
      System.out.println();
      System.out.flush();
      throw t;
    }
  }

  /** @return the number of unexpected failures */
  public static int test(Connection conn) throws Exception {
    System.out.println("Graph-based injection: " + GRAPH_BASED_INJECTION);
    String input = Service.readFile(SqlInjectionGraph.class, "graphInjectionTest.sql");
    // The regex is four literal plus signs followed by one or more, so a separator is a run of
    // five or more, plus any trailing spaces or tabs but not the newline. Whatever follows the run
    // on the same line therefore becomes the next test's first line, its description.
    String[] tests = input.split("\\+\\+\\+\\+\\++[ \t]*");
    input = null;
    int testNum = 0;
    int testPassed = 0;
    int testWarned = 0;
    int testPassedDespiteKnownBad = 0;
    int inexactMatches = 0;
    int testFailed = 0;
    int testSkipped = 0;
    int knownBadFailures = 0;
    int unexpectedFailures = 0;
    boolean skipAllTests = false;
    outer:
    for (String test: tests) {
      // Only spaces and tabs count here, so the empty chunk before a leading separator is dropped.
      // A chunk containing a newline never matches.
      if (test.matches("^[ \t]*$")) {
        // only whitespace in this "test"
        continue;
      }
      testNum++;
      String description = null;
      boolean injection = false;
      boolean knownBad = false;
      int expectedWarnings = 0;
      // start and stop set a mode that carries into later tests, while skip and unskip override it
      // for this test alone.
      boolean skipThisTest = skipAllTests;
      List<List<DependencyLink>> expectedInjections = new ArrayList<List<DependencyLink>>();
      int pos = 0;
      // optional expect arguments are at the top of each test
      while (true) {
        boolean parsed = false;
        int endPos = test.indexOf("\n", pos);
        int cutPos = endPos;
        // Detects CRLF by checking whether the first carriage return after pos sits just before
        // the newline, e.g. "ab\r\n" from pos 0 gives endPos 3 and cutPos 2, so the line is "ab".
        if (test.indexOf("\r", pos) + 1 == endPos) {
          // oops, DOS lineterm ; skip past the \r
          cutPos--;
        }
        // A missing newline (-1) or a blank line (endPos == pos) ends the header; in the
        // blank-line case pos is left on it, so that line stays in the code.
        if (endPos <= pos) {
          break; // don't have a completed line yet
        }
        String line = test.substring(pos, cutPos);
        if (description == null) {
          description = line;
          parsed = true;
        } else if (line.length() > 1) {
          String[] words = line.split("[ \t]+");
          switch (words[0].toLowerCase()) {
          case "--":
            parsed = true;  // just a comment line
            break;
          case "injection":
            // Boolean.valueOf yields true only for "true" in any letter case; any other word gives
            // false.
            injection = Boolean.valueOf(words[1]).booleanValue();
            parsed = true;
            break;
          case "dataflow":
            List<DependencyLink> inj = new ArrayList<DependencyLink>();
            for (int i=1; i < words.length; i++) {
              // Each word is name:number, e.g. "x:12"; both the Loc and the location tuple are
              // built from the part after the colon, and parseInt throws if it is not an integer.
              String[] dep = words[i].split(":");
              inj.add(new DependencyLink(dep[0],
                                         new Loc(new Dotted(dep[1])),
                                         new DependencyLink.LocationTuple("", Integer.parseInt(dep[1]))));
            }
            expectedInjections.add(inj);
            parsed = true;
            break;
          case "knownbad":
            knownBad = true;
            parsed = true;
            break;
          case "start":
            skipAllTests = true;
            skipThisTest = true;
            parsed = true;
            break;
          case "stop":
            skipAllTests = false;
            skipThisTest = false;
            parsed = true;
            break;
          case "skip":
            skipThisTest = true;
            parsed = true;
            break;
          case "unskip":
            skipThisTest = false;
            parsed = true;
            break;
          }
        }          
        // pos moves past the current line before parsed is checked, so the line that ends the
        // header this way is not included in the code passed on.
        pos = endPos + 1;
        if (!parsed) {
          // no more recognized args; remainder is PL/SQL code
          break;
        }
      }
      if (skipThisTest) {
        testSkipped++;
        continue outer;
      }
      System.out.println("Test " + testNum + " " + description);
      test = test.substring(pos);
      List<String> injWarnings = Collections.<String>emptyList();
      System.out.println(">>>>> Data being passed in");
      System.out.println(test);
      System.out.println("<<<<<");
      // Constructing the graph runs the analysis; injections and warnings are then read from it.
      SqlInjectionGraph sig = new SqlInjectionGraph(test, conn);
      List<List<DependencyLink>> injections = sig.getInjections();
      injWarnings = sig.getWarnings();

      for (List<DependencyLink> inj: injections) {
        System.out.println("   " + inj);
      }

      List<String> failures = new ArrayList<String>();
      List<String> warnings = new ArrayList<String>();
      // No directive sets expectedWarnings, so it stays 0 and any warning reported by the analyzer
      // makes the test fail.
      if (expectedWarnings != injWarnings.size()) {
        failures.add("Expected " + expectedWarnings + " warnings but got " + injWarnings.size());
      }
      warnings.addAll(injWarnings);
      
      // The set copy lets each actual injection satisfy at most one expected dataflow; actual
      // flows that are equal lists collapse into one entry.
      Set<List<DependencyLink>> unmatchedActual = new HashSet<List<DependencyLink>>(injections);
      // if multiple dataflows for an injection, there's a risk that 2 different injections
      // will be compared confusingly, so that false failures will be reported.
      for (List<DependencyLink> exp: expectedInjections) {
        List<DependencyLink> matchedInjection = null;
        boolean exactMatch = false;
        // find a match for this expected injection from the actual injections
        for (List<DependencyLink> act: unmatchedActual) { 
          // injections must start and end at the same place to match
          if (!(act.get(0).equals(exp.get(0)) &&
              act.get(act.size() - 1).equals(exp.get(exp.size() - 1)))) {
            continue;
          }
          matchedInjection = act;
          // Removing from the set while iterating is followed by the break below, so the iterator
          // is never advanced after the change.
          unmatchedActual.remove(act);
          exactMatch = true;
          if (exp.size() != act.size()) {
            exactMatch = false;
          } else {
            for (int i = 0; i < act.size(); i++) {
              if (!act.get(i).equals(exp.get(i))) {
                exactMatch = false;
                break;
              }
            }
          } 
          if (matchedInjection != null) {
            break;
          }
        }
        if (matchedInjection == null) {
          failures.add("Did not find expected injection: " + toString(exp));
        } else {
          if (!exactMatch) {
            warnings.add("Expected " + toString(exp) +
                         " got " + toString(matchedInjection));
            inexactMatches++;
          }
        }
      }
      // any injections left over are then unexpected
      for (List<DependencyLink> inj: unmatchedActual) {
        failures.add("Unexpected injection found: " + toString(inj));
      }
      // A knownbad test that passes with no injection directive is counted as passed and also
      // flagged by a warning.
      if (knownBad && failures.isEmpty() && !injection) {
        testPassedDespiteKnownBad++;
        warnings.add("**** " + description + 
                     ": Passed even though flagged 'knownbad' ****");
      }
      // An "injection true" test without dataflow lines just needs at least one injection found.
      if (injection && injections.size() == 0) {
        failures.add("Injection(s) expected and none found");
      }
      
      for (String failure: failures) {
        System.out.println("FAIL: " + failure);
      }
      for (String warning: warnings) {
        System.out.println("WARN: " + warning);
      }
      if (failures.isEmpty()) {
        testPassed++;
        System.out.println("Test " + testNum + " " + description + ": passed");
      } else {
        testFailed++;
        System.out.println("Test " + testNum + " " + description + ": FAILED");
        if (!knownBad) {
          // unexpected failure: dump the test source with line numbers
          System.out.println();
          int linenum = 0;
          pos = 0;
          // Numbering stops at the first blank line or at a final line with no newline, following
          // the same line rules as the header scan.
          while (true) {
            int endPos = test.indexOf("\n", pos);
            int cutPos = endPos;
            if (test.indexOf("\r", pos) + 1 == endPos) {
              // oops, DOS lineterm ; skip past the \r
              cutPos--;
            }
            if (endPos <= pos) {
              break; // don't have a completed line yet
            }
            String line = test.substring(pos, cutPos);
            System.out.println(++linenum + ": " + line);
            pos = endPos + 1;
          }
          System.out.flush();
          unexpectedFailures++;
        } else {
          // tests tagged knownbad are expected to fail
          System.out.println("...as expected; this test is known bad");
          knownBadFailures++;
        }
      }
      if (!warnings.isEmpty()) {
        testWarned++;
      }
      System.out.println();
    }
    System.out.println("====================");
    System.out.println(testNum + " tests");
    System.out.println(testPassed + " passed");
    System.out.println("   Total injections with unexpected dataflows: " + inexactMatches);
    if (testPassedDespiteKnownBad > 0) {
      System.out.println("   " + testPassedDespiteKnownBad + " of those passed tests were marked 'knownbad'. Progress!");
    }
    System.out.println(testFailed + " failed");
    System.out.println("   " + knownBadFailures + " of those were tests that we know we fail");
    System.out.println("   " + unexpectedFailures + " unexpected, oops");
    System.out.println(testWarned + " tests with warnings: (includes both passed and failed tests)");
    System.out.println(testSkipped + " skipped");
    // Every non-whitespace test should land in exactly one of passed, failed or skipped.
    if (testPassed + testFailed + testSkipped != testNum) {
      System.out.println("Warning: Test numbers don't add up!");
    }
    return unexpectedFailures;
  }

  /** toString a list of dependency links */
  private static String toString(List<DependencyLink> injection) {
    StringBuffer sb = new StringBuffer();
    // The separator starts empty, so links are joined by single spaces with none in front.
    String separator = "";
    for (DependencyLink dl: injection) {
      sb.append(separator + dl);
      separator = " ";
    }
    return sb.toString();
  }
}
