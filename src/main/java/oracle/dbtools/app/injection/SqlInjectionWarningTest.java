/*
 * Analyzes one fixed PL/SQL function whose dynamic SQL concatenates a parameter, using two
 * approaches, and prints the editor warning ranges from each for comparison. SqlInjectionGraph
 * runs without a database connection, and each of its flows is turned into a range covering the
 * parse node of the flow's last link. SqlInjection.findDependencies pairs parameters with execs,
 * and the range covers the token at the end of each dependency chain. Both sets hold
 * SqlInjectionAdvice entries shifted by begin and ordered by byRange.
 */
package oracle.dbtools.app.injection;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.parser.Lexer;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.Parsed;
import oracle.dbtools.parser.plsql.SqlEarley;

public class SqlInjectionWarningTest {
    private static final boolean DEBUG=false;
    private static final String TEXT =
            "FUNCTION sample1 (d1 VARCHAR2)" + System.lineSeparator() +
                    "RETURN NUMBER IS" + System.lineSeparator() +
                    "  val NUMBER;" + System.lineSeparator() +
                    "BEGIN" + System.lineSeparator() +
                    " execute immediate 'SELECT count(1) FROM ' || d1  INTO val;" + System.lineSeparator() +
                    " RETURN val;" + System.lineSeparator() +
                    "END;" + System.lineSeparator();
  public static void main(String[] args) throws Exception  {
      String text = TEXT;
      List<LexerToken> fragment = Lexer.parse(text);
      Parsed target = new Parsed(text, fragment, SqlEarley.getInstance(), new String[]{"parse with errors"});
      // The parse is lazy, so getRoot is called to make it happen before anything reads the tree.
      target.getRoot(); // forces parse and sets up productions, nodes
      // Every reported range is shifted by this amount, e.g. a node spanning 60 to 62 prints as
      // 160 to 162.
      int begin = 100;
      int caret = 150;
      // Orders by the from value, then the to value, then the message; entries equal on all three
      // are stored once.
      Comparator<Issue> byRange = Comparator.comparingInt((Issue i) -> i.line).thenComparingInt(i -> i.offset).thenComparing(i -> i.msg);
      Set<Issue> wiggleRangesNew = new TreeSet<Issue>(byRange);
      Set<Issue> wiggleRangesOld = new TreeSet<Issue>(byRange);
      String connection = "cosmic";
      // Exceptions from the graph analysis are caught so the second approach still runs and
      // prints.
      try {
          SqlInjectionGraph sig = new SqlInjectionGraph(text, null);
          List<List<DependencyLink>> injections = sig.getInjections();

          for (List<DependencyLink> inj : injections) {
              System.out.println("Editor warning: " + SqlInjectionGraph.getEditorWarningText(inj));
              System.out.println("   " + inj);

              ParseNode pos = inj.get(inj.size() - 1).getLoc().getParseNode();
              wiggleRangesNew.add(new SqlInjectionAdvice(begin + pos.from, begin + pos.to,
                      SqlInjectionGraph.getEditorWarningText(inj)));
          }
      } catch (Exception ex) {
          System.out.println("BOOM!  ...ooops");
          System.out.println(ex);
      }
      SqlInjection inject = SqlInjection.findDependencies(text);
      // Tries every parameter against every exec, keeping a pair only when both map to the same
      // scope node (compared by reference) and a dependency string exists.
      for (int p : inject.params) {
          for (int e : inject.execs) {
              ParseNode ss = inject.parseNode2Scope.get(p);
              ParseNode se = inject.parseNode2Scope.get(e);
              if (ss != se) {
                  continue;
              }
              String vars = inject.dependencyStr(p, e);
              if (vars == null) {
                  continue;
              }
              LinkedList<Integer> dependencyChain = inject.dependencyChain(p, e);
              // The chain's last element indexes the lexer token list, whose begin and end give
              // the range.
              wiggleRangesOld.add(new SqlInjectionAdvice(begin + fragment.get(dependencyChain.getLast()).begin, begin + fragment.get(dependencyChain.getLast()).end, "SQL Injection dependency: " + vars.toString()));
          }
      }
      
      System.out.println(wiggleRangesNew.size()+"wiggles NEW");
      for (Issue issue : wiggleRangesNew) {
          System.out.println(issue);
      }
      System.out.println(wiggleRangesOld.size()+"wiggles OLD");
      for (Issue issue : wiggleRangesOld) {
          System.out.println(issue);
      }
        System.out.println(TEXT);
  }
    /**
     * For advice entries, line and offset hold a start and end character position rather than a
     * line and column.
     */
    private static class Issue {
        private int line;
        private int offset;
        private String msg;
        private Type type;

        enum Type {
        	ERROR(0), 
        	WARNING(1),
        	ADVISORY(2);
        	
        	int id;
        	Type(int value) {
        		this.id = value;
        	}
        	public int toInt() {
        		return this.id;
        	}
        }

        boolean isError() {
            return type == Type.ERROR;
        }
        Issue(int line, int offset, String message, Type type) {
            this.line = line;
            this.offset = offset;
            this.msg = message;
            this.type = type;
        }
    }
    private static class SqlInjectionAdvice extends Issue {
        SqlInjectionAdvice(int from, int to, String message) {
            super(from, to, message, Type.ADVISORY);
        }
    }

}
