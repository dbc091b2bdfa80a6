/*
 * Turns PL/SQL source text into a data-flow graph and reports SQL injection paths through it. The
 * constructor lexes and parses the input with the shared Earley parser and loads database and
 * predefined symbols into a top-level symbol table. It then walks the parse tree with parse(),
 * which works out the chain of grammar rules that reduce each node and calls the annotated parse_
 * handler registered for each rule in the dispatch table. Handlers build ValueNodes bottom-up,
 * define symbols in nested SymbolTable scopes and link Usage objects into the single FlowGraph: IN
 * parameters of injectable type become sources, and EXECUTE IMMEDIATE text becomes sinks.
 * getInjections asks that graph for the injection paths, and parse failures collect in
 * parsingErrors, capped after ten. The dispatch table is built by reflection once per instance and
 * needs tokenInt and sortedRules to be built first.
 */
package oracle.dbtools.app.injection;

import static java.lang.System.lineSeparator;
import static java.lang.annotation.RetentionPolicy.RUNTIME;
import static oracle.dbtools.app.injection.PlsqlType.safeType;
import static oracle.dbtools.app.injection.SqlInjectionAnalysisFailure.SqlInjectionFailureTypes.SAF_BAD_PARSE;
import static oracle.dbtools.app.injection.SqlInjectionAnalysisFailure.SqlInjectionFailureTypes.SAF_BAD_TYPE;
import static oracle.dbtools.app.injection.SqlInjectionAnalysisFailure.SqlInjectionFailureTypes.SAF_INTERNAL_ERROR;
import static oracle.dbtools.app.injection.SqlInjectionGraph.Debug.IF_ENDIF;
import static oracle.dbtools.parser.Token.IDENTIFIER;
import static oracle.dbtools.parser.Token.QUOTED_IDENTIFIER;

import java.io.FileWriter;
import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import oracle.dbtools.app.injection.PlsqlType.Ellipsis;
import oracle.dbtools.app.injection.PlsqlType.Function.FuncFormalResolved;
import oracle.dbtools.app.injection.PlsqlType.Record;
import oracle.dbtools.app.injection.PlsqlType.ScalarType;
import oracle.dbtools.app.injection.SqlInjectionAnalysisFailure.SqlInjectionFailureTypes;
import oracle.dbtools.app.injection.Symbol.FunctionSym;
import oracle.dbtools.app.injection.ValueNode.ArgNode;
import oracle.dbtools.app.injection.ValueNode.DottedNode;
import oracle.dbtools.app.injection.ValueNode.ExprNode;
import oracle.dbtools.app.injection.ValueNode.FunctionNodeDeclaration;
import oracle.dbtools.app.injection.ValueNode.IdentifierNode;
import oracle.dbtools.app.injection.ValueNode.IdentifierNodeDeclaration;
import oracle.dbtools.app.injection.ValueNode.LiteralNode;
import oracle.dbtools.app.injection.ValueNode.ModeNode;
import oracle.dbtools.app.injection.ValueNode.MultiArgNode;
import oracle.dbtools.app.injection.ValueNode.MultiExprNode;
import oracle.dbtools.app.injection.ValueNode.MultiIdentifierNodeDeclaration;
import oracle.dbtools.app.injection.ValueNode.TokenNode;
import oracle.dbtools.app.injection.ValueNode.TypeNode;
import oracle.dbtools.app.injection.ValueNode.ValueType;
import oracle.dbtools.parser.Earley;
import oracle.dbtools.parser.Lexer;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.Parsed;
import oracle.dbtools.parser.Parser;
import oracle.dbtools.parser.plsql.SqlEarley;
import oracle.dbtools.util.Service;

/**
 *
 * Parse .sql into FlowGraph and list of SQL injections
 *
 */
public class SqlInjectionGraph {

	static final boolean MASTER_DEBUG = false;

	public static boolean debugging() {
		return false;
	}
	/**
	 * Static, so each new instance replaces it with its own linenum lookup; it turns a Loc into a
	 * line number for debug output.
	 */
	static Function<Loc, Integer> linenumDebug;
	/**
	 * The top-level scope holding database and predefined symbols; getInjections hands it to the
	 * flow graph.
	 */
	private SymbolTable topLevelSymbolsDebug;

	// Debug predicates. Note in all cases that if the tracing is expensive,
	// the if check must be included so it doesn't run if unnecessary
	enum Debug {
		/**
		 * Each constant is a trace channel whose out and outln print only when its debug field is
		 * true. parms carries extra settings for a few channels, such as the dump file path for
		 * DUMP_GRAMMAR.
		 */
		TIMINGS(true),
		RULE_TYPE_SYSTEM(false),
		PARSING_ERRORS_FATAL(true),
		DUMP_GRAMMAR(false, "/tmp/dumped-grammar.txt"),
		DUMP_EARLEY(false),
		DUMP_RULES(false),
		GROUP_TYPE_SYSTEM_ERRORS(true),
		PARSE_SOURCE(false),
		PARSE_COMPUTERULE(false),
		PARSE_NODEVALUE(false),
		PARSE_DISPATCH(false),
		PARSE_CHILDREN(false),
		PARSE_FUNCTION_DEFINE(false),
		ASSIGNMENT(true),
		DATAFLOW(false),
		EXCEPTION(false),
		FUNCRESOLVE(false),
		IF_ENDIF(true),
		LOOP_AND_BLOCK(false),
		WARNING(false),
		MISC(false),
		SYM_DEFINE(false),
		SYM_WRITE(false),
		SYM_READ(false),
		PLSQL(false),
		/**
		 * parms[0] is the dump file path and the rest are method names; a method dumps its usages
		 * only when has() finds its own name among them.
		 */
		DUMP_USAGES(false, "/tmp/dumpUsage", "parse_subprg_body", "parse_function_call_helper", "getInjections"),
		DB_FUNCS(false);

		static final boolean DEBUG = false;

		boolean debug = false;
		Object[] parms;

		Debug(boolean d) {

		}

		Debug(boolean d, Object... args) {
			parms = args;
		}

		void out(String string) {
			if (debug) {
				System.out.print(string);
			}
		}
		/**
		 * Appends the channel name in brackets, so IF_ENDIF.outln("x") prints "x[IF_ENDIF]".
		 */
		void outln(String line) {
			if (debug) {
				System.out.println(line + "[" + toString() + "]");
			}
		}
		void outln() {
			outln("");
		}

		/**
		 * Only valid for constants built with extra arguments: the one-argument constructor leaves
		 * parms null, and Arrays.asList would then throw.
		 */
		boolean has(Predicate<Object> p) {
			return Arrays.asList(parms).stream().anyMatch(p);
		}
	};

	/**
	 * Non-fatal messages from warn(), such as unrecognized type names; each carries a line number
	 * and a source excerpt.
	 */
	ArrayList<String> warnings = new ArrayList<>();

	/**
	 * Failures recorded by parsingFailed while the walk goes on; at most ten, plus one
	 * SAF_TOO_MANY_FAILS marker.
	 */
	List<SqlInjectionAnalysisFailure> parsingErrors = new ArrayList<>();
	/**
	 * Filled in ascending order by the constructor's scan, which Arrays.binarySearch in line()
	 * requires.
	 */
	int[] newLines; // positions in the input string of newlines

	int line(ParseNode pn) {
		int linenum = Arrays.binarySearch(newLines, target.getSrc().get(pn.from).begin);
		if (linenum >= 0) { return linenum + 1; }
		return -linenum;
	}
	/**
	 * One entry per sortedRules index, so a rule index from computeNodeReduction selects its
	 * handler directly; null means no method claimed the rule and parse merges the children
	 * generically.
	 */
	private final DispatchInfo[] dispatch;
	/**
	 * Maps each grammar symbol name to its index in parser.allSymbols; annotations name symbols as
	 * strings and are resolved through it.
	 */
	private final HashMap<String, Integer> tokenInt;
	private final Earley parser;
	/**
	 * Grammar rules plus one empty right-hand-side entry per symbol, sorted so each head's entries
	 * are contiguous; every lookup here binary-searches it.
	 */
	private final Parser.Tuple[] sortedRules;
	/**
	 * The lexer tokens; ParseNode from and to are indexes into this list.
	 */
	private final List<LexerToken> src;
	private final Parsed target;

	/**
	 * The one data-flow graph that receives every Usage, source and sink of this analysis.
	 */
	private final FlowGraph globalFlow;

	/**
	 * Lexes the whole input itself and delegates.
	 */
	public SqlInjectionGraph(String input, Connection connection) throws Exception {
		this(input, Lexer.parse(input), connection);
	}

	/**
	 * src must be the token list for input, because parse nodes index into it while newline
	 * offsets come from input itself.
	 */
	public SqlInjectionGraph(String input, List<LexerToken> src, Connection connection) throws Exception {
		this.src = src;

		// Records each newline's character offset for line().
		ArrayList<Integer> newLineList = new ArrayList<>();
		for (int i = 0; i < input.length(); i++) {
			if (input.charAt(i) == '\n') {
				newLineList.add(i);
			}
		}
		newLines = newLineList.stream().mapToInt((Integer newLine) -> newLine).toArray();
		newLineList = null; // garbage

		// only one FlowGraph per SqlInjectionGraph
		globalFlow = new FlowGraph(new NodeLabel());

		// Order matters: createSortedRules asserts that tokenInt is built, and initializeDispatch
		// needs both tokenInt and sortedRules.
		parser = SqlEarley.getInstance();
		tokenInt = createTokenInt();
		sortedRules = createSortedRules();
		dispatch = new DispatchInfo[sortedRules.length];
		initializeDispatch();

		// consume the input, might throw
		target = new Parsed(input, src, parser, new String[]{ "parse with errors" });
		if (Debug.DUMP_EARLEY.debug) {
			target.getRoot().printTree();
			dumpParse(target.getRoot(), -1, 0);
		}
		if (Debug.DUMP_RULES.debug) {
			dumpParse(target.getRoot(), -1, 0);
		}
		linenumDebug = (loc) -> linenum(loc);
		SymbolTable toplevelSymbols = new SymbolTable();
		topLevelSymbolsDebug = toplevelSymbols; // grab the reference for debugging
		long beforeLoadDbRefs = System.nanoTime();
		// Connecting and loading are timed separately when TIMINGS is on; both figures count from
		// the same start, so the second includes the first.
		LoadDbRefs dbRefs = new LoadDbRefs(connection);
		if (Debug.TIMINGS.debug)
			System.out.println("LoadDbRefs connect " + (System.nanoTime() - beforeLoadDbRefs) / 1e9);
		dbRefs.loadSymbols(toplevelSymbols);
		if (Debug.TIMINGS.debug)
			System.out.println("LoadDbRefs load " + (System.nanoTime() - beforeLoadDbRefs) / 1e9);
		// Hard-coded entries go into the same table after the database symbols, before the tree
		// walk starts.
		Predefined.hardCodedSafety(toplevelSymbols);

		try {
			ParseNode cur = target.getRoot();
			final int[] rootSymbols = cur.content();
			// A root that derives nothing, or only one negative symbol, counts as a syntax error
			// and nothing is analysed.
			if (rootSymbols.length < 1 || (rootSymbols.length == 1 && rootSymbols[0] < 0)) {
				parsingFailed(new SqlInjectionAnalysisFailure(SqlInjectionFailureTypes.SAF_SYNTAX_ERROR), null);
				return;
			}
			// curTok -1 lets computeNodeReduction start from every symbol the root derives; depth
			// 0 only affects debug indentation.
			parse(new ParseParm(cur, -1, toplevelSymbols, 0));
		} catch (SqlInjectionAnalysisFailure saf) {
			parsingFailed(saf, null);
		} catch (Exception e) {
			parsingFailed(new SqlInjectionAnalysisFailure(SqlInjectionFailureTypes.SAF_BAD_PARSE, e), null);
		}
	}

	private final static int MAX_PARSING_FAILS = 10;

	/**
	 * Example: calls one to ten each add their failure; the eleventh finds size 10, adds
	 * SAF_TOO_MANY_FAILS and returns, and every later call returns at once, so the list ends with
	 * eleven entries.
	 */
	void parsingFailed(SqlInjectionAnalysisFailure saf, ParseParm pp) {
		if (Debug.PARSING_ERRORS_FATAL.debug) { throw saf; }
		if (parsingErrors.size() == MAX_PARSING_FAILS) {
			parsingErrors.add(new SqlInjectionAnalysisFailure(SqlInjectionFailureTypes.SAF_TOO_MANY_FAILS));
		}
		if (parsingErrors.size() >= MAX_PARSING_FAILS) { return; }
		parsingErrors.add(saf);
	}

	/*
	 * preprocess the parser data structures for faster lookups
	 */

	private HashMap<String, Integer> createTokenInt() {
		// Sized so the default 0.75 load factor never forces a resize: 300 symbols give a capacity
		// of 403, above the 400 needed.
		HashMap<String, Integer> tokInt = new HashMap<>(parser.allSymbols.length * 4 / 3 + 3);
		for (int i = 0; i < parser.allSymbols.length; i++) {
			tokInt.put(parser.allSymbols[i], i);
		}
		return tokInt;
	}

	/**
	 * Builds the lookup table for computeNodeReduction: every grammar rule, plus an empty
	 * right-hand-side entry for each symbol from index 1 on, which stands for reducing that symbol
	 * straight from a token.
	 */
	private Parser.Tuple[] createSortedRules() {
		assert !tokenInt.isEmpty(); // require createTokenInt() first
		Parser.Tuple[] rulesAndTerms = Arrays.copyOf(parser.rules, parser.rules.length + parser.allSymbols.length);
		int len = parser.rules.length;
		for (int tok = 1; tok < parser.allSymbols.length; tok++) {
			rulesAndTerms[len++] = parser.new Tuple(tok, new int[0]);
		}
		// Symbol 0 gets no entry, so the last array slot is still null; sorting only the first len
		// entries keeps it out of the comparison, and the copyOf below drops it.
		Arrays.sort(rulesAndTerms, 0, len);

		// now only keep the last production for each head with an empty right-hand side
		// this represents the terminal production
		int copyTo = 0;
		// An entry with a right-hand side is always kept; an empty one is kept only when the next
		// entry has another head or there is none. Example: a head whose entries are an empty one
		// followed by X: a b loses the empty one, while a symbol whose only entry is empty keeps
		// it.
		for (int idx = 0; idx < len; idx++) {
			if (rulesAndTerms[idx].rhs.length != 0 //
					|| idx + 1 >= len || rulesAndTerms[idx + 1].head != rulesAndTerms[idx].head) {
				rulesAndTerms[copyTo++] = rulesAndTerms[idx];
			}
		}
		rulesAndTerms = Arrays.copyOf(rulesAndTerms, copyTo);

		return rulesAndTerms;
	}

	private void initializeDispatch() {
		HashMap<Integer, ValueNode.ValueType> tokenTypesDeclared = new HashMap<>();

		// Debug aid: writes every symbol, a separator line and every sorted rule to the path in
		// parms[0], then throws InternalError, so construction always stops after the dump.
		if (Debug.DUMP_GRAMMAR.debug) {
			System.out.println("Dumping grammar to " + Debug.DUMP_GRAMMAR.parms[0]);
			try (FileWriter writer = new FileWriter((String) Debug.DUMP_GRAMMAR.parms[0])) {
				for (String sym : parser.allSymbols) {
					writer.write(sym + lineSeparator());
				}
				writer.write("----------------------------------------------------" + lineSeparator());
				for (Parser.Tuple rule : sortedRules) {
					writer.write(tupleToString(rule) + lineSeparator());
				}
			} catch (IOException e) {
				throw new InternalError(e);
			}
			throw new InternalError("DUMP_GRAMMAR(true), exiting");
		}

		// set bootstrap types
		for (Object[] tokType : new Object[][]{ { "function", ValueType.EXPRNODE },
				{ "identifier", ValueType.DOTTEDNODE },
				{ "name", ValueType.DOTTEDNODE },
				{ "expr", ValueType.EXPRNODE }

		}) {
			// Seeds the result types of four non-terminals before any method registers; a later
			// @Returns for the same head must agree or registration throws. Each name must be a
			// grammar symbol.
			Integer tokInt = tokenInt.get(tokType[0]);
			if (tokInt == null) { throw new IllegalStateException(
					"'" + tokType[0] + "' not a recognized non-terminal"); }
			tokenTypesDeclared.put(tokInt, (ValueType) tokType[1]);
		}

		// Explicit rules are registered in a first pass and head-only entries in a second, so that a
		// head-only entry never takes a rule another method names explicitly.
		for (int pass = 0; pass < 2; pass++)
		for (Method method : SqlInjectionGraph.class.getDeclaredMethods()) {
			// Stays -1 until the rule loop starts, so an error about a missing annotation names no
			// rule.
			int ruleNum = -1;
			try {
				if (!method.isAnnotationPresent(Reduction.class)) { continue; }
				final Reduction anno = method.getDeclaredAnnotation(Reduction.class);
				if (Debug.PARSE_DISPATCH.debug && anno.beforeChildren()) {
					System.out.println("beforeChildren = true: " + anno.rules()[0] + " &etc");
				}
				Returns annoRet = method.getDeclaredAnnotation(Returns.class);
				// Every @Reduction method also needs @Returns; its type becomes the declared
				// result type of each head the method reduces.
				if (annoRet == null) { throw new IllegalArgumentException("Missing @Returns annotation"); }
				ValueType headType = annoRet.type();
				// With @PickTokens the method receives pickIdx: for each named token, its position
				// in the rule's right-hand side, or -1 when absent. A fresh array per rule matters
				// because each dispatch lambda captures its own.
				PickTokens picks = method.getDeclaredAnnotation(PickTokens.class);
				for (ruleNum = 0; ruleNum < anno.rules().length; ruleNum++) {
					final int[] pickIdx;
					final int ruleNumF = ruleNum; // effectively final copy for the lambdas below
					if (picks == null) {
						pickIdx = null;
					} else {
						pickIdx = new int[picks.tokens().length];
						Arrays.fill(pickIdx, -1);
					}

					String ruleStr = anno.rules()[ruleNum];

					// Splits at the first colon only: "expr" gives one part, a head-only entry,
					// while "expr: a b" gives the head "expr" and the text " a b".
					String[] ruleColonSplit = ruleStr.split(":", 2);
					Integer head = tokenInt.get(ruleColonSplit[0]);
					if (head == null) { throw new IllegalStateException(
							"Internal Error: Token " + ruleColonSplit[0] + " not in parser.allSymbols list"); }
					ArrayList<Integer> ruleIdxList = new ArrayList<>();
					//
					// if $anno.rules is just a head, e.g. expr:
					// all rules that start with head
					// else (otherwise) a single unique rule
					//
					boolean noColon = ruleColonSplit.length == 1;
					if (noColon != (pass == 1)) {
						continue;
					}
					if (noColon) {
						// lookup all rules with head
						int ruleIdx = Arrays.binarySearch(sortedRules, parser.new Tuple(head, new int[0]));
						ruleIdx = ruleIdx >= 0 ? ruleIdx : -(ruleIdx + 1);
						while (ruleIdx < sortedRules.length && sortedRules[ruleIdx].head == head) {
							ruleIdxList.add(ruleIdx);
							ruleIdx++;
						}
						if (ruleIdxList.size() == 0) { throw new IllegalStateException(ruleStr + " has no rules"); }
					} else {
						// The leading space makes the split start with an empty string: " a
						// b".split(" +") is ["", "a", "b"], so symbols start at index 1 and go to
						// rhs[j - 1]. "X:" splits " " into an empty array, giving an empty
						// right-hand side.
						String[] ruleStrSplit = (" " + ruleColonSplit[1]).split(" +");
						int[] rhs;
						if (ruleStrSplit.length == 0) {
							rhs = new int[0]; // special case for terminal productions
						} else {
							rhs = new int[ruleStrSplit.length - 1];
							for (int j = 1; j < ruleStrSplit.length; j++) {
								String v = ruleStrSplit[j];
								Integer tok = tokenInt.get(v);
								if (tok == null) {
									System.out.flush(); // sequencing w/stderr
									throw new IllegalStateException("'" + v + "' not a token");
								}
								rhs[j - 1] = tok;
								// Each picked name gets the position of its last occurrence.
								// Example: for 'DEFAULT' pls_expr 'ON' 'CONVERSION' 'ERROR' ','
								// sim_expr ',' sim_expr with picks pls_expr and sim_expr, pickIdx
								// is [1, 8]; the sim_expr at position 6 is overwritten.
								if (pickIdx != null) {
									for (int k = 0; k < picks.tokens().length; k++) {
										if (picks.tokens()[k].equals(v)) {
											pickIdx[k] = j - 1;
											break;
										}
									}
								}
							}
						}
						// convert to canonical Tuple form
						Parser.Tuple rule = parser.new Tuple(head, rhs);
						// The rebuilt tuple must be exactly a grammar rule, symbol order included,
						// or registration fails.
						int ruleIdx = Arrays.binarySearch(sortedRules, rule);
						if (ruleIdx < 0) {
							throw new IllegalStateException("Internal error: " + tupleToString(rule)
									+ " is not a grammar rule");
						}
						ruleIdxList.add(ruleIdx);
					}

					for (int ruleIdx2 = 0; ruleIdx2 < ruleIdxList.size(); ruleIdx2++) {
						int ruleIdx = ruleIdxList.get(ruleIdx2);

						// Head-only entries silently skip rules another method already claimed,
						// but an explicit rule that finds its slot taken throws.
						if (dispatch[ruleIdx] != null) {
							if (noColon) {
								// silently do not dispatch duplicates w/out colon
								continue;
							} else {
								String msg = "Rule with multiple dispatches: " + tupleToString(sortedRules[ruleIdx]);
								throw new IllegalStateException(msg);
							}
						}
						// ruleNumF is the rule's index within the method's own rules array, not
						// its sortedRules index, so handlers switch on annotation order: in
						// parse_mode, rule 1 is always 'IN' 'OUT'. The ruleNum argument that parse
						// passes in is ignored.
						if (pickIdx == null) {
							if (Debug.PARSE_DISPATCH.debug && anno.beforeChildren()) {
								System.out.println(
										"Dispatching with beforeChildren: " + tupleToString(sortedRules[ruleNum]));
							}
							// Reflection wraps exceptions in InvocationTargetException. An
							// SqlInjectionAnalysisFailure inside is unwrapped and tagged with the
							// node's line:source unless already tagged, so the innermost location
							// wins; anything else becomes SAF_BAD_PARSE naming the method and the
							// rule.
							dispatch[ruleIdx] = new DispatchInfo(anno, (pp, u, childValues) -> {
								try {
									return (ValueNode) method.invoke(this, pp, ruleNumF, childValues);
								} catch (IllegalAccessException | IllegalArgumentException
										| InvocationTargetException ex) {
									if (ex.getCause() instanceof SqlInjectionAnalysisFailure) {
										SqlInjectionAnalysisFailure saf = (SqlInjectionAnalysisFailure) ex.getCause();
										if (saf.getWhileParsingSource() == null) {
											saf.setWhileParsingSource(linenum(pp.cur) + ":" + correspondingSource(pp.cur));
										}
										throw saf;
									}
									SqlInjectionAnalysisFailure saf = new SqlInjectionAnalysisFailure(SAF_BAD_PARSE,
											method.getName() + "(rule " + tupleToString(sortedRules[ruleIdx]) + ")", ex);
									throw saf;
								}
							});
						} else {
							// Same as above, except that the method also takes pickIdx as a fourth
							// argument, so its signature must match.
							if (Debug.PARSE_DISPATCH.debug && anno.beforeChildren()) {
								System.out.println(
										"Dispatching with beforeChildren: " + tupleToString(sortedRules[ruleNum]));
							}
							dispatch[ruleIdx] = new DispatchInfo(anno, (pp, u, childValues) -> {
								try {
									return (ValueNode) method.invoke(this, pp, ruleNumF, childValues, pickIdx);
								} catch (IllegalAccessException | IllegalArgumentException
										| InvocationTargetException ex) {
									if (ex.getCause() instanceof SqlInjectionAnalysisFailure) {
										SqlInjectionAnalysisFailure saf = (SqlInjectionAnalysisFailure) ex.getCause();
										if (saf.getWhileParsingSource() == null) {
											saf.setWhileParsingSource(linenum(pp.cur) + ":" + correspondingSource(pp.cur));
										}
										throw saf;
									}
									SqlInjectionAnalysisFailure saf = new SqlInjectionAnalysisFailure(SAF_BAD_PARSE,
											method.getName() + "(rule " + tupleToString(sortedRules[ruleIdx]) + ")", ex);
									throw saf;
								}
							});
						}

						// Two methods reducing rules of one head with different @Returns types are
						// an error; equal types are fine.
						Parser.Tuple rule = sortedRules[ruleIdx];
						ValueNode.ValueType oldType = tokenTypesDeclared.put(rule.head, headType);
						if (oldType != null && !oldType.equals(headType)) {
							throw new IllegalStateException(rule + " LHS=" + headType + " != " + oldType);
						}
					}
				}
			} catch (Exception e) {
				// Wraps the cause with the method name, the annotation rule index when known, and
				// the cause's top stack frame.
				throw new IllegalStateException( //
						"While scanning " + method.getName() + (ruleNum < 0 ? "" : " rule " + ruleNum)
								+ lineSeparator() //
								+ e.toString() + lineSeparator()
								+ e.getStackTrace()[0] //
						, e);

			}
		}
		// Type checking runs only when RULE_TYPE_SYSTEM is on: VerifyValueNodeTypes infers a type
		// per symbol from the registered rules, and each @Token and genericChildren declaration is
		// compared against it.
		if (Debug.RULE_TYPE_SYSTEM.debug) {
			List<String> allIllegalStateMessages = new ArrayList<>();
			VerifyValueNodeTypes typeVerifier = new VerifyValueNodeTypes(parser, tokenInt, sortedRules, dispatch,
					tokenTypesDeclared);
			tokenTypesDeclared = typeVerifier.inferTypes();

			for (Method method : SqlInjectionGraph.class.getDeclaredMethods()) {
				try {
					Tokens annoTs = method.getDeclaredAnnotation(Tokens.class);
					if (annoTs != null) {
						for (Token annoT : annoTs.value()) {
							ValueType reqdType = annoT.type();
							for (String tok : annoT.token()) {
								Integer tokInt = tokenInt.get(tok);
								if (tokInt == null) { throw new IllegalStateException(
										"'" + tok + "' not a recognized non-terminal"); }
								ValueType actualType = tokenTypesDeclared.get(tokInt);
								// CONFLICTED symbols are only printed here; the dispatch rewrite
								// below turns their rules into failures when reduced.
								if (actualType == ValueType.CONFLICTED) {
									String err = method.getName() + " @Token(" + tok + " = " + reqdType
											+ ") but is actually " + actualType;
									System.out.println(err);
								} else if (actualType != reqdType) {
									typeVerifier.printInferenceTree(tokInt, 1);

									final String msg = "@Token for '" + tok + "' says " + reqdType
											+ " but is actually " + actualType;
									throw new IllegalStateException(msg);
								}
							}
						}
					}
					Reduction annoR = method.getDeclaredAnnotation(Reduction.class);
					// For each head-only rule, every right-hand-side symbol with a settled type
					// must be compatible with one listed type, meaning inferCompatibleType(true,
					// allowed, actual) returns allowed itself.
					if (annoR != null && annoR.genericChildren().length > 0) {
						List<ValueType> allowedTypes = Arrays.asList(annoR.genericChildren());
						for (String generic : annoR.rules()) {
							if (!generic.contains(":")) {
								Integer tokInt = tokenInt.get(generic);
								if (tokInt == null) { throw new IllegalStateException(
										"'" + generic + "' not a recognized non-terminal"); }
								int ruleIdx = Arrays.binarySearch(sortedRules,
										parser.new Tuple(tokInt, new int[0]));
								ruleIdx = ruleIdx >= 0 ? ruleIdx : -(ruleIdx + 1);
								while (ruleIdx < sortedRules.length) {
									Parser.Tuple rule = sortedRules[ruleIdx];
									if (rule.head != tokInt.intValue()) {
										break;
									}
									for (int i = 0; i < rule.rhs.length; i++) {
										int rhsTok = rule.rhs[i];
										ValueType actualType = tokenTypesDeclared.get(rhsTok);
										if (actualType != ValueType.BOGUS_SYMBOL
												&& actualType != ValueType.CONFLICTED) {

											boolean compatible = false;
											for (ValueType allowed : allowedTypes) {
												if ((ValueType.inferCompatibleType(true, allowed, actualType) //
														== allowed)) {
													compatible = true;
													break;
												}
											}
											if (!compatible) { throw new IllegalStateException(
													"'" + generic + ":..." + parser.allSymbols[rhsTok] + "' type "
															+ actualType + " not in @VerifyChildren list"); }
										}
									}
									ruleIdx++;
								}
							}
						}
					}
				} catch (Exception e) {
					final String msg = ("Error while checking method " + method.getName());
					// With GROUP_TYPE_SYSTEM_ERRORS on, errors from all methods are collected and
					// printed together before one exception, instead of stopping at the first.
					if (!Debug.GROUP_TYPE_SYSTEM_ERRORS.debug) {
						throw new IllegalStateException(msg, e);
					} else {
						// Group all the errors together until later
						allIllegalStateMessages.add(msg + ": " + e);
					}

				}
			}
			if (Debug.GROUP_TYPE_SYSTEM_ERRORS.debug && allIllegalStateMessages.size() > 0) {
				System.out.flush();
				for (String msg : allIllegalStateMessages) {
					System.err.println(msg);
				}
				throw new IllegalStateException("Type system inconsitencies detected");
			}

			/*
			 * anything with an incompatible type in dispatch rules becomes a "CONFLICTED"
			 * error
			 */
			for (int ruleIdx = 0; ruleIdx < sortedRules.length; ruleIdx++) {
				Parser.Tuple rule = sortedRules[ruleIdx];
				for (int tok : rule.rhs) {
					if (tokenTypesDeclared.get(tok) == ValueType.CONFLICTED) {
						dispatch[ruleIdx] = conflictedDispatch(dispatch[ruleIdx],
								parser.allSymbols[tok] + " CONFLICTED in " + rule);
					}
				}
			}
		}

	}
	/**
	 * Keeps the old annotation so parse still decides beforeChildren the same way; with no
	 * previous handler the annotation is null, and parse then evaluates the children first.
	 */
	static DispatchInfo conflictedDispatch(DispatchInfo existingDispatch, String msg) {
		Reduction anno = null;
		if (existingDispatch != null) {
			anno = existingDispatch.annotation;
		}
		return new DispatchInfo(anno, (pp, u, childValues) -> {
			throw new SqlInjectionAnalysisFailure(SAF_INTERNAL_ERROR, "CONFLICTED " + ((msg.length() > 0) ? " " : "")
					+ msg);
		});
	}

	enum ParameterMode {
		INOUT, IN, OUT;

		/**
		 * Accepts the three keywords plus "IN/OUT"; any other text goes to valueOf, which throws
		 * IllegalArgumentException for a name that is not a constant.
		 */
		static ParameterMode parse(String mode) {
			switch(mode) {
				case "IN": return IN;
				case "OUT": return OUT;
				case "IN/OUT":
				case "INOUT": return INOUT;
				default: return ParameterMode.valueOf(mode);
			}
		}

		/**
		 * INOUT counts as both in and out.
		 */
		boolean isIn() {
			return this == IN || this == INOUT;
		}

		boolean isOut() {
			return this == OUT || this == INOUT;
		}
	};

	private void dumpParse(ParseNode cur, int curtok, int depth) {
	}
	private void dumpChildren(String function, List<ValueNode> children) {
		System.out.print(function + "(");
		for (ValueNode child : children) {
			System.out.println(child + ", ");
		}
		System.out.println(")");
	}

	/*
	 * Convert a parse node into a special format suitable for dispatch
	 */

	// Finds the rule that reduces this node's children, followed by the chain of
	// single-child rules (expr: A, expr: expr ...) leading up to the requested token.
	NodeReduction computeNodeReduction(ParseNode cur, List<ParseNode> childList, int token)
			throws SqlInjectionAnalysisFailure {
		// parses lists the symbols this node can derive. Both scans below only move parsesIdx
		// forward, so they need parses in ascending order and the single-child rules of a head in
		// ascending child order.
		int[] parses = cur.content();
		// a map from a tok to the single-child rule it came from
		Map<Integer, Integer> reverse121 = new HashMap<>();
		if (Debug.PARSE_COMPUTERULE.debug) {
			System.out.print("computeNodeReduction (");
			for (int tok : parses) {
				System.out.print(" " + parser.allSymbols[tok]);
			}
			System.out.println(
					", [" + childList.size() + "], " + (token < 0 ? "-1" : parser.allSymbols[token]) + ")");
		}

		// all the possible tokens upon whose rules we can begin this search.
		ArrayDeque<Integer> possibleTokens = new ArrayDeque<>();
		// Only the root passes -1, so any symbol it derives may start the search; otherwise the
		// search starts from the symbol the parent's rule expects at this child's position.
		if (token < 0) {
			for (int i = 0; i < parses.length; i++) {
				possibleTokens.addLast(parses[i]);
			}
		} else {
			possibleTokens.addLast(token);
		}

		NodeReduction ret = new NodeReduction();

		int matchingRulesCount = 0;
		// A leaf is searched breadth first: each queued head's empty entry is remembered, each
		// single-child rule whose child this node derives queues that child, and the first longer
		// rule ends that head's scan. The last empty entry seen wins. Example: token A with rule
		// A: B, where B has only its empty entry, gives [B TERM] and reverse121 {B: A: B}.
		if (childList.size() == 0) {
			/*
			 * Terminal: look for a rule of the form tok: (empty), following
			 * single-child rules down from the possible tokens
			 */
			assert !possibleTokens.isEmpty();
			int tok = -1;
			int lastTerminalIdx = -1;
			while (!possibleTokens.isEmpty()) {
				tok = possibleTokens.removeFirst();

				int parsesIdx = 0;
				int ruleIdx = Arrays.binarySearch(sortedRules, parser.new Tuple(tok, new int[0])); // any rule for this guy
				ruleIdx = ruleIdx >= 0 ? ruleIdx : -(ruleIdx + 1);
				while (ruleIdx < sortedRules.length) {
					Parser.Tuple rule = sortedRules[ruleIdx];
					if (rule.head != tok) {
						break;
					}
					if (rule.rhs.length < 1) {
						lastTerminalIdx = ruleIdx;
					} else if (rule.rhs.length > 1) {
						break;
					} else {
						while (parsesIdx < parses.length && parses[parsesIdx] < rule.rhs[0]) {
							parsesIdx++;
						}
						if (parsesIdx < parses.length && parses[parsesIdx] == rule.rhs[0]) {
							possibleTokens.add(rule.rhs[0]);
							reverse121.put(rule.rhs[0], ruleIdx);
						}
					}
					ruleIdx++;
				}
			}

			ret.add(lastTerminalIdx);
		} else {
			// For an inner node, the first rule in breadth-first order whose length equals the
			// child count and whose every position fits its child wins, so rules of the requested
			// symbol itself are tried before rules reached through single-child rules.
			ruleLoop: //
			while (!possibleTokens.isEmpty()) {
				int tok = possibleTokens.removeFirst();

				int parsesIdx = 0;
				int ruleIdx = Arrays.binarySearch(sortedRules, parser.new Tuple(tok, new int[0])); // any rule for this guy
				ruleIdx = ruleIdx >= 0 ? ruleIdx : -(ruleIdx + 1);

				assert ruleIdx >= 0;
				assert ruleIdx < sortedRules.length;
				assert ruleIdx == 0 || sortedRules[ruleIdx - 1].head < tok; // lower_bound

				while (ruleIdx < sortedRules.length) {
					Parser.Tuple rule = sortedRules[ruleIdx];
					// Stopping at the first rule longer than the child count relies on each head's
					// rules being ordered by right-hand-side length.
					if (rule.head != tok || rule.rhs.length > childList.size()) {
						break;
					}
					// Single-child rules are queued as in the leaf case and can still match
					// directly when the node has exactly one child.
					if (rule.rhs.length == 1) {
						// the loop is to advance parsesIdx
						while (parsesIdx < parses.length && parses[parsesIdx] < rule.rhs[0]) {
							parsesIdx++;
						}
						if (parsesIdx < parses.length && parses[parsesIdx] == rule.rhs[0]) {
							possibleTokens.add(rule.rhs[0]);
							reverse121.put(rule.rhs[0], ruleIdx);
						}
					}
					if (rule.rhs.length == childList.size()) {
						boolean childrenMatch = true;
						int childIdx = 0;
						// A child fits a position when any symbol it derives equals the rule's
						// symbol there; a single miss rejects the rule.
						childscan: //
						while (childIdx < rule.rhs.length) {
							ParseNode child = childList.get(childIdx);
							for (int childTok : child.content()) {
								if (childTok == rule.rhs[childIdx]) {
									childIdx++;
									continue childscan;
								}
							}
							childrenMatch = false;
							break;
						}
						// we found a direct reduction for this node
						if (childrenMatch) {
							matchingRulesCount++;
							ret.add(ruleIdx);

							break ruleLoop;
						}
					}
					ruleIdx++;
				}
			}
		}
		// No rule fits: the message gives the requested token's index and, when valid, its name.
		if (ret.rules.size() == 0) {
			System.out.flush();
			throw new SqlInjectionAnalysisFailure(SAF_BAD_PARSE, "No rule for " + token + " " //
					+ (token < 0 || parser == null || parser.allSymbols == null || token >= parser.allSymbols.length
							? "" : parser.allSymbols[token]));
		}
		// Climbs to the requested token through reverse121. Example: token E, with E: A and A: B
		// met on the way and B: x y matching, gives ret = [B: x y, A: B, E: A], innermost first.
		// For the root, with token -1, the climb stops where no recorded rule leads further up.
		assert ret.rules.size() == 1;
		{
			// climb the recorded single-child rules up to the requested token
			for (int tok = ret.getHead(0); tok != token;) {
				Integer prevRule = reverse121.get(tok);
				if (prevRule == null) {
					break;
				}
				assert prevRule >= 0; // for debugging
				ret.add(prevRule);
				tok = ret.getLastRule().head;
			}
		}
		if (Debug.PARSE_COMPUTERULE.debug) {
			System.out.println("computeRule: " + ret);
		}
		return ret;
	}
	/**
	 * The rule chain for one node as sortedRules indexes: index 0 reduces the node's children, and
	 * each later entry is a single-child rule whose child is the previous head.
	 */
	private class NodeReduction {
		ArrayList<Integer> rules = new ArrayList<>();

		void add(int ruleIdx) {
			rules.add(ruleIdx);
		}
		List<Integer> getIdxs() {
			return rules;
		}
		Parser.Tuple getRule(int i) {
			int idx = rules.get(i);

			return sortedRules[idx];
		}
		int getHead(int i) {
			int idx = rules.get(i);
			return sortedRules[idx].head;
		}
		int getIdx(int i) {
			return rules.get(i);
		}
		Parser.Tuple getLastRule() {
			return getRule(rules.size() - 1);
		}
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			String sep = "";
			boolean problem = false;
			for (int i = rules.size() - 1; i >= 0; i--) {
				sb.append(sep);
				sep = "<=";
				int ruleIdx = rules.get(i);
				if (ruleIdx < 0 || ruleIdx >= sortedRules.length) {
					sb.append("[NOT 0<=" + ruleIdx + "<" + sortedRules.length + "]");
					problem = true;
				} else {
					Parser.Tuple rule = sortedRules[ruleIdx];
					sb.append(parser.allSymbols[rule.head]);
					if (i == 0) {
						String childSep = ": ";
						for (int child : rule.rhs) {
							sb.append(childSep + parser.allSymbols[child]);
							childSep = " ";
						}
					} else {
						assert rule.rhs.length == 1;
					}
				}
			}
			if (!problem) {
				// With assertions on, checks the chain link by link: each rule's only child must
				// be the previous rule's head.
				for (int i = 0, prevHead = -1; i < rules.size(); i++) {
					if (i > 0) {
						assert getRule(i).rhs[0] == prevHead;
					}
					prevHead = getHead(i);
				}
			}
			return (problem ? "PROBLEM: " : "") + sb.toString();
		}
	}

	final Parser.Tuple rule(int i) {
		return sortedRules[i];
	}
	/**
	 * Each usage's location becomes a pair of an empty name and its line number.
	 */
	public List<List<DependencyLink>> getInjections() {
		final List<List<DependencyLink>> injections = globalFlow.getInjections(
				(u) -> new DependencyLink.LocationTuple("", linenum(u.getLoc())),
				this.topLevelSymbolsDebug,
				false);
		return injections;
	}

	/**
	 * A read-only view of the live list.
	 */
	public List<SqlInjectionAnalysisFailure> getParsingErrors() {
		return Collections.unmodifiableList(parsingErrors);
	}

	/**
	 * Example: links p, v and w with skipFinal give "SQL injection p line L1 -> v line L2", where
	 * L is each location's text. The first link always prints; later synthetic locations such as
	 * END IF, CONTINUE or EXIT are left out.
	 */
	public static String getEditorWarningText(List<DependencyLink> injection, boolean skipFinal) {
		StringBuffer sb = new StringBuffer("SQL injection " + getEditorWarningOneLink(injection, 0));
		for (int i = 1; i < injection.size() - (skipFinal ? 1 : 0); i++) {
			if (!injection.get(i).getLoc().isSynthetic()) {
				sb.append(" -> " + getEditorWarningOneLink(injection, i));
			}
		}
		return sb.toString();
	}
	public static String getEditorWarningText(List<DependencyLink> injection) {
		return getEditorWarningText(injection, true); // skipFinal
	}
	/**
	 * A variable name that starts with a parenthesis is shown as "(EXCEPTION)".
	 */
	private static String getEditorWarningOneLink(List<DependencyLink> injection, int i) {
		String name = injection.get(i).getVar() + " ";
		if (name.length() > 0 && name.startsWith("(")) {
			name = "(EXCEPTION) ";
		}
		return name + "line " + injection.get(i).getLoc();
	}

	/**
	 * The context for evaluating one parse node: the node, the symbol its parent expects, the rule
	 * chain that reduces it, the scope its definitions go into and its depth.
	 */
	class ParseParm {
		final ParseNode cur;
		/**
		 * The symbol the parent's rule expects here, or -1 at the root.
		 */
		final int curTok;
		ValueNode value;
		final List<ParseNode> childList;
		/**
		 * Computed in the constructor, so building a ParseParm for a node that no rule fits throws
		 * SAF_BAD_PARSE.
		 */
		final NodeReduction reduces;
		final SymbolTable symbols;
		Loc locLazy; // lazy calc
		final int depth;
		ParseParm(ParseNode cur, int curTok, SymbolTable symbols, int depth) {
			this.cur = cur;
			this.curTok = curTok;
			this.value = null;
			childList = cur.childList();
			reduces = computeNodeReduction(cur, childList, curTok);
			this.symbols = symbols;
			this.depth = depth;
		}
		/**
		 * The child's expected symbol comes from the innermost rule, the one that reduces the
		 * children; the scope is shared, so definitions made by the child land in the current
		 * scope.
		 */
		ParseParm createChildParm(int childIdx) {
			return new ParseParm(childList.get(childIdx), reduces.getRule(0).rhs[childIdx], this.symbols, depth + 1);
		}
		/**
		 * Same node in a new scope whose parent is the current one; the reduction is computed
		 * again and comes out the same.
		 */
		ParseParm createNestedScope(SymbolTable.ScopeType scopeType) {
			SymbolTable scope = new SymbolTable("", symbols, scopeType, loc());
			return new ParseParm(cur, curTok, scope, depth);
		}
		ParseParm createReplaceScope(SymbolTable scope) { // same node, different scope
			return new ParseParm(cur, curTok, scope, depth);
		}
		/**
		 * Built on first use and cached, with the line from line().
		 */
		Loc loc() {
			if (locLazy == null) {
				locLazy = new Loc(cur);
				locLazy.setLinenum(line(cur));
			}
			return locLazy;
		}
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer("<");
			String sep = "";
			for (int tok : cur.content()) {
				sb.append(sep + parser.allSymbols[tok]);
				sep = "|";
			}
			sb.append("> " + reduces);
			sb.append(" depth " + depth);
			return sb.toString();
		}
	}
	/**
	 * Evaluates one node by walking pp.reduces innermost first; each rule's result becomes the
	 * single child value of the next rule, and the outermost result is returned.
	 */
	private ValueNode parse(ParseParm pp) throws SqlInjectionAnalysisFailure {
		if (Debug.PARSE_SOURCE.debug) {
			System.out.print(printableLine(pp.cur, pp.reduces, pp.depth));
			System.out.flush();
			if (pp.reduces.getRule(0).rhs.length == 0) {
				System.out.print(" [" + src.get(pp.cur.from) + "]");
			}
			System.out.println();
		}

		try {
			// Children are evaluated once, before the first rule whose handler does not parse them
			// itself. A beforeChildren handler gets null instead and calls parse on its children
			// through createChildParm, which lets it choose their order and scope.
			List<ValueNode> childValues = null;
			boolean isRule0 = true;
			for (int ruleIdx : pp.reduces.getIdxs()) {
				final DispatchInfo di = dispatch[ruleIdx];
				if (Debug.PARSE_DISPATCH.debug) {
					System.out.println("Dispatching: " + tupleToString(sortedRules[ruleIdx]) + lineSeparator() + di);
				}
				if ((di == null || di.annotation == null || !di.annotation.beforeChildren()) && childValues == null) {
					// A leaf gets a single TokenNode for its lexer token.
					if (pp.childList.isEmpty()) {
						// Terminal productions handled here
						assert sortedRules[ruleIdx].rhs.length == 0;
						childValues = Arrays.asList(new ValueNode.TokenNode(pp.cur, src.get(pp.cur.from)));
					} else {
						// for Unions and Non terminals, come here
						childValues = new ArrayList<>(pp.childList.size());
						for (int childIdx = 0; childIdx < pp.childList.size(); childIdx++) {
							childValues.add(parse(pp.createChildParm(childIdx)));
						}
					}
				}
				if (Debug.PARSE_DISPATCH.debug) {
					Parser.Tuple rule = sortedRules[ruleIdx];
					if (isRule0) {
						if (rule.rhs.length == 0) {
							System.out.print("=" + childValues.get(0) == null ? "[TOKEN]"
									: ("[" + childValues.get(0) + "]"));
						} else {
							System.out.print("{dispatching " + tupleToString(rule) + " ## "
									+ correspondingSource(pp.cur) + "}");
						}

					}
				}

				boolean didReduction = false;
				// Without a handler, a single child value passes through unchanged and several are
				// merged by parseMergeValueNodes. Example: an unclaimed rule E: A hands A's value
				// up as E's.
				if (di == null) {
					if (childValues.size() > 1) {
						childValues = Arrays.asList(parseMergeValueNodes(pp, -1, childValues));
						didReduction = true;
					}
				} else {
					// The -1 passed here is ignored by the registered lambdas, which pass their
					// own annotation index.
					childValues = Arrays.asList(di.parser.parse(pp, -1, childValues));
					didReduction = true;
				}

				if (Debug.PARSE_DISPATCH.debug && didReduction) {
					System.out.println();
					System.out.print("=" + childValues.get(0));
				}
				isRule0 = false;
			}
			if (Debug.PARSE_DISPATCH.debug) {
				System.out.println();
			}

			return childValues.get(0);
		} catch (SqlInjectionAnalysisFailure e) {
			if (e.getWhileParsingSource() == null) {
				e.setWhileParsingSource(linenum(pp.cur) + ":" + correspondingSource(pp.cur));
			}
			throw e;
		} catch (Exception e) {
			SqlInjectionAnalysisFailure saf = new SqlInjectionAnalysisFailure(SAF_INTERNAL_ERROR, "While parsing", e);
			saf.setWhileParsingSource(linenum(pp.cur) + ":" + correspondingSource(pp.cur));
			throw saf;
		}
	}

	// Begin parse_ methods

	@Reduction(rules = { "identifier" })
	@Returns(type = ValueNode.ValueType.DOTTEDNODE)
	private ValueNode parse_identifier(ParseParm pp, int ruleNum, List<ValueNode> ignored) {
		// Head-only on identifier: the name is the text of the node's first token, whatever rule
		// reduced it.
		return new ValueNode.DottedNode(pp.cur, src.get(pp.cur.from).content);
	}

	@Reduction(rules = { "interface_prm_spec: decl_id interface_constrained_type",
			"interface_prm_spec: decl_id interface_constrained_type interface_indicator_opt" })
	@Tokens({ @Token(type = ValueNode.ValueType.DOTTEDNODE, token = "decl_id"),
			  @Token(type = ValueNode.ValueType.EXPRNODE, token = "interface_constrained_type") })
	@Returns(type = ValueNode.ValueType.IDENTIFIERNODEDECLARATION)
	private ValueNode parse_interface_prm_spec(ParseParm pp, int ruleNum, List<ValueNode> ignored) {
		throw new IllegalStateException("Unimplemented dispatch method");
	}

	@Reduction(rules = { "interface_constrained_type: unconstrained_type", 
			"interface_constrained_type: unconstrained_type NOT_NULL_opt",
			"interface_constrained_type: unconstrained_type paren_expr_list",
			"interface_constrained_type: unconstrained_type paren_expr_list NOT_NULL_opt" }) 
	@Tokens({ @Token(type = ValueNode.ValueType.MULTIARGNODE, token = "paren_expr_list"),
			  @Token(type = ValueNode.ValueType.TYPENODE, token = "unconstrained_type") })
	@Returns(type = ValueNode.ValueType.EXPRNODE)
	private ValueNode parse_interface_constrained_type(ParseParm pp, int rulenum, List<ValueNode> childValues) {
		// Child 0 is the type in all four rules; the result carries that type and no usages.
		ValueNode.TypeNode tnode = childValues.get(0).asTypeNode();
		List<Usage> uses = new ArrayList<>();
		if (childValues.size() >= 2) {
			for (ArgNode expr : childValues.get(1).asMultiArgNode().getValues()) {
				uses.addAll(expr.getUsages());
			}
		}
		return new ValueNode.ExprNode(pp.cur, tnode.getType(), null);
	}

	@Reduction(rules = { "json_object", "function_call: json_object '(' ')'",
			"function_call: json_object '(' json_flag_list ')'", "function_call: json_object '(' json_object_arg ')'",
			"function_call: json_object '(' json_object_arg json_flag_list ')'",
			"function_call: json_object '(' json_object_arg json_object_arg_list ')'",
			"function_call: json_object '(' json_object_arg json_object_arg_list json_flag_list ')'" })
	@Token(type = ValueNode.ValueType.MULTIEXPRNODE, token = { "json_object_arg", "json_object_arg_list" })
	@PickTokens(tokens = { "json_object_arg", "json_object_arg_list" })
	@Returns(type = ValueNode.ValueType.EXPRNODE)
	private ValueNode parse_json_constructors(ParseParm pp, int rulenum, List<ValueNode> childValues, int[] pickIdx) {
		// pickIdx[0] is json_object_arg and pickIdx[1] is json_object_arg_list. For the head-only
		// json_object entry no positions are recorded, so it always takes the VARCHAR2 fallback.
		List<ValueNode> args = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			if (pickIdx[i] >= 0) {
				args.addAll(childValues.get(pickIdx[i]).asMultiArgNode().getValues());
			}
		}
		if (args.size() > 0) {
			// The collected arguments are collapsed by parseMergeValueNodes and converted to an
			// expression in the current scope.
			return parseMergeValueNodes(pp, -1, args).asExprNode(pp.symbols);
		}
		// otherwise some kind of varchar
		return new ValueNode.ExprNode(pp.cur, new PlsqlType.Scalar(PlsqlType.ScalarType.VARCHAR2), null);
	}

	@Reduction(rules = { "basic_decl_item_list: basic_decl_item", "basic_decl_item_list: basic_decl_item_list basic_decl_item" })
	@Tokens({ @Token(type = ValueNode.ValueType.IDENTIFIERNODEDECLARATION, token = "basic_decl_item"),
			  @Token(type = ValueNode.ValueType.MULTIIDENTIFIERNODEDECLARATION, token = "later_decl_item_list")})
	@Returns(type = ValueNode.ValueType.MULTIIDENTIFIERNODEDECLARATION)
	private ValueNode.MultiIdentifierNodeDeclaration parse_basic_decl_item_list(ParseParm pp, int rulenum,
			List<ValueNode> childValues) {
		// Left-recursive list: for declarations a, b, c the rules build [a], then [a, b], then [a,
		// b, c], each copying the list below it and appending its last child.
		MultiIdentifierNodeDeclaration ret = new MultiIdentifierNodeDeclaration(pp.cur);
		if (childValues.size() > 1) {
			ret.addAll(childValues.get(0).asMultiIdentifierNodeDeclaration().getValues());
		}
		ret.add(childValues.get(childValues.size() - 1).asIdentifierNodeDeclaration());
		return ret;
	}

	@Reduction(rules = { "decl_list: basic_decl_item_list", "decl_list: subprg_body", 
							"decl_list: basic_decl_item_list subprg_body",
							"decl_list: subprg_body later_decl_item_list",
							"decl_list: basic_decl_item_list subprg_body later_decl_item_list" })
	@Tokens({ @Token(type = ValueNode.ValueType.MULTIIDENTIFIERNODEDECLARATION, token = "basic_decl_item_list"),
			  @Token(type = ValueNode.ValueType.MULTIIDENTIFIERNODEDECLARATION, token = "later_decl_item_list") })
	@PickTokens(tokens = { "basic_decl_item_list", "later_decl_item_list" })
	@Returns(type = ValueNode.ValueType.MULTIIDENTIFIERNODEDECLARATION)
	private ValueNode.MultiIdentifierNodeDeclaration parse_decl_list(ParseParm pp, int rulenum,
			List<ValueNode> childValues, int[] pickIdx) {
		// Concatenates the declarations before and after the subprogram body, in that order; the
		// body itself adds no declaration here. Example: for basic_decl_item_list subprg_body
		// later_decl_item_list, pickIdx is [0, 2].
		ValueNode.MultiIdentifierNodeDeclaration ret = new ValueNode.MultiIdentifierNodeDeclaration(pp.cur);
		for (int i : pickIdx) {
			if (i >= 0) {
				ValueNode vnode = childValues.get(i);
				if (vnode != null) {
					MultiIdentifierNodeDeclaration node = vnode.asMultiIdentifierNodeDeclaration();
					ret.addAll(node.getValues());
				}
			}
		}
		return ret;
	}

	@Reduction(rules = { "json_common_expr_flag: 'DEFAULT' pls_expr 'ON' 'CONVERSION' 'ERROR' ',' sim_expr ',' sim_expr",
			"json_common_expr_flag",
			"json_common_flag",
			"json_datetime_returning_flag" })
	@Token(type = ValueNode.ValueType.EXPRNODE, token = { "pls_expr", "sim_expr" })
	@PickTokens(tokens = { "pls_expr", "sim_expr" })
	@Returns(type = ValueNode.ValueType.MULTIEXPRNODE)
	private ValueNode parse_json_flags(ParseParm pp, int rulenum, List<ValueNode> childValues, int[] pickIdx) {
		// For the DEFAULT rule, pickIdx is [1, 8]: the pls_expr and the last sim_expr. Head-only
		// entries record no positions and fall through to the safe expression.
		List<ValueNode> args = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			if (pickIdx[i] >= 0) {
				args.add(childValues.get(pickIdx[i]).asMultiArgNode());
			}
		}

		if (args.size() > 0) {
			return parseMergeValueNodes(pp, -1, args);
		}

		// for all bogus inputs
		return PlsqlType.safeExprNode(pp.cur);
	}

	/**
	 * An empty rules list registers nothing, so this runs only when called directly. At most one
	 * child may be an ExprNode: two throw SAF_INTERNAL_ERROR, and none gives an expression of safe
	 * type.
	 */
	@Reduction(rules = {})
	@Returns(type = ValueNode.ValueType.EXPRNODE)
	private ValueNode.ExprNode parseMergeExprNode(ParseParm pp, int rulenum, List<? extends ValueNode> childValues)
			throws SqlInjectionAnalysisFailure {
		ExprNode expr = null;
		for (ValueNode node : childValues) {
			if (node instanceof ExprNode) {
				if (expr != null) {
					throw new SqlInjectionAnalysisFailure(SAF_INTERNAL_ERROR,
							"Found > 1 ExprNode: " + expr + " : " + node);
				}
				expr = (ExprNode) node;
			}
		}
		if (expr == null) {
			// return ExprNode with safe type
			expr = new ValueNode.ExprNode(pp.cur, PlsqlType.safeType(), null);
		}
		return expr;
	}

	/**
	 * Collapses a rule's child values into one node. Tokens and nulls are skipped, a lone value is
	 * returned as it is, and several values are gathered into a multi node of the first value's
	 * multi type; children that are all tokens give null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private ValueNode parseMergeValueNodes(ParseParm pp, @SuppressWarnings("unused") int UNUSED,
			List<? extends ValueNode> childValues) {
		// uses child ValueNode values to create the next ValueNode
		ValueNode single = null; // the first child, until a second one requires a multi
		ValueType type = null;
		ValueNode.MultiNode multi = null;
		for (int i = 0; i < childValues.size(); i++) {
			ValueNode childvalue = childValues.get(i);
			// TokenNodes are skipped
			if (childvalue != null && !(childvalue instanceof TokenNode)) {
				if (single == null) {
					single = childvalue;
					// If the first value is already a multi node it becomes the accumulator, so
					// later values are appended to that child's own list.
					type = single.getValueType().asMulti();
					if (single instanceof ValueNode.MultiNode) {
						multi = (ValueNode.MultiNode) single;
					}
				} else {
					if (multi == null) {
						// Example: ArgNode a then ArgNode b creates a MultiArgNode holding a and
						// then adds b; a first value whose multi type is none of these three
						// throws once a second value arrives.
						switch (type) {
							case MULTIARGNODE:
								multi = new MultiArgNode(pp.cur);
								break;
							case MULTIEXPRNODE:
								multi = new MultiExprNode(pp.cur);
								break;
							case MULTIIDENTIFIERNODEDECLARATION:
								multi = new MultiIdentifierNodeDeclaration(pp.cur);
								break;
							default:
								throw new IllegalStateException(
										"Not a known multi type: " + type + " (from " + single.getClass() + ")" + lineSeparator() + pp.reduces);
						}
						multi.add(single);
					}
					// A multi child is flattened: its elements are added, not the child itself.
					if (childvalue instanceof ValueNode.MultiNode) {
						ValueNode.MultiNode<ValueNode> multichild = (ValueNode.MultiNode<ValueNode>) childvalue;
						multi.getValues().addAll(multichild.getValues());
					} else {
						multi.add(childvalue);
					}
				}
			}
		}
		if (multi != null) {
			return multi;
		} else {
			return single;
		}
	}

	/**
	 * Head-only, so registered in the second pass: each of these heads yields null only for rules
	 * no other method claims explicitly. Bracketed names are grammar symbols.
	 */
	@Reduction(rules = { "ext_tbl_string_literal[4,24)", "count[41,46)", "datetime_expression[13,58)",
			"datetime_expression[32,57)", "labeled_nonblock_stmt", "sim_stmt", "stmt_list_opt" })
	@Returns(type = ValueNode.ValueType.NULLNODE)
	private ValueNode parseAsNull(ParseParm pp, @SuppressWarnings("unused") int UNUSED, List<ValueNode> childValues) {
		return null;
	}

	private void print(ParseParm pp, NodeReduction rule) {
		if (Debug.PARSE_SOURCE.debug) {
			System.out.println(printableLine(pp.cur, rule, pp.depth));
		}
	}
	/**
	 * Debug line: depth bars with the line number worked in, the rule chain, then the source
	 * excerpt.
	 */
	private String printableLine(ParseNode node, NodeReduction rule, int depth) {
		StringBuffer sb = new StringBuffer(linePrefix(node, depth));
		sb.append(rule);
		sb.append(" ## ");
		sb.append(correspondingSource(node));
		return sb.toString();
	}

	/**
	 * Renders "head: a b", or "head TERM" for an empty right-hand side; an index out of range
	 * shows as the number followed by (!)range, and a lookup failure falls back to raw numbers.
	 */
	static String tupleToString(Parser.Tuple rule, Parser parser) {
		if (rule == null) { return "[null Tuple]"; }
		StringBuffer sb = new StringBuffer();
		try {
			sb.append((rule.head >= 0 && rule.head <= parser.allSymbols.length) ? parser.allSymbols[rule.head]
					: rule + "(!)range");
			sb.append(rule.rhs.length == 0 ? " TERM" : ":");
			for (int childTok : rule.rhs) {
				sb.append(" " + (childTok >= 0 && childTok < parser.allSymbols.length ? parser.allSymbols[childTok]
						: (childTok + "(!)range")));
			}
			return sb.toString();
		} catch (ArrayIndexOutOfBoundsException | NullPointerException ex) {
			sb.append(ex.getClass().toString());
			sb.append(" " + rule.head);
			if (rule.rhs == null) {
				return sb + " null RHS";
			}
			for (int childTok : rule.rhs) {
				sb.append(" " + childTok);
			}
		}
		return sb.toString();
	}
	String tupleToString(Parser.Tuple rule) {
		return tupleToString(rule, parser);
	}
	/**
	 * Joins token texts with single spaces; once the text would pass 80 characters it ends with
	 * "...", but only after four tokens are shown. Example: tokens of 30 characters each give the
	 * first four, then "...".
	 */
	private String correspondingSource(ParseNode node) {
		StringBuffer sb = new StringBuffer();
		String space = "";
		for (int i = node.from; i < node.to; i++) { // limit the print length;
			String s = space + src.get(i).content;
			space = " ";
			if (sb.length() + s.length() > 80 && i - node.from > 3) {
				sb.append("...");
				break;
			}
			sb.append(s);
		}
		return sb.toString();
	}

	private String linePrefix(ParseNode node, int depth) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < depth; i++) {
			sb.append("| ");
		}
		String line = "" + linenum(node);
		String linePos = line + " $" + node.from;
		String lineRange = line + " $" + node.from + //
				(node.to > node.from + 1 ? "-" + node.to : "");
		int space = sb.length() - 2;
		String prefix = "";
		if (space > lineRange.length()) {
			prefix = lineRange;
		} else if (space > linePos.length()) {
			prefix = linePos;
		} else if (space > line.length()) {
			prefix = line;
		}
		sb.replace(0, prefix.length(), prefix);

		return sb.toString();
	}

	private String getText(List<ParseNode> children, int childIdx, String token) {
		ParseNode child = children.get(childIdx);
		if (token != null) {
			if (!child.content(0).equals(token)) { throw new IllegalArgumentException(
					"Expected token '" + token + "' but got '" + child.content(0) + "'"); }
		}
		LexerToken t = src.get(child.from);
		return t.content;
	}
	/**
	 * Only locations backed by a parse node have a line; null and other kinds give 0.
	 */
	int linenum(Loc loc) {
		if (loc == null) {
			return 0;
		} else if (loc.getLocType() == Loc.LocType.PARSENODE) {
			return linenum(loc.getParseNode());
		}
		return 0;
	}

	/**
	 * Fake nodes report their line negated; a position the lookup cannot resolve gives
	 * Integer.MAX_VALUE, and null gives 0.
	 */
	int linenum(ParseNode pos) {
		if (pos == null) {
			return 0;
		}
		try {
			int linenum = Service.charPos2LineNo(target.getInput(), target.getSrc().get(pos.from).begin);
			if (pos.to == Integer.MIN_VALUE) {
				linenum = -linenum;
			}
			return linenum;
		} catch (Exception e) {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * Marks a synthetic node by Integer.MIN_VALUE in its to field, which isFake and linenum test.
	 * Callers pass the token index of a real node, such as its last token, so the synthetic usage
	 * reports a nearby line.
	 */
	static ParseNode fakeParseNode(int token) {
		return new ParseNode(token, Integer.MIN_VALUE, -1, -1, null);
	}
	static boolean isFake(ParseNode node) {
		return node.to == Integer.MIN_VALUE;
	}
	/**
	 * A missing location counts as synthetic.
	 */
	static boolean isFake(Loc loc) {
		return loc == null || loc.isSynthetic();
	}

	private enum SubprgBodyState {
		SEEKING_SUBPRG_SPEC,
		SEEKING_BEGIN,
		SEEKING_EXCEPTION_HANDLERS,
		SKIP_TO_END
	};

	/**
	 * beforeChildren, so the handler parses the condition and the branches itself, keeping one map
	 * of writes per branch, with read and write hooks chained in front of any installed by
	 * enclosing statements.
	 */
	@Reduction(beforeChildren = true, rules = { "if_stmt: 'IF' pls_expr 'THEN' seq_of_stmts 'END' 'IF' ';'",
			"if_stmt: 'IF' pls_expr 'THEN' seq_of_stmts 'END' 'IF' identifier ';'",
			"if_stmt: 'IF' pls_expr 'THEN' seq_of_stmts else_clause_opt 'END' 'IF' ';'",
			"if_stmt: 'IF' pls_expr 'THEN' seq_of_stmts else_clause_opt 'END' 'IF' identifier ';'",
			"if_stmt: 'IF' pls_expr 'THEN' seq_of_stmts elsif_clause_opt 'END' 'IF' ';'",
			"if_stmt: 'IF' pls_expr 'THEN' seq_of_stmts elsif_clause_opt 'END' 'IF' identifier ';'",
			"if_stmt: 'IF' pls_expr 'THEN' seq_of_stmts elsif_clause_opt else_clause_opt 'END' 'IF' ';'",
			"if_stmt: 'IF' pls_expr 'THEN' seq_of_stmts elsif_clause_opt else_clause_opt 'END' 'IF' identifier ';'" })
	@Tokens({ @Token(type=ValueType.EXPRNODE, token = "pls_expr"),
		      @Token(type=ValueType.NULLNODE, token = "if_stmt"),
              @Token(type=ValueType.NULLNODE, token = "seq_of_stmts"),
              @Token(type=ValueType.NULLNODE, token = "else_clause_opt"),
              @Token(type=ValueType.NULLNODE, token = "elsif_clause_opt")})
	@Returns(type = ValueNode.ValueType.NULLNODE)
	private ValueNode parse_if_stmt(ParseParm pp, int ruleid, List<ValueNode> childValues) {
		// pushMetadata saves the scope's state, which the popMetadata in finally restores.
		pp.symbols.pushMetadata();
		/*
		  Each branch records its own writes. At END IF every written variable gets
		  a synthetic usage depending on all branch writes, and, if some branch
		  did not write it, on the value it had before the IF.
		*/
		List<HashMap<Symbol, Usage>> forkWritesList = new ArrayList<>();
		// Per symbol, its value from before the IF: the latest read that found no branch write, or
		// the symbol's assigned usage at its first write.
		HashMap<Symbol, Usage> allUnmodReads = new HashMap<>();
		Function<Usage,Usage> oldReadHook = pp.symbols.getReadHook();
		// A read in the current branch sees that branch's latest write of the symbol; with none it
		// sees its normal value, which is recorded as the pre-IF value. Either way the previous
		// hook still receives the read.
		pp.symbols.setReadHook((use)->{
			Usage forkUse = forkWritesList.get(forkWritesList.size()-1).get(use.getSymbol());
			IF_ENDIF.outln("Read forkWrite: " + forkUse);
			if (forkUse == null) {
				forkUse = use;
				IF_ENDIF.outln("Unmod value read: " + use);
				allUnmodReads.put(use.getSymbol(), use);
			}
			return oldReadHook.apply(forkUse);
		});
		Consumer<Usage> oldWriteHook = pp.symbols.getWriteHook();
		// The first write to a symbol that has no pre-IF value yet records the symbol's
		// getAssigned() at that moment as that value; every write is then filed in the current
		// branch's map and passed on.
		pp.symbols.setWriteHook((use)->{
			if (allUnmodReads.get(use.getSymbol()) == null) {
				allUnmodReads.put(use.getSymbol(), use.getSymbol().getAssigned());
				IF_ENDIF.outln("Unmod value before write: " + use);
			}
			forkWritesList.get(forkWritesList.size()-1).put(use.getSymbol(), use);
			oldWriteHook.accept(use);
		});
		// The first map covers the condition and the THEN statements.
		forkWritesList.add(new HashMap<>());
		// child indices follow the order of the rules above; a failure in any part still restores
		// the hooks
		try {
			// Child 1 is the condition and child 3 the THEN statements in every rule.
			parse(pp.createChildParm(1)).asExprNode(pp.symbols);
			parse(pp.createChildParm(3));


			// Rules 2 and 3 put else_clause_opt at child 4, while rules 4 to 7 put elsif_clause_opt
			// there. ELSIF clauses nest to the left, each ending in its condition, 'THEN' and
			// statements, and each gets its own map, the first clause first.
			if (ruleid == 2 || ruleid == 3) {
				forkWritesList.add(new HashMap<>());
				parse(pp.createChildParm(4));
			}
			// Walks the left-nested ELSIF chain through child 0 while a clause has more than four
			// children; pushing onto the deque leaves the innermost clause, the first ELSIF in the
			// source, at the head for the loop below.
			ArrayDeque<ParseParm> elsifs = new ArrayDeque<>();
			for (ParseParm el = ruleid >= 4 ? pp.createChildParm(4) : null; el != null;
					el = el.childList.size() > 4 ? el.createChildParm(0) : null) {
				elsifs.push(el);
			}
			for (ParseParm el : elsifs) {
				forkWritesList.add(new HashMap<>());
				// Counting from the end finds the condition and the statements whatever the
				// clause's prefix: for four children they are 1 and 3, for five they are 2 and 4.
				parse(el.createChildParm(el.childList.size() - 3));
				parse(el.createChildParm(el.childList.size() - 1));
			}
			// Rules 6 and 7 have both ELSIF and ELSE, with the ELSE at child 5.
			if (ruleid >= 6) {
				forkWritesList.add(new HashMap<>());
				parse(pp.createChildParm(5));
			}
		} finally {
			pp.symbols.popMetadata();
		}

		// Each symbol written in any branch gets one synthetic END IF usage at the IF's last
		// token; it is fed from every branch's write and becomes the symbol's current value.
		HashMap<Symbol, Usage> allForkWrites = new HashMap<>();
		for (HashMap<Symbol, Usage> oneForkWrite : forkWritesList) {
			for (Map.Entry<Symbol, Usage> e : oneForkWrite.entrySet()) {
				final Symbol sym = e.getKey();
				Usage forkU = e.getValue();
				Usage fakeU = allForkWrites.get(sym);
				if (fakeU == null) {
					Loc loc = new Loc(fakeParseNode(pp.cur.to-1), "END IF");
					fakeU = new Usage(sym, loc, globalFlow.getNodeLabel());
					allForkWrites.put(sym, fakeU);
				}
				fakeU.from(forkU);
				sym.assign(fakeU);
				IF_ENDIF.outln(forkU + " -> " + fakeU);
			}
		}
		final ArrayList<Symbol> missed = new ArrayList<>();
		// Example: IF c THEN x := a; ELSE y := b; END IF. x is missing from the ELSE map and y
		// from the THEN map, so both END IF usages also take the pre-IF value; a rule without ELSE
		// adds that value for every written symbol.
		switch (ruleid) {
			case 0: // IF x THEN A END IF;
			case 1: // IF x THEN A END IF label;
			case 4: // IF x THEN A ELSIF y THEN B END IF;
			case 5: { // IF x THEN A ELSIF y THEN B END IF label;
				/*
				 * No ELSE branch, so every written variable may keep its previous value
				 */
				IF_ENDIF.outln("Null branch (ruleid=" + ruleid + "), all " + allForkWrites.size() + " vars miss");
				missed.addAll(allForkWrites.keySet());
				break;
			}
			// With an ELSE, a symbol misses only when some branch map lacks it.
			default:
				symLoop:
				for (Symbol sym : allForkWrites.keySet()) {
					for (Map<Symbol, Usage> fork : forkWritesList) {
						if (fork.get(sym) == null) {
							missed.add(sym);
							IF_ENDIF.outln(sym + " misses a branch");
							continue symLoop;
						}
					}
					IF_ENDIF.outln(sym + " doesn't miss any branch");
				}
		}

		for (Symbol sym : missed) {
			Usage u = allForkWrites.get(sym);
			u.from(allUnmodReads.get(sym));
			sym.assign(u);
		}
		return null;
	}

	/**
	 * beforeChildren: the body is parsed once, with hooks standing in for the back edge from loop
	 * end to loop start and for the exits.
	 */
	@Reduction(beforeChildren = true, rules = {
			"loop_stmt: 'LOOP' seq_of_stmts 'END' 'LOOP' ';'",
			"loop_stmt: 'LOOP' seq_of_stmts 'END' 'LOOP' identifier ';'",
			"loop_stmt: iteration_scheme 'LOOP' seq_of_stmts 'END' 'LOOP' ';'",
			"loop_stmt: iteration_scheme 'LOOP' seq_of_stmts 'END' 'LOOP' identifier ';'" })
	@Tokens({ @Token(type=ValueType.EXPRNODE, token = "pls_expr"),
            @Token(type=ValueType.NULLNODE, token = "loop_stmt"),
            @Token(type=ValueType.NULLNODE, token = "iteration_scheme") })
	@Returns(type = ValueNode.ValueType.NULLNODE)
	private ValueNode parse_loop_stmt(ParseParm pp, int ruleid, List<ValueNode> childValues) {
	  // Variables read in the loop get a synthetic usage at the loop start (CONTINUE)
	  // that also depends on later assignments; variables written get a synthetic
	  // usage at the loop end (EXIT).
	  pp.symbols.pushMetadata();

	  // The write hook goes on a new BLOCK scope, while the read hook and the CONTINUE and EXIT
	  // handlers go on the enclosing scope, in which the children below are parsed.
	  ParseParm ppLocal = pp.createNestedScope(SymbolTable.ScopeType.BLOCK);
	  // Synthetic locations at the loop's first and last tokens for the merge usages.
	  Loc fakeContPos = new Loc(fakeParseNode(ppLocal.cur.from), "CONTINUE");
	  Loc fakeExitPos = new Loc(fakeParseNode(ppLocal.cur.to-1), "EXIT");
	  HashMap<Symbol, Usage> varsRefed = new HashMap();
	  HashMap<Symbol, Usage> varsAssigned = new HashMap();
	  // Counts the EXITs seen so far; a one-element array because the lambdas can only capture
	  // effectively final variables.
	  int[] exitCount = {0};
	  Consumer<Usage> oldWrite = ppLocal.symbols.getWriteHook();
	  // On a symbol's first write in the loop it creates the EXIT usage, first passing the write
	  // to the scope's readHook if the symbol has not been read yet; after an EXIT has been
	  // passed, the EXIT usage also takes the symbol's entry in varsRefed.
	  ppLocal.symbols.setWriteHook((use)->{
		Symbol sym = use.getSymbol();
	    if (varsAssigned.get(sym) == null) {
			Usage exitU = new Usage(sym, fakeExitPos, globalFlow.getNodeLabel());
	      varsAssigned.put(sym, exitU);

		  if (varsRefed.get(use.getSymbol()) == null) {
			ppLocal.symbols.readHook(use);
		  }
		  if (exitCount[0] > 0) {
			  exitU.from(varsRefed.get(sym));
		  }
	    }

	    oldWrite.accept(use);
	  });

	  Function<Usage, Usage> oldRead = pp.symbols.getReadHook();
	  // The first read of each symbol creates its CONTINUE usage, fed from the value read; the
	  // read itself still goes to the previous hook unchanged.
	  pp.symbols.setReadHook((use)->{
		Symbol sym = use.getSymbol();
	    if (varsRefed.get(sym) == null) {
			Usage contU = new Usage(sym, fakeContPos, globalFlow.getNodeLabel());
			contU.from(use);
	      varsRefed.put(sym, contU);
	    }
	    return oldRead.apply(use);
	  });

	  // Each CONTINUE feeds the current value of every symbol read so far into its CONTINUE usage.
	  pp.symbols.hookContinue((contScope)-> {
	    for (Map.Entry<Symbol, Usage> entry : varsRefed.entrySet()) {
	      Symbol sym = entry.getKey();
	      Usage use = entry.getValue();
	      use.from(sym.getAssigned());
	    }
	  });
	  // Each EXIT feeds the current value of every symbol written so far into its EXIT usage.
	  pp.symbols.hookExit((exitScope)->{
		exitCount[0]++;

	    for (Map.Entry<Symbol, Usage> entry : varsAssigned.entrySet()) {
	      Symbol sym = entry.getKey();
	      Usage use = entry.getValue();
	      use.from(sym.getAssigned());
	    }
	  });
	  // Rules 0 and 1 have the statements at child 1. Rules 2 and 3 have the iteration scheme at
	  // child 0 and the statements at child 2.
	  // A failure in any part still restores the hooks.
	  try {
	    if (ruleid < 2) {
	      parse(pp.createChildParm(1));
	    } else {
	      parse(pp.createChildParm(0));
	      parse(pp.createChildParm(2));
	    }
	    // The end of the body acts as an implicit CONTINUE: final values flow into each CONTINUE
	    // usage.
	    for (Map.Entry<Symbol, Usage> e : varsRefed.entrySet()) {
	      Symbol sym = e.getKey();
	      Usage u = e.getValue();
	      u.from(sym.getAssigned());
	    }
	  } finally {
	    pp.symbols.popMetadata();
	  }
	  // After the loop, each written symbol holds its EXIT usage, so later code sees the merge of
	  // the values at the exits.
	  for (Map.Entry<Symbol, Usage> e : varsAssigned.entrySet()) {
	    Symbol sym = e.getKey();
	    Usage u = e.getValue();
	    sym.assign(u);
	  }
	  return null;
	}

	/**
	 * Not beforeChildren, so parse evaluates the statements in source order before this runs; that
	 * evaluation records each statement's flow, and the list itself has no value.
	 */
	@Reduction(rules={"seq_of_stmts: stmt",
			"seq_of_stmts: pragma_list_opt stmt",
			"seq_of_stmts: stmt stmt_list_opt",
			"seq_of_stmts: pragma_list_opt stmt stmt_list_opt" })
	@Token(type=ValueType.NULLNODE, token = "stmt")
	@Returns(type = ValueNode.ValueType.NULLNODE)
	private ValueNode parse_seq_of_stmts(ParseParm pp, int ruleid, List<ValueNode> children) {
		return null;
	}
	/**
	 * Head-only entries such as if_stmt and loop_stmt take only the rules that parse_if_stmt and
	 * parse_loop_stmt did not list explicitly.
	 */
	@Reduction(beforeChildren = true, rules={"block_stmt",
			"lock_table",
			"bulk_loop_stmt",
			"case_stmt",
			"if_stmt",
			"loop_stmt",
			"unlabeled_nonblock_stmt: exec_immediate_statement ';'",
			"unlabeled_nonblock_stmt: sql_stmt ';'",
			"unlabeled_nonblock_stmt: static_ddl_stmt ';'",
			"unlabeled_nonblock_stmt: static_dml_stmt ';'" })
	@Token(type=ValueType.NULLNODE, token = { "block_stmt",
											"lock_table",
											"assignment_stmt",
											"bulk_loop_stmt",
	                                        "case_stmt",
											"if_stmt",
											"loop_stmt"})
	@Returns(type = ValueNode.ValueType.NULLNODE)
	private ValueNode parse_stmt(ParseParm pp, int ruleid, List<ValueNode> children) {
		// Children are parsed here so that a failure inside one statement is recorded and the walk
		// resumes with the next statement; the failing statement's remaining children are skipped.
		// With PARSING_ERRORS_FATAL on, the failure propagates.
		try {
			for (int i = 0; i < pp.childList.size(); i++) {
				parse(pp.createChildParm(i));
			}
		} catch (SqlInjectionAnalysisFailure saf) {
			if (saf.getWhileParsingSource() == null) {
				saf.setWhileParsingSource(linenum(pp.cur) + ":" + correspondingSource(pp.cur));
			}
			parsingFailed(saf, pp);
		}
		return null;
	}

	/**
	 * pickIdx holds the positions of decl_list, seq_of_stmts, designator and
	 * exception_handlers_opt; for subprg_spec is_or_as decl_list 'BEGIN' seq_of_stmts 'END' ';' it
	 * is [2, 4, -1, -1].
	 */
	@Reduction(beforeChildren = true, rules = {
			"subprg_body: ff_w_external ';'",
			"subprg_body: subprg_spec is_or_as 'BEGIN' seq_of_stmts 'END' ';'",
			"subprg_body: subprg_spec is_or_as 'BEGIN' seq_of_stmts 'END' designator ';'",
			"subprg_body: subprg_spec is_or_as 'BEGIN' seq_of_stmts exception_handlers_opt 'END' ';'",
			"subprg_body: subprg_spec is_or_as decl_list 'BEGIN' seq_of_stmts 'END' ';'",
			"subprg_body: subprg_spec is_or_as 'BEGIN' seq_of_stmts exception_handlers_opt 'END' designator ';'",
			"subprg_body: subprg_spec is_or_as decl_list 'BEGIN' seq_of_stmts 'END' designator ';'",
			"subprg_body: subprg_spec is_or_as decl_list 'BEGIN' seq_of_stmts exception_handlers_opt 'END' ';'",
			"subprg_body: subprg_spec is_or_as decl_list 'BEGIN' seq_of_stmts exception_handlers_opt 'END' designator ';'"
	})
	@Tokens({ @Token(type = ValueType.DOTTEDNODE, token = "designator"),
	    	  @Token(type = ValueType.FUNCTIONNODEDECLARATION, token = "subprg_spec"),
			  @Token(type = ValueType.MULTIIDENTIFIERNODEDECLARATION, token = "decl_list"),
	    	  @Token(type = ValueType.NULLNODE, token = "seq_of_stmts"),
			  @Token(type = ValueType.NULLNODE, token = "exception_handlers_opt") })
	@PickTokens(tokens = { "decl_list", "seq_of_stmts", "designator", "exception_handlers_opt" })
	@Returns(type = ValueNode.ValueType.NULLNODE)
	private ValueNode parse_subprg_body(ParseParm pp, int ruleid, List<ValueNode> children, int[] pickIdx) {
		// Rule 0, an external subprogram, has no body to analyse.
		if (ruleid == 0) { return null; }
		if (Debug.DUMP_USAGES.has(obj-> "parse_subprg_body".equals(obj))) { Usage.dumpSaveAll(null, "parse_subprg_body START"); }

		// 1) retrieve or create symbol+signature in the local scope for immediate
		// availability
		final FunctionSym func;
		final FuncFormal formal;
		{
			// The spec is parsed in the enclosing scope, so the function symbol exists there
			// before its body is walked.
			FunctionNodeDeclaration spec = parse(pp.createChildParm(0)).asFunctionNodeDeclaration();
			func = spec.func;
			formal = spec.formal;

		}
		// The Call for this definition labels the node pushed below, so usages made inside the
		// body belong to this call context until popNodeLabel.
		Call call = new Call(pp.loc(), formal);
		pp = pp.createNestedScope(SymbolTable.ScopeType.FUNCTION);
		globalFlow.pushNodeLabel(globalFlow.getNodeLabel().labelNewCall(call));
		{
			for (Symbol parmSym : formal.getInSymbols()) {
				// Each IN parameter is defined in the function scope, whose hooks then see its reads
				// and writes in branches and loops. Injectable ones become flow
				// sources, which is where taint paths start.
				parmSym.scope = pp.symbols;
				pp.symbols.define(parmSym, pp.loc());
				if (parmSym.getType().isInjectable()) {
					globalFlow.addSource(parmSym.getAssigned());
				}
			}
			if (pickIdx[0] >= 0) {
				// Local declarations become symbols of the function scope before any statement is
				// parsed; each Symbol is given the scope and the object is not kept.
				MultiIdentifierNodeDeclaration declList = parse(pp.createChildParm(pickIdx[0]))
						.asMultiIdentifierNodeDeclaration();
				// define the local declarations in the function scope
				for (IdentifierNodeDeclaration IdDecl : declList.getValues()) {
					String name = IdDecl.getName();
					PlsqlType type = IdDecl.getType();
					new Symbol(pp.symbols, name, type, new Loc(IdDecl.pos), globalFlow.getNodeLabel());
				}
			}
			// Exception handlers are parsed before the body.
			if (pickIdx[3] >= 0) {
				parse(pp.createChildParm(pickIdx[3])); // exception handlers
			}
			parse(pp.createChildParm(pickIdx[1])); // body
		}

		// on exit, the after-call usages take the final values of the parameters
		List<Usage> afterCall = formal.getAfterCall();
		for (int i = 0; i < afterCall.size(); i++) {
			Symbol parmSym = formal.getInSymbols().get(i);
			Usage u = afterCall.get(i);
			u.from(parmSym.getAssigned());
			u.setFunctionOutput(true);
		}
		globalFlow.popNodeLabel();
		if (Debug.DUMP_USAGES.has(obj-> "parse_subprg_body".equals(obj))) { Usage.dumpSaveAll(null, "parse_subprg_body END " + func); }
		return null;
	}

	/**
	 * pickIdx holds decl_id for a PROCEDURE and designator for a FUNCTION, then fml_part and the
	 * return type; the children are parsed here in the current scope.
	 */
	@Reduction(beforeChildren = true, rules = { "subprg_spec: 'FUNCTION' designator 'RETURN' func_return_prm_spec_unconstrained_type",
	        "subprg_spec: 'FUNCTION' designator 'RETURN' func_return_prm_spec_unconstrained_type func_properties_opt",
	        "subprg_spec: 'FUNCTION' designator 'RETURN' func_return_prm_spec_unconstrained_type subprg_properties",
	        "subprg_spec: 'FUNCTION' designator 'RETURN' func_return_prm_spec_unconstrained_type subprg_properties func_properties_opt",
	        "subprg_spec: 'FUNCTION' designator fml_part 'RETURN' func_return_prm_spec_unconstrained_type",
	        "subprg_spec: 'FUNCTION' designator fml_part 'RETURN' func_return_prm_spec_unconstrained_type func_properties_opt",
	        "subprg_spec: 'FUNCTION' designator fml_part 'RETURN' func_return_prm_spec_unconstrained_type subprg_properties",
	        "subprg_spec: 'FUNCTION' designator fml_part 'RETURN' func_return_prm_spec_unconstrained_type subprg_properties func_properties_opt",
	        "subprg_spec: 'PROCEDURE' decl_id",
	        "subprg_spec: 'PROCEDURE' decl_id fml_part",
	        "subprg_spec: 'PROCEDURE' decl_id fml_part proc_interface_opt",
	        "subprg_spec: 'PROCEDURE' decl_id fml_part subprg_properties",
	        "subprg_spec: 'PROCEDURE' decl_id fml_part subprg_properties proc_interface_opt",
	        "subprg_spec: 'PROCEDURE' decl_id proc_interface_opt",
	        "subprg_spec: 'PROCEDURE' decl_id subprg_properties",
	        "subprg_spec: 'PROCEDURE' decl_id subprg_properties proc_interface_opt" })
	@Tokens({ @Token(type = ValueType.DOTTEDNODE, token = { "decl_id", "designator" }),
			  @Token(type = ValueType.MULTIIDENTIFIERNODEDECLARATION, token = "fml_part"),
			  @Token(type = ValueType.TYPENODE, token = "func_return_prm_spec_unconstrained_type") })
	@PickTokens(tokens = { "decl_id", "designator", "fml_part", "func_return_prm_spec_unconstrained_type" })
	@Returns(type = ValueNode.ValueType.FUNCTIONNODEDECLARATION)
	private ValueNode parse_subprg_spec(ParseParm pp, int ruleid, List<ValueNode> children, int[] pickIdx) {

		// both dotted, so just pick the dotted object
		final ValueNode.DottedNode dottedNode;
		if (pickIdx[0] >= 0) {
			dottedNode = parse(pp.createChildParm(pickIdx[0])).asDottedNode();
		} else {
			assert pickIdx[1] >= 0;
			dottedNode = parse(pp.createChildParm(pickIdx[1])).asDottedNode();
		}
		MultiIdentifierNodeDeclaration fml_part = null;
		if (pickIdx[2] >= 0) {
			fml_part = parse(pp.createChildParm(pickIdx[2])).asMultiIdentifierNodeDeclaration();
		}
		TypeNode returnType = null;
		if (pickIdx[3] >= 0) {
			returnType = parse(pp.createChildParm(pickIdx[3])).asTypeNode();
		}
		// Parameters are numbered from 1 in declaration order. Example: FUNCTION f(a VARCHAR2, b
		// NUMBER) RETURN VARCHAR2 gives specs 1 a, 2 b and 0 for the result, with the result last
		// in the list.
		ArrayList<ParmSpec> parms = new ArrayList<>();
		if (fml_part != null) {
			for (int i = 0; i < fml_part.getValues().size(); i++) {
				IdentifierNodeDeclaration idDecl = fml_part.getValues().get(i);
				parms.add(new ParmSpec(i + 1, idDecl.getName(), idDecl.getType(), idDecl.mode, idDecl.noCopy));
			}
		}
		if (returnType != null) {
			// setting index to 0 makes it 'like' a parameter
			parms.add(new ParmSpec(0, null, returnType.getType(), ParameterMode.OUT, false));
		}
		FuncFormal formal = new FuncFormal(dottedNode.getName(), parms, pp.loc(), globalFlow.getNodeLabel());
		if (Debug.PARSE_FUNCTION_DEFINE.debug) {
			System.out.println("Dotted: " + dottedNode);
			System.out.println("fml_part: " + fml_part);
			System.out.println("returnType: " + returnType);
		}

		FunctionSym func;
		// Only the current scope is searched: a function symbol of the same name there gains this
		// signature, and the formal that addSignature returns is used, so spec and body share one;
		// a non-function symbol of that name is not reused.
		Symbol existingFunc = pp.symbols.getLocalDeclaration(dottedNode.getName());
		if (existingFunc != null && existingFunc instanceof FunctionSym) {
			func = (FunctionSym) existingFunc;
			formal = func.addSignature(formal);
			if (Debug.PARSE_FUNCTION_DEFINE.debug) {
				System.out.println("Add: " + func);
			}
		} else {
			// A new FunctionSym is built from the parameter list; its own signature is the one calls
			// resolve to, so the body must be analysed with that one.
			func = new FunctionSym(pp.symbols, dottedNode.getName(), parms, pp.loc(), globalFlow.getNodeLabel());
			formal = func.getOverloads().get(0);
			if (Debug.PARSE_FUNCTION_DEFINE.debug) {
				System.out.println("New: " + func);
			}
		}
		// Returns the symbol together with the formal the body must use.
		return new FunctionNodeDeclaration(pp.cur, dottedNode.getDotted(), func, formal);
	}

	private ValueNode preparse_BEGIN_END(SubprgBodyState state, ParseNode cur, List<ValueNode> children,
			SymbolTable symbols, int depth) {
		throw new IllegalStateException("Unimplemented dispatch method");
	}

	// define a variable or assign to it
	@Reduction(rules = "assignment_stmt: name ':' '=' pls_expr ';'")
	@Tokens({ @Token(type = ValueType.DOTTEDNODE, token = "name"),
	          @Token(type = ValueType.EXPRNODE, token = "pls_expr") })
	@Returns(type = ValueNode.ValueType.NULLNODE)
	private ValueNode parse_assignment_stmt(ParseParm pp, int ruleid, List<ValueNode> childValues) {
		// Child 0 is the target and child 3 the expression, because ':' and '=' are separate
		// tokens.
		DottedNode name = childValues.get(0).asIdentifierNode(pp.symbols);
		ExprNode expr = (ExprNode) childValues.get(3);

		// The target resolves through the scope chain; its current usage supplies the type that
		// decides below whether values flow in.
		SymbolTable.ResolvedSymbol rSym = pp.symbols.resolveDotted(name.getDotted());
		Symbol symbol = rSym.symbol;
		Usage declaration = symbol.getAssigned();
		List<Usage> propagatesFrom = expr.getUsages();
		// Conversions the assignment can raise are reported to the scope together with this node.
		EnumSet<PlsqlException> exceptions = TypeConversion.conversionExceptions(expr.getType(), declaration.getType());
		if (!exceptions.isEmpty()) {
			pp.symbols.exceptions(exceptions, pp.cur);
		}
		// A new usage replaces the target's value in every case, but only an injectable target
		// type links it to the expression's usages, so assigning into a target of non-injectable
		// type leaves the new usage with no sources and ends any taint path there.
		Usage newUse = new Usage(symbol, pp.loc(), globalFlow.getNodeLabel());
		symbol.assign(newUse);
		if (declaration.getType().isInjectable()) {
			for (Usage use : propagatesFrom) {
				newUse.from(use);
			}
			Debug.ASSIGNMENT.out("Assignment: " + newUse + " [" + newUse.getType() + "] from: ");
			for (Usage use : propagatesFrom) {
				Debug.ASSIGNMENT.out(" " + use);
			}
			Debug.ASSIGNMENT.outln();
		} else {
			Debug.ASSIGNMENT.outln(name + " is safe: " + declaration.getType());
		}

		// currently discarded
		return null;
	}

	@Reduction(rules={"excptn_d",
					  "subprg_i",
					  "ty_d"})
	@Returns(type = ValueType.IDENTIFIERNODEDECLARATION)
	private IdentifierNodeDeclaration parse_VARIOUS_d(ParseParm pp, int ruleid, List<ValueNode> childValues) {
		// Normalizes whatever the child produced into a declaration; a child with no usable name
		// or type falls back to an empty name and a safe type.
		ValueNode node = childValues.get(0);
		if (node instanceof IdentifierNodeDeclaration) {
			return node.asIdentifierNodeDeclaration();
		}
		if (node instanceof IdentifierNode) {
			IdentifierNode idNode = node.asIdentifierNode();
			return new IdentifierNodeDeclaration(pp.cur, idNode.getDotted(), idNode.getType(), null);
		}
		if (node instanceof DottedNode) {
			return new IdentifierNodeDeclaration(pp.cur, node.asDottedNode().getDotted(),
					PlsqlType.safeType(), null);
		}
		if (node instanceof TypeNode) {
			TypeNode tNode = node.asTypeNode();
			return new IdentifierNodeDeclaration(pp.cur, new Dotted(), tNode.getType(), null);
		}

		return new IdentifierNodeDeclaration(pp.cur, new Dotted(), PlsqlType.safeType(), null);
	}

	@Reduction(rules = { "basic_d: cursor_d",
			"basic_d: excptn_d",
			"basic_d: object_d",
			"basic_d: subprg_i",
			"basic_d: subty_d", // SUBTYPE
			"basic_d: ty_d" }) // not SUBTYPE
	@Token(type = ValueType.IDENTIFIERNODEDECLARATION,
			token = { "cursor_d",
					  "excptn_d",
					  "object_d",
					  "subprg_i",
					   "subty_d", // SUBTYPE
					  "ty_d" })
	@Returns(type = ValueType.IDENTIFIERNODEDECLARATION)
	private IdentifierNodeDeclaration parse_basic_d(ParseParm pp, int ruleid, List<ValueNode> childValues) {
		return childValues.get(0).asIdentifierNodeDeclaration();
	}

	@Reduction(rules = {
			"continue_stmt: 'CONTINUE' 'WHEN' pls_expr ';'",
			"continue_stmt: 'CONTINUE' dotted_name ';'",
			"continue_stmt: 'CONTINUE' dotted_name 'WHEN' pls_expr ';'" })
	@Tokens({ @Token(type=ValueType.DOTTEDNODE, token = "dotted_name"),
		      @Token(type=ValueType.EXPRNODE, token = "pls_expr") })
	@PickTokens(tokens = { "dotted_name" })
	@Returns(type = ValueNode.ValueType.NULLNODE)
	private ValueNode parse_continue(ParseParm pp, int rulenum, List<ValueNode> childValues, int[] pickIdx) {
		DottedNode dotted = null;
		if (pickIdx[0] >= 0) {
			dotted = childValues.get(pickIdx[0]).asDottedNode();
		}
		// The CONTINUE is reported to the scope whatever its label or WHEN condition, so a
		// conditional CONTINUE is handled like an unconditional one.
		pp.symbols.cont();

		return null;
	}

	@Reduction(rules={ "exit_stmt: 'EXIT' ';'",
			"exit_stmt: 'EXIT' WHEN_cond_opt ';'",
			"exit_stmt: 'EXIT' dotted_name ';'",
			"exit_stmt: 'EXIT' dotted_name WHEN_cond_opt ';'"})
	@Tokens({ @Token(type=ValueType.DOTTEDNODE, token = "dotted_name"),
		      @Token(type=ValueType.EXPRNODE, token = "WHEN_cond_opt") })
	@PickTokens(tokens = { "dotted_name" })
	@Returns(type = ValueNode.ValueType.NULLNODE)
	private ValueNode parse_exit_stmt(ParseParm pp, int rulenum, List<ValueNode> childValues, int[] pickIdx) {
		DottedNode dotted = null;
		if (pickIdx[0] >= 0) {
			dotted = childValues.get(pickIdx[0]).asDottedNode();
		}

		// Reported the same way whatever the label or WHEN condition, so a conditional EXIT is
		// handled like an unconditional one.
		pp.symbols.exit();

		// currently discarded
		return null;
	}

	@Reduction(rules = { "goto_stmt: 'GOTO' dotted_name ';'" })
	@Token(type = ValueType.DOTTEDNODE, token = { "dotted_name" })
	@Returns(type = ValueNode.ValueType.NULLNODE)
	private ValueNode parse_goto_stmt(ParseParm pp, int rulenum, List<ValueNode> childValues) {
		childValues.get(1).asDottedNode();

		// currently discarded
		return null;
	}

	@Reduction(rules = { "raise_stmt: 'RAISE' ';'",
			"raise_stmt: 'RAISE' dotted_name ';'" })
	@Token(type = ValueType.DOTTEDNODE, token = { "dotted_name" })
	@Returns(type = ValueNode.ValueType.NULLNODE)
	private ValueNode parse_raise_stmt(ParseParm pp, int rulenum, List<ValueNode> childValues) {
		if (rulenum == 1) {
			childValues.get(1).asDottedNode();
		}

		// currently discarded
		return null;
	}

	@Reduction(rules = { "field: decl_id constrained_type",
			 			"field: decl_id constrained_type default_expr_opt",
			 			"field: decl_id constrained_type external_atr_opt",
			 			"field: decl_id constrained_type external_atr_opt default_expr_opt" })
	@Tokens({ @Token(type = ValueType.DOTTEDNODE, token = "decl_id"),
			  @Token(type = ValueType.TYPENODE, token = "constrained_type"),
			  @Token(type = ValueType.EXPRNODE, token = "default_expr_opt"),
			  @Token(type = ValueType.LITERALNODE, token = "external_atr_opt") })
	@Returns(type = ValueNode.ValueType.IDENTIFIERNODEDECLARATION)
	private ValueNode parse_field(ParseParm pp, int rulenum, List<ValueNode> childValues) {
		throw new IllegalStateException("Unimplemented dispatch method");
	}

	private ValueNode parse_fml_part(ParseNode cur, List<ValueNode> children, SymbolTable symbols, int depth) {
		throw new IllegalStateException("Unimplemented dispatch method");
	}

	@Reduction(rules = { "full_cursor_body: cursor_d 'IS' select ';'" })
	@Tokens({ @Token(type = ValueType.IDENTIFIERNODEDECLARATION, token = "cursor_d"),
			  @Token(type = ValueType.MULTIIDENTIFIERNODEDECLARATION, token = "select"),
			  })
	@Returns(type = ValueNode.ValueType.IDENTIFIERNODEDECLARATION)
	private ValueNode.IdentifierNodeDeclaration parse_full_cursor_body(ParseParm pp, int ruleid,
			List<ValueNode> childValues) {
		// Child 2 is the query. Example: CURSOR c IS SELECT a, b FROM t gives c a record type
		// whose fields a and b are the select-list names from parse_select.
		IdentifierNodeDeclaration cursor_d = childValues.get(0).asIdentifierNodeDeclaration();
		Dotted dotted = cursor_d.getDotted();
		MultiIdentifierNodeDeclaration decls = childValues.get(2).asMultiIdentifierNodeDeclaration();
		// the selected columns become the record fields
		Record rec = new Record(new Symbol.RecordSym(pp.symbols, dotted.getFinal(), decls.getAsParms(), pp.loc(), globalFlow.getNodeLabel()));

		return new IdentifierNodeDeclaration(pp.cur, dotted, rec, cursor_d.getMode(), false);
	}

	/**
	 * The token run of static SQL evaluates to null without reading its tokens: its names are no
	 * PL/SQL symbols.
	 */
	@Reduction(beforeChildren = true, rules = { "sql_text" })
	@Returns(type = ValueNode.ValueType.NULLNODE)
	private ValueNode parse_sql_text(ParseParm pp, int ruleid, List<ValueNode> childValues) {
		return null;
	}

	/**
	 * The select list of a query as declarations of a safe type: one per item that ends in a name
	 * (its column or alias) before a comma or the FROM outside parentheses.
	 */
	@Reduction(rules = { "select" })
	@Returns(type = ValueNode.ValueType.MULTIIDENTIFIERNODEDECLARATION)
	private MultiIdentifierNodeDeclaration parse_select(ParseParm pp, int ruleid, List<ValueNode> childValues) {
		// Example: SELECT a, f(x, y) b FROM t starts after SELECT; a is followed by ',' at depth 0
		// and is taken, x sits at depth 1 and is skipped, b is followed by FROM and is taken, and
		// the scan stops at that FROM, giving [a, b]. Unnamed items such as * give nothing.
		MultiIdentifierNodeDeclaration ret = new MultiIdentifierNodeDeclaration(pp.cur);
		int depth = 0;
		for (int i = pp.cur.from + 1; i + 1 < pp.cur.to && (depth > 0 || !"FROM".equalsIgnoreCase(src.get(i).content)); i++) {
			LexerToken tok = src.get(i);
			String next = src.get(i + 1).content;
			depth += "(".equals(tok.content) ? 1 : ")".equals(tok.content) ? -1 : 0;
			if (depth == 0 && (tok.type == IDENTIFIER || tok.type == QUOTED_IDENTIFIER)
					&& (",".equals(next) || "FROM".equalsIgnoreCase(next))) {
				ret.add(new IdentifierNodeDeclaration(pp.cur, new Dotted(tok.content), safeType(), null));
			}
		}
		return ret;
	}

	/**
	 * Declares the variable of a FOR loop in the scope the loop runs in: a number over a range, or
	 * over a cursor (by name or as a query) a record, a scope holding the query's columns as its
	 * fields, so that r.column resolves.
	 */
	@Reduction(rules = { "iteration_scheme: 'FOR' identifier 'IN' pls_expr '.' '.' pls_expr",
			"iteration_scheme: 'FOR' identifier 'IN' 'REVERSE' pls_expr '.' '.' pls_expr",
			"iteration_scheme: 'FOR' identifier 'IN' identifier",
			"iteration_scheme: 'FOR' identifier 'IN' '(' select ')'" })
	@Returns(type = ValueNode.ValueType.NULLNODE)
	private ValueNode parse_for_scheme(ParseParm pp, int ruleid, List<ValueNode> childValues) {
		// Child 1 is the loop variable. For FOR r IN (SELECT a FROM t) the query is child 4 and r
		// becomes a scope holding a; for FOR r IN c, the name c must resolve to a symbol of Record
		// type, or the cast fails.
		String name = childValues.get(1).asDottedNode().getName();
		// Rules 0 and 1 iterate a numeric range, so the variable is a plain symbol of safe type.
		if (ruleid < 2) {
			new Symbol(pp.symbols, name, safeType(), pp.loc(), globalFlow.getNodeLabel());
			return null;
		}
		List<ParmSpec> fields = ruleid == 3 ? childValues.get(4).asMultiIdentifierNodeDeclaration().getAsParms()
				: ((Record) pp.symbols.resolveDotted(childValues.get(3).asDottedNode().getDotted()).symbol.getType()).sym.parms;
		SymbolTable rec = new SymbolTable(name, pp.symbols, SymbolTable.ScopeType.BLOCK, pp.loc());
		for (ParmSpec field : fields) {
			new Symbol(rec, field.getName(), field.getType(), pp.loc(), globalFlow.getNodeLabel());
		}
		return null;
	}

	// unknown rules, do less
	@Reduction(rules = { "pragma" })
	@Returns(type = ValueNode.ValueType.IDENTIFIERNODEDECLARATION)
	private ValueNode.IdentifierNodeDeclaration parse_pragma(ParseParm pp, int ruleid, List<ValueNode> childValues) {

		return new IdentifierNodeDeclaration(pp.cur, new Dotted(), PlsqlType.safeType(), null);
	}

	/**
	 * Head-only for the expression heads; genericChildren lists the child types the type check
	 * accepts for their rules.
	 */
	@Reduction(rules = {
			"arith_expr",
			"aggregate_function",
			"analytic_function",
			"case_expr",
			"conversion_function",
			"default_expr_opt",
			"expr",
			"pls_expr",
			"sim_expr",
			"single_row_function",
			"user_defined_function" }, genericChildren = {
				ValueType.EXPRNODE, ValueType.MULTIEXPRNODE,
				ValueType.DOTTEDNODE, ValueType.IDENTIFIERNODEDECLARATION, ValueType.IDENTIFIERNODE,
				ValueType.NULLNODE,
				ValueType.TOKENNODE } )
	@Returns(type = ValueNode.ValueType.EXPRNODE)
	private ValueNode parseMergeExpressions(ParseParm pp,int ruleid,  List<ValueNode> childValues) {
		// Each non-token child's usages are merged into one expression at this node; identifiers
		// and declarations are first converted in the current scope. Example: a || b merges the
		// expressions of a and b and drops any operator tokens.
		ExprNode expr = new ExprNode(pp.cur, null, null);
		for (ValueNode child : childValues) {
			if (child == null || child.getValueType() == ValueType.TOKENNODE) {
				// tokens carry no usages
				continue;
			}
			if (expr == null) {
				if (child instanceof ExprNode) {
					expr = ((ExprNode)child);
					child.setPos(pp.cur); // keep the most uppermost indicator of where this expr is found
					continue;
				} else {
					expr = new ValueNode.ExprNode(pp.cur, null, null);
				}
			}
			switch (child.getValueType()) {
				case MULTIEXPRNODE:
					MultiExprNode multi = (MultiExprNode) child;
					for (ExprNode childExpr : multi.getValues()) {
						expr.merge(childExpr);
					}
					break;
				case EXPRNODE:
				case LITERALNODE:
					@SuppressWarnings("cast")
					ExprNode childExpr = ((ExprNode) child);
					expr.merge(childExpr);
					break;
				case IDENTIFIERNODEDECLARATION:
				case IDENTIFIERNODE:
					childExpr = child.asExprNode(pp.symbols);
					expr.merge(childExpr);
					break;
				default:
					throw new IllegalStateException("Can't convert " + child.getClass() + " to ExprNode");
			}
		}
		// If no child supplied a type, the merged expression still has none and SAF_BAD_TYPE is
		// thrown; an expression made only of tokens ends here.
		if (expr == null || expr.getType() == null) {
			throw new SqlInjectionAnalysisFailure(SAF_BAD_TYPE, "" + expr);
		}
		return expr;
	}

	@Reduction(rules={"arg: assoc_arg",
					  "arg: pls_expr"})
	@Tokens({@Token(type=ValueType.ARGNODE, token="assoc_arg"),
			 @Token(type=ValueType.EXPRNODE, token="pls_expr")})
	@Returns(type = ValueNode.ValueType.ARGNODE)
	private ArgNode parse_arg(ParseParm pp,int ruleid, List<ValueNode> childValues) {
		// Rule 0 passes a named-notation argument through; rule 1 wraps a plain expression.
		switch (ruleid) {
			case 0:
				return childValues.get(0).asArgNode();
			default:
				ExprNode expr = childValues.get(0).asExprNode(pp.symbols);
				return new ArgNode(expr);
		}
	}
	@Reduction(rules = {"attribute: 'SQL' '%' attribute_designator",
						"attribute: name '%' attribute_designator",
	})
	@Token(type = ValueType.DOTTEDNODE, token = "name")
	@Returns(type = ValueType.DOTTEDNODE)
	private ValueNode parse_attribute(ParseParm pp, int token, List<ValueNode> childValues) {
		throw new IllegalStateException("Unimplemented dispatch method");
	}

	@Reduction(rules = { "bind_var: ':' digits",
						 "bind_var: ':' identifier",
	                     "bind_var: ':' identifier '.' identifier",
	                     "bind_var: '?'" })
	@Tokens({@Token(type = ValueType.TOKENNODE, token = "digits"),
			 @Token(type = ValueType.DOTTEDNODE, token = "identifier") })
	@Returns(type = ValueNode.ValueType.EXPRNODE)
	private ExprNode parse_bind_var(ParseParm pp, int rulenum, List<ValueNode> childValues) {
		// Bind variables give a safe expression with no usages, so a bind value never starts or
		// carries a taint path.
		return PlsqlType.safeExprNode(pp.cur);
	}

	@Reduction(rules = { "call_arg: pls_expr json_format" })
	@Token(type = ValueType.EXPRNODE, token = "pls_expr")
	@Returns(type = ValueNode.ValueType.ARGNODE)
	private ArgNode parse_call_arg(ParseParm pp, int ruleid, List<ValueNode> childValues) {
		// The JSON format clause does not change the value.
		return new ArgNode(childValues.get(0).asExprNode(pp.symbols));
	}

	@Reduction(rules = {"call_arg_list: ',' call_arg",
			  			"call_arg_list: call_arg_list ',' call_arg" })
	@Tokens({ @Token(type = ValueType.ARGNODE, token = "call_arg"),
			  @Token(type = ValueType.MULTIARGNODE, token = "call_arg_list") })
	@PickTokens(tokens = { "call_arg_list", "call_arg" })
	@Returns(type = ValueNode.ValueType.MULTIARGNODE)
	private MultiArgNode parse_call_arg_list(ParseParm pp, int rulenum, List<ValueNode> childValues, int[] pickIdx) {

		// Left-recursive: rule 0 (',' call_arg) starts a list, with pickIdx [-1, 1]; rule 1
		// appends to the list from child 0, with pickIdx [0, 2], changing that child's list.
		MultiArgNode marg = null;
		if (pickIdx[0] >= 0) {
			marg = childValues.get(pickIdx[0]).asMultiArgNode();
		} else {
			marg = new MultiArgNode(pp.cur);
		}
		marg.add(childValues.get(pickIdx[1]).asArgNode());
		return marg;
	}

	@Reduction(rules = {	  "charset_csname: bind_var",
			  				  "charset_csname: identifier",
	          "charset_csname: link_expanded_n '%' 'CHARSET'" })
	@Tokens({@Token(type = ValueType.EXPRNODE, token = "bind_var"),
		     @Token(type = ValueType.DOTTEDNODE, token = "identifier"),
			 @Token(type = ValueType.NULLNODE, token = "link_expanded_n") })
	@Returns(type = ValueType.TYPENODE)
	private ValueNode parse_charset_csname(ParseParm pp, int token, List<ValueNode> childValues) {
		// Every character-set name, however written, is a safe type.
		return new TypeNode(pp.cur, safeType());
	}

	@Reduction(rules = { 	  "column: column[4,12) identifier",
							  "column: identifier" })
	@Token(type = ValueType.DOTTEDNODE, token = { "identifier", "column[4,12)"})
	@Returns(type = ValueType.DOTTEDNODE)
	private ValueNode.DottedNode parse_column(ParseParm pp, int rulenum, List<ValueNode> childValues) {
		// The second part is appended to the first node's own list, and that node is returned.
		DottedNode dotted = (DottedNode) childValues.get(0);
		if (childValues.size() > 1) {
			dotted.dotted.addAll(((DottedNode) childValues.get(1)).getDotted());
		}
		return dotted;
	}

	@Reduction(rules = {"constrained_datetime_type: datetime_link_expanded_n",
	          "constrained_datetime_type: datetime_link_expanded_n 'WITH' 'LOCAL' 'TIME' 'ZONE'",
			  "constrained_datetime_type: datetime_link_expanded_n 'WITH' 'TIME' 'ZONE'",
			  "constrained_datetime_type: datetime_link_expanded_n constraint",
			  "constrained_datetime_type: datetime_link_expanded_n constraint 'WITH' 'LOCAL' 'TIME' 'ZONE'",
			  "constrained_datetime_type: datetime_link_expanded_n constraint 'WITH' 'TIME' 'ZONE'" })
	@Token(type = ValueType.NULLNODE, token = "datetime_link_expanded_n")
	@Returns(type = ValueNode.ValueType.TYPENODE)
	private ValueNode.TypeNode parse_constrained_datetime_type(ParseParm pp, int rulenum, List<ValueNode> childValues) {
		return childValues.get(0).asTypeNode();
	}

	@Reduction(rules = { "constrained_type: 'NATIONAL' constraint",
			  			  "constrained_type: constrained_datetime_interval_type",
			  			  "constrained_type: constrained_datetime_interval_type NOT_NULL_opt",
			  			  "constrained_type: constrained_datetime_interval_type charset_spec_opt",
			  			  "constrained_type: constrained_datetime_interval_type charset_spec_opt NOT_NULL_opt",
			  			  "constrained_type: unconstrained_type_wo_datetime_wo_national NOT_NULL_opt",
			  			  "constrained_type: unconstrained_type_wo_datetime_wo_national charset_spec_opt",
			  			  "constrained_type: unconstrained_type_wo_datetime_wo_national charset_spec_opt NOT_NULL_opt",
			  			  "constrained_type: unconstrained_type_wo_datetime_wo_national constraint",
			  			  "constrained_type: unconstrained_type_wo_datetime_wo_national constraint NOT_NULL_opt",
			  			  "constrained_type: unconstrained_type_wo_datetime_wo_national constraint charset_spec_opt",
			  			  "constrained_type: unconstrained_type_wo_datetime_wo_national constraint charset_spec_opt NOT_NULL_opt" })
	@Token(type = ValueType.TYPENODE, token = "constrained_datetime_interval_type")
	@Returns(type = ValueType.TYPENODE)
	private ValueNode.TypeNode parse_constrained_type(ParseParm pp, int rulenum, List<ValueNode> childValues) {
		// Rule 0, NATIONAL with a constraint, is fixed as NCHAR of length 32; the others pass on
		// the type of child 0.
		if (rulenum < 1) {
			return new ValueNode.TypeNode(pp.cur, new PlsqlType.Scalar(PlsqlType.ScalarType.NCHAR, 32));
		}
		return childValues.get(0).asTypeNode();
	}

	@Reduction(rules = { "constraint: '(' sim_expr 'BYTE' ')'",
			  			    "constraint: '(' sim_expr 'CHAR' ')'",
			  			    "constraint: 'RANGE' range",
			  			    "constraint: id_or_qualid",
			  			    "constraint: identifier '.' identifier '@' dblink",
			  			    "constraint: inline_constraint",
			  			    "constraint: inline_ref_constraint",
			  			    "constraint: out_of_line_constraint",
			  			    "constraint: out_of_line_ref_constraint",
			  			    "constraint: paren_expr_list" })
	@Returns(type = ValueType.NULLNODE)
	private ValueNode parse_constraint(ParseParm pp, int token, List<ValueNode> childValues) {
		return null;
	}

	@Reduction(rules = { "cursor_d: 'CURSOR' identifier",
	        "cursor_d: 'CURSOR' identifier fml_part",
	        "cursor_d: 'CURSOR' identifier fml_part return_type_opt",
	        "cursor_d: 'CURSOR' identifier return_type_opt" })
	@Token(type = ValueType.DOTTEDNODE, token = "identifier")
	@PickTokens(tokens = { "fml_part", "return_type_opt" }) // check order
	@Returns(type = ValueNode.ValueType.IDENTIFIERNODEDECLARATION)
	private ValueNode.IdentifierNodeDeclaration parse_cursor_d(ParseParm pp, int UNUSED, List<ValueNode> childValues,
			int[] pickIdx) {
		// Child 1 is the cursor name. pickIdx is [fml_part, return_type_opt], e.g. [2, 3] for the
		// rule with both; cursor parameters are numbered like subprogram parameters, with the
		// return type at 0.
		Dotted dotted = childValues.get(1).asDottedNode().getDotted();
		MultiIdentifierNodeDeclaration fml_part = null;
		if (pickIdx[0] >= 0) {
			fml_part = childValues.get(pickIdx[0]).asMultiIdentifierNodeDeclaration();
		}
		TypeNode returnType = null;
		if (pickIdx[1] >= 0) {
			returnType = childValues.get(pickIdx[1]).asTypeNode();
		}
		ArrayList<ParmSpec> parms = new ArrayList<>();
		if (fml_part != null) {
			for (int i = 0; i < fml_part.getValues().size(); i++) {
				IdentifierNodeDeclaration idDecl = fml_part.getValues().get(i);
				parms.add(new ParmSpec(i + 1, idDecl.getName(), idDecl.getType(), idDecl.mode, idDecl.noCopy));
			}
		}
		if (returnType != null) {
			// setting index to 0 makes it 'like' a parameter
			parms.add(new ParmSpec(0, null, returnType.getType(), ParameterMode.OUT, false));
		}
		Symbol.RecordSym rec = new Symbol.RecordSym(pp.symbols, dotted.getFinal(), parms, pp.loc(), globalFlow.getNodeLabel());
		return new IdentifierNodeDeclaration(pp.cur, dotted, new Record(rec), null);
	}

	@Reduction(rules = "datetime_expression: expr 'AT' datetime_expression[13,58)")
	@Token(type = ValueType.EXPRNODE, token = "expr")
	@Returns(type = ValueNode.ValueType.EXPRNODE)
	private ExprNode parse_datetime_expression(ParseParm pp, @SuppressWarnings("unused") int UNUSED,
			List<ValueNode> childValues) {
		// The AT part does not change the value.
		return childValues.get(0).asExprNode(pp.symbols);
	}

	@Reduction(rules = {"datetime_link_expanded_n: datetime_expanded_n",
	          "datetime_link_expanded_n: datetime_expanded_n '@' dblink" })
	@Token(type = ValueType.DOTTEDNODE, token = "datetime_expanded_n")
	@Returns(type = ValueNode.ValueType.DOTTEDNODE)
	private DottedNode parse_datetime_link_expanded_n(ParseParm pp,int ruleid, List<ValueNode> childValues) {
		return (DottedNode) childValues.get(0);
	}

	@Reduction(rules = { "decl_id: identifier",
			  			  "decl_id: identifier '.' identifier",
						  "decl_id: 'CURRENT'",
						  "decl_id: 'DELETE'",
						  "decl_id: 'EXISTS'",
						  "decl_id: 'PRIOR'" })
	@Token(type = ValueType.DOTTEDNODE, token = "identifier")
	@Returns(type = ValueType.DOTTEDNODE)
	private ValueNode.DottedNode parse_decl_id(ParseParm pp, int ruleid, List<ValueNode> childValues) {
		// Rules 2 to 5 use a keyword as the name and get an empty Dotted; rule 1 appends the
		// second identifier to the first child's list, so a.b gives [a, b].
		if (ruleid > 1) {
			return new DottedNode(pp.cur, new Dotted());
		}
		Dotted dotted = childValues.get(0).asDottedNode().dotted;
		if (ruleid == 1) {
			dotted.addAll(childValues.get(2).asDottedNode().dotted);
		}
		return new DottedNode(pp.cur, dotted);
	}

	@Reduction(rules = { "designator: decl_id", "designator: string_literal" })
	@Tokens({ @Token(type = ValueType.DOTTEDNODE, token = "decl_id"),
			  @Token(type = ValueType.LITERALNODE, token = "string_literal") })
	@Returns(type = ValueNode.ValueType.DOTTEDNODE)
	private ValueNode.DottedNode parse_designator(ParseParm pp, int ruleid, List<ValueNode> childValues) {
		// Rule 1 names the subprogram by the string literal's value.
		switch (ruleid) {
			case 0:
				return (DottedNode) childValues.get(0);
			case 1:
				return new DottedNode(pp.cur, ((LiteralNode) childValues.get(0)).getVal());
		}
		throw new IllegalStateException("Unexpected ruleid=" + ruleid);
	}

	@Reduction(rules = {
			"dblink_alts: '!'",
	        "dblink_alts: '@' identifier",
	        "dblink_alts: dotted_name",
	        "dblink_alts: dotted_name '@' identifier" })
	@Token(type = ValueType.DOTTEDNODE, token = { "identifier", "dotted_name" })
	@Returns(type = ValueType.DOTTEDNODE)
	private ValueNode parse_dblink_alts(ParseParm pp, int ruleid, List<ValueNode> childValues) {
		throw new IllegalStateException("Unimplemented dispatch method");
	}

	@Reduction(rules={"dotted_expr: name '.' decl_id"})
	@Token(type=ValueType.DOTTEDNODE, token= {"name", "decl_id"})
	@Returns(type = ValueType.DOTTEDNODE)
	private ValueNode parse_dotted_expr(ParseParm pp, int ruleid, List<ValueNode> childValues) {
		// Appends in place to the name's own list: a.b followed by .c gives [a, b, c].
		DottedNode nn = childValues.get(0).asDottedNode();
		DottedNode dn = childValues.get(2).asDottedNode();
		Dotted dotted = nn.dotted;
		dotted.addAll(dn.dotted);
		return new DottedNode(pp.cur, dotted);
	}

	@Reduction(rules={"name: function_call", "name: name_wo_function_call"})
	@Tokens({ @Token(type = ValueType.EXPRNODE, token = "function_call"),
			  @Token(type = ValueType.DOTTEDNODE, token = "name_wo_function_call") })
	@Returns(type = ValueType.DOTTEDNODE)
	private ValueNode parse_name(ParseParm pp, int ruleid, List<ValueNode> childValues) {
		return childValues.get(0);
	}

	@Reduction(rules = {
			"exec_immediate_statement: 'EXECUTE' 'IMMEDIATE' pls_expr",
	        "exec_immediate_statement: 'EXECUTE' 'IMMEDIATE' pls_expr BULK_COLLECT_opt",
	        "exec_immediate_statement: 'EXECUTE' 'IMMEDIATE' pls_expr into_list",
	        "exec_immediate_statement: 'EXECUTE' 'IMMEDIATE' pls_expr returning_clause_opt",
	        "exec_immediate_statement: 'EXECUTE' 'IMMEDIATE' pls_expr using_clause_opt",
	        "exec_immediate_statement: 'EXECUTE' 'IMMEDIATE' pls_expr BULK_COLLECT_opt into_list",
	        "exec_immediate_statement: 'EXECUTE' 'IMMEDIATE' pls_expr BULK_COLLECT_opt returning_clause_opt",
	        "exec_immediate_statement: 'EXECUTE' 'IMMEDIATE' pls_expr BULK_COLLECT_opt using_clause_opt",
	        "exec_immediate_statement: 'EXECUTE' 'IMMEDIATE' pls_expr into_list returning_clause_opt",
	        "exec_immediate_statement: 'EXECUTE' 'IMMEDIATE' pls_expr into_list using_clause_opt",
	        "exec_immediate_statement: 'EXECUTE' 'IMMEDIATE' pls_expr using_clause_opt returning_clause_opt",
	        "exec_immediate_statement: 'EXECUTE' 'IMMEDIATE' pls_expr BULK_COLLECT_opt into_list returning_clause_opt",
	        "exec_immediate_statement: 'EXECUTE' 'IMMEDIATE' pls_expr BULK_COLLECT_opt into_list using_clause_opt",
	        "exec_immediate_statement: 'EXECUTE' 'IMMEDIATE' pls_expr BULK_COLLECT_opt using_clause_opt returning_clause_opt",
	        "exec_immediate_statement: 'EXECUTE' 'IMMEDIATE' pls_expr into_list using_clause_opt returning_clause_opt",
	        "exec_immediate_statement: 'EXECUTE' 'IMMEDIATE' pls_expr BULK_COLLECT_opt into_list using_clause_opt returning_clause_opt" })
	@Token(type = ValueType.EXPRNODE, token = "pls_expr")
	@Returns(type = ValueNode.ValueType.NULLNODE)
    private ValueNode parse_exec_immediate_statement(ParseParm pp, @SuppressWarnings("unused") int ruleid, List<ValueNode> childValues) {
		// Child 2 is the dynamic statement text. Only its usages become sinks: the INTO, USING and
		// RETURNING clauses are not examined, so values bound through USING are not reported.
		ValueNode.ExprNode expr = childValues.get(2).asExprNode(pp.symbols);
		// every usage flowing into the dynamic SQL text is a sink
		for (Usage u : expr.getUsages()) {
			// Each sink is a new usage at this statement fed from one usage of the text, so every
			// contributing value ends a path here.
			Usage exec = new Usage(u, pp.loc(), globalFlow.getNodeLabel());
			exec.from(u);
			globalFlow.addSink(exec);
		}
        return null;
    }

	@Reduction(rules={"func_return_prm_spec_unconstrained_type"})
	@Token(type = ValueType.TYPENODE, token = "prm_spec_unconstrained_type")
	@PickTokens(tokens = { "prm_spec_unconstrained_type" })
	@Returns(type = ValueType.TYPENODE)
	private ValueNode.TypeNode func_return_prm_spec_unconstrained_type(ParseParm pp, int rulenum, List<ValueNode> childValues, int[] pickIdx) {
		// Head-only, so pickIdx stays unfilled: the return type is the only child.
		return childValues.get(0).asTypeNode();
	}

	/**
	 * beforeChildren: the package name is parsed first so that the rest can be parsed inside the
	 * package's scope.
	 */
	@Reduction(beforeChildren = true, rules={"pkg_body: 'PACKAGE' 'BODY' identifier is_or_as 'END' ';'",
							"pkg_body: 'PACKAGE' 'BODY' identifier is_or_as 'END' identifier ';'",
							"pkg_body: 'PACKAGE' 'BODY' identifier is_or_as block_opt 'END' ';'",
							"pkg_body: 'PACKAGE' 'BODY' identifier is_or_as decl_list 'END' ';'",
							"pkg_body: 'PACKAGE' 'BODY' identifier '.' identifier is_or_as 'END' ';'",
							"pkg_body: 'PACKAGE' 'BODY' identifier is_or_as block_opt 'END' identifier ';'",
							"pkg_body: 'PACKAGE' 'BODY' identifier is_or_as decl_list 'END' identifier ';'",
							"pkg_body: 'PACKAGE' 'BODY' identifier is_or_as decl_list block_opt 'END' ';'",
							"pkg_body: 'PACKAGE' 'BODY' identifier '.' identifier is_or_as 'END' identifier ';'",
							"pkg_body: 'PACKAGE' 'BODY' identifier '.' identifier is_or_as block_opt 'END' ';'",
							"pkg_body: 'PACKAGE' 'BODY' identifier '.' identifier is_or_as decl_list 'END' ';'",
							"pkg_body: 'PACKAGE' 'BODY' identifier is_or_as decl_list block_opt 'END' identifier ';'",
							"pkg_body: 'PACKAGE' 'BODY' identifier '.' identifier is_or_as block_opt 'END' identifier ';'",
							"pkg_body: 'PACKAGE' 'BODY' identifier '.' identifier is_or_as decl_list 'END' identifier ';'",
							"pkg_body: 'PACKAGE' 'BODY' identifier '.' identifier is_or_as decl_list block_opt 'END' ';'",
							"pkg_body: 'PACKAGE' 'BODY' identifier '.' identifier is_or_as decl_list block_opt 'END' identifier ';'"})
	@Tokens({
		@Token(type=ValueType.DOTTEDNODE, token = "identifier"),
		@Token(type=ValueType.MULTIIDENTIFIERNODEDECLARATION, token = "decl_list") })
	@PickTokens(tokens="decl_list")
	@Returns(type = ValueNode.ValueType.NULLNODE)
	private ValueNode parse_pkg_body(ParseParm pp, int rulenum, List<ValueNode> childValues, int[] pickIdx) {
		final BitSet parsed = new BitSet(pp.childList.size());
		DottedNode id1 = parse(pp.createChildParm(2)).asDottedNode(); // identifier
		parsed.set(2);
		DottedNode id2 = null; // identifier
		// Rules with a schema prefix, identifier '.' identifier, have the second identifier at
		// child 4.
		switch(rulenum) {
		case 4: case 8: case 9: case 10:
		case 12: case 13: case 14: case 15:
			id2 = parse(pp.createChildParm(4)).asDottedNode();
			parsed.set(4);
			break;
		}
		Dotted dotted = new Dotted(id1.getDotted(), 0);
		if (id2 != null) {
			dotted.addAll(id2.getDotted());
		}
		// getMakePackage finds or creates the scope for the dotted name, e.g. [s, p] for PACKAGE
		// BODY s.p.
		SymbolTable scope = pp.symbols.getMakePackage(dotted);
		pp = pp.createReplaceScope(scope);
		// parse the remaining children in the package scope
		for (int i = parsed.nextClearBit(0); i >= 0 && i < pp.childList.size(); i = parsed.nextClearBit(i + 1)) {
			parse(pp.createChildParm(i));
		}
		return null;
	}

	// lists actuals
	@Reduction(rules = {"function_call: 'MOD' paren_expr_list",
					    "function_call: name '(' ')'",
					    "function_call: name '(' '+' ')'",
					    "function_call: name '(' cast_expression_arg 'AS' unconstrained_type ')'",
					    "function_call: name '(' cast_expression_arg 'AS' unconstrained_type cast_conversion_error ')'",
					    "function_call: name '(' cast_expression_arg 'AS' unconstrained_type cast_conversion_error cast_nls_params ')'",
						"function_call: name '(' cast_expression_arg 'AS' unconstrained_type cast_nls_params ')'",
					    "function_call: name '(' datetime_field 'FROM' sim_expr ')'",
					    "function_call: name '(' datetime_string_field 'FROM' sim_expr ')'",
					    "function_call: name '(' pls_expr 'USING' charset_csname ')'",
					    "function_call: name '(' trim_options_sim_expr 'FROM' sim_expr ')'",
					    "function_call: name paren_expr_list",
					    "function_call: name '(' call_arg json_flag_list ')'",
					    "function_call: name '(' call_arg call_arg_list json_flag_list ')'" })
	@Tokens({ @Token(type = ValueType.DOTTEDNODE, token = "name"),
			  @Token(type = ValueType.MULTIARGNODE, token = { "paren_expr_list", "call_arg_list" }),
			  @Token(type = ValueType.ARGNODE, token = "call_arg"),
			  @Token(type = ValueType.BOGUS_SYMBOL, token = "cast_expression_arg") })
	@Returns(type = ValueType.EXPRNODE)
	private ValueNode parse_function_call(ParseParm pp, int ruleid, List<ValueNode> children) {
		if (Debug.PARSE_CHILDREN.debug) {
			dumpChildren("parse_function_call", children);
		}
		// ruleid follows annotation order: rule 0 is MOD with its arguments, rules 1 and 2 call
		// with no arguments, rule 11 takes the parenthesized list, and rules 12 and 13 combine
		// call_arg with any call_arg_list.
		switch (ruleid) {
		case 0:	{ return parse_function_call_helper(pp, new DottedNode(pp.cur, "MOD"), children.get(1).asMultiArgNode()); }
		case 1:	{ return parse_function_call_helper(pp, children.get(0).asDottedNode(), new MultiArgNode(pp.cur)); }
		case 2:	{ return parse_function_call_helper(pp, children.get(0).asDottedNode(), new MultiArgNode(pp.cur)); }
		case 3:	{ 		throw new NullPointerException(); }
		case 4:	{ 		throw new NullPointerException(); }
		case 5:	{ 		throw new NullPointerException(); }
		case 6:	{ 		throw new NullPointerException(); }
		// Rules 7 and 8, a field FROM an expression, pass one synthetic argument of fixed type
		// with no usages, so the expression after FROM adds no usages to the call.
		case 7:	{
			return parse_function_call_helper(pp, children.get(0).asDottedNode(),
			  		oneArg(pp, new ExprNode(pp.cur, new PlsqlType.Scalar(PlsqlType.ScalarType.PLS_INTEGER), Collections.emptyList())));
		}
		case 8:	{ return parse_function_call_helper(pp, children.get(0).asDottedNode(),
			   		oneArg(pp, new ExprNode(pp.cur, new PlsqlType.Scalar(PlsqlType.ScalarType.VARCHAR2), Collections.emptyList())));
		}
		case 9:	{ 		throw new NullPointerException(); }
		case 10: {		throw new NullPointerException(); }
		case 11: {		return parse_function_call_helper(pp, children.get(0).asDottedNode(), children.get(1).asMultiArgNode()); }
		case 12: {  final MultiArgNode parms = new MultiArgNode(pp.cur);
					parms.add(children.get(2).asArgNode());		// call_arg
					return parse_function_call_helper(pp, children.get(0).asDottedNode(), parms);
				}
		case 13: {  final MultiArgNode parms = new MultiArgNode(pp.cur);
					parms.add(children.get(2).asArgNode());		// call_arg
					parms.addAll(children.get(3).asMultiArgNode().getValues());		// call_arg_list
					return parse_function_call_helper(pp, children.get(0).asDottedNode(), parms);
				}
		}
		throw new NullPointerException();
	}

	private static MultiArgNode oneArg(ParseParm pp, ExprNode expr) {
		MultiArgNode args = new MultiArgNode(pp.cur);
		args.add(new ArgNode(expr));
		return args;
	}

	/**
	 * Resolves the function through the scope chain, matches the actuals to one overload, links
	 * them to its formals and returns the result as an expression, or null for a call with no
	 * result.
	 */
	private ExprNode parse_function_call_helper(ParseParm pp, DottedNode name, final MultiArgNode argNode) {
		if (Debug.DUMP_USAGES.has(obj-> "parse_function_call_helper".equals(obj))) { Usage.dumpSaveAll(null, "parse_function_call_helper START " +  name); }
		List<ArgNode> args = argNode.getValues();

		FunctionSym func = pp.symbols.resolveFunction(name.getDotted());

		if (Debug.FUNCRESOLVE.debug) {
			System.out.println("Function: " + func);
		}
		// argsToParms maps each actual's position to a slot in the chosen formal's parameter list.
		FuncFormalResolved resolved = func.resolveArguments(argNode);
		int[] argsToParms = resolved.argsToParms;
		// Slots no actual fills stay null. Example: f(a, b) RETURN VARCHAR2 has the list [a, b,
		// result]; a call f(x, y) with argsToParms [0, 1] gives [x, y, null].
		ArgNode[] argsInParmOrder = new ArgNode[resolved.formal.getParms().size()];
		for (int argIdx = 0; argIdx < args.size(); argIdx++) {
			argsInParmOrder[argsToParms[argIdx]] = args.get(argIdx);
		}
		List<ArgNode> argsIPO = Arrays.asList(argsInParmOrder);

		Call call = new Call(pp.loc(), resolved.formal);
		// doCallLink connects the arguments to the formal for this call and returns the result
		// usage; the assert ties a null result to a formal without a result parameter.
		Usage result = resolved.formal.doCallLink(pp, call, argsIPO, globalFlow.getNodeLabel());
		ParmSpec resultSpec = resolved.getResultParm();
		assert (result == null) == (resultSpec == null);
		if (resultSpec == null) { return null; }

		// The value carries the declared result type and exactly that one usage.
		ExprNode funcResult = new ExprNode(pp.cur, resultSpec.getType(),
												 Collections.singletonList(result));
		if (Debug.DUMP_USAGES.has(obj-> "parse_function_call_helper".equals(obj))) {  Usage.dumpSaveAll(null, "parse_function_call_helper END " +  name);  }
		return funcResult;
	}

	@Reduction(rules = {"function_expression: function",
		          "function_expression: function_call",
		          "function_expression: function_expression '.' function_call",
		          "function_expression: function_expression '.' identifier" })
	@Token(type = ValueType.EXPRNODE, token = { "function", "function_call", "function_expression" })
	@Returns(type = ValueNode.ValueType.EXPRNODE)
	private ValueNode parse_function_expression(ParseParm pp, int ruleid, List<ValueNode> children) {
		switch(ruleid) {
		case 0:	return children.get(0).asExprNode(pp.symbols);
		case 1:	return children.get(0).asExprNode(pp.symbols);
		case 2:	{
			throw new NullPointerException();
		}
		case 3:	throw new NullPointerException();
		}
		throw new NullPointerException();
	}



	@Reduction(rules = { "gen_call: '(' pls_expr 'AS' unconstrained_type ')' '.' procedure_call" })
	@Returns(type = ValueType.EXPRNODE)
	private ValueNode parse_gen_call(ParseParm pp, int token, List<ValueNode> childValues) {
		throw new IllegalStateException("Unimplemented dispatch method");
	}

	@Reduction(rules = { "paren_aggr",
			   	"paren_expr_list",
			   	"arg_list" })
	@Tokens({ @Token(type = ValueType.ARGNODE, token = "arg"),
			  @Token(type = ValueType.MULTIARGNODE, token = "arg_list"),
			  @Token(type = ValueType.ARGNODE, token = "assoc_arg"),
			  @Token(type = ValueType.EXPRNODE, token = "pls_expr") })
	@Returns(type = ValueType.MULTIARGNODE)
	private ValueNode parse_paren_expr(ParseParm pp, int token, List<ValueNode> childValues) {
		// Flattens argument-like children into one list in source order: an ArgNode as is, a
		// MultiArgNode by its elements, expressions wrapped as arguments; tokens such as '(' and
		// ',' and any other kind are dropped.
		MultiArgNode multi = new MultiArgNode(pp.cur);
		for (ValueNode child : childValues) {
			if (child == null) { continue; }

			if (child instanceof ArgNode) { multi.add((ArgNode) child); continue; }
			if (child instanceof MultiArgNode) {
				MultiArgNode man = (MultiArgNode) child;
				multi.addAll(man.getValues());
				continue;
			}
			if (child instanceof ExprNode) { multi.add(new ArgNode((ExprNode) child)); continue; }
			if (child instanceof MultiExprNode) {
				for (ExprNode expr : ((MultiExprNode) child).getValues()) {
					multi.add(new ArgNode(expr));
				}
			}
		}
		return multi;
	}

	@Reduction(rules={"simple_expression: 'CONNECT_BY_ISCYCLE'",
	        "simple_expression: 'CONNECT_BY_ISLEAF'",
	        "simple_expression: 'CONNECT_BY_ROOT' expr", "simple_expression: 'NULL'",
	        "simple_expression: 'ROWID'", "simple_expression: 'ROWNUM'",
	        "simple_expression: col_oj", // oracle column delim '(+)'
			"simple_expression: column", "simple_expression: identifier '.' simple_expression[59,78)",
			"simple_expression: literal", "simple_expression[59,78): 'CURRVAL'", "simple_expression[59,78): 'NEXTVAL'" })
	@Token(type = ValueType.EXPRNODE, token = { "col_oj", "column", "identifier", "simple_expression[59,78)", "literal" } )
	@Returns(type = ValueType.EXPRNODE)
	private ValueNode parse_simple_expression(ParseParm pp, int rulenum, List<ValueNode> childValues) {
		throw new IllegalStateException("Unimplemented dispatch method");
	}

	@Reduction(rules={"alternatively_quoted_nonnative_string_literal",
			"alternatively_quoted_string_literal",
			"COMMENT_literal_opt",
			"datetime_literal",
			"ext_tbl_string_literal",
			"interval_literal",
			"interval_literal_qualifier",
			"level_member_literal",
			"literal",
			"literal_list",
			"nonnative_string_literal",
			"static_or_string_literal",
			"string_literal" })
	@Returns(type = ValueType.LITERALNODE)
	private ValueNode parse_string_literals(ParseParm pp,int rulenum, List<ValueNode> childValues) {
		// Typed as CHAR sized by the length of the lexed token text, e.g. a five-character token
		// gives CHAR of 5; the assertions require a node of exactly one token.
		assert childValues.size() == 1;
		assert childValues.get(0).getClass() == TokenNode.class;
		assert pp.cur.to == pp.cur.from+1;
		int size = src.get(pp.cur.from).content.length();
		PlsqlType type = new PlsqlType.Scalar(ScalarType.CHAR, size);
		return new LiteralNode(pp.cur, type, src.get(pp.cur.from).content);
	}

	@Reduction(rules = { "subquery_restriction_clause: 'WITH' subquery_restriction_clause[11,32)",
			  			  "subquery_restriction_clause: 'WITH' subquery_restriction_clause[11,32) 'CONSTRAINT' constraint",
			  			  "subquery_restriction_clause[11,32): 'CHECK' 'OPTION'",
			  			  "subquery_restriction_clause[11,32): 'READ' 'ONLY'" })
	@Returns(type = ValueType.MULTIARGNODE)
	private ValueNode parse_subquery_restriction_clause(ParseParm pp, int rulenum, List<ValueNode> childValues) {
		throw new IllegalStateException("Unimplemented dispatch method");
	}

	@Reduction(rules = { "subty_d: 'SUBTYPE' identifier 'IS' constrained_type" })
	@Tokens({ @Token(type = ValueType.DOTTEDNODE, token = "identifier"),
			  @Token(type = ValueType.TYPENODE, token = "constrained_type")})
	@Returns(type = ValueNode.ValueType.IDENTIFIERNODEDECLARATION)
	private IdentifierNodeDeclaration parse_subty_d(ParseParm pp, int rulenum, List<ValueNode> childValues) {
		// SUBTYPE s IS t declares s with t's type: child 1 is the name and child 3 the type.
		return new IdentifierNodeDeclaration(pp.cur,
				childValues.get(1).asDottedNode().getDotted(),
				childValues.get(3).asTypeNode().getType(),
				null);
	}

	@Reduction(rules = { "link_expanded_n" })
	@Returns(type = ValueNode.ValueType.NULLNODE)
	private DottedNode parse_link_expanded_n(ParseParm pp, int ruleid, List<ValueNode> childValues) {
		return null;
	}

	@Reduction(rules = { "mode: 'IN'",
			  			  "mode: 'IN' 'OUT'",
			  			  "mode: 'OUT'" })
	@Returns(type = ValueType.MODENODE)
	private ValueNode parse_mode(ParseParm pp, int rulenum, List<ValueNode> childValues) {
		// IN OUT arrives as two tokens in rule 1; NOCOPY is only ever set by prm_spec.
		switch (rulenum) {
			case 0:
				return new ModeNode(pp.cur, ParameterMode.IN, false);
			case 1:
				return new ModeNode(pp.cur, ParameterMode.INOUT, false);
			case 2:
				return new ModeNode(pp.cur, ParameterMode.OUT, false);
			default:
				throw new SqlInjectionAnalysisFailure(SAF_BAD_PARSE, "Unable to parse mode: " + pp.cur);

		}
	}

	@Reduction(rules={"number_literal",
			"numeric_literal"})
	@Returns(type = ValueType.LITERALNODE)
	private ValueNode parse_numeric_literals(ParseParm pp,int rulenum, List<ValueNode> childValues) {
		assert childValues.size() == 1;
		assert childValues.get(0) instanceof TokenNode;
		assert pp.cur.to == pp.cur.from+1;
		// Sized by the token text length, like string literals.
		int size = src.get(pp.cur.from).content.length();
		PlsqlType type = new PlsqlType.Scalar(ScalarType.NUMBER, size);
		return new LiteralNode(pp.cur, type, src.get(pp.cur.from).content);
	}

	@Reduction(rules = { "assoc_arg" })
	@Returns(type = ValueType.ARGNODE)
	private ValueNode parse_assoc_arg(ParseParm pp, int token, List<ValueNode> childValues) {
		throw new IllegalStateException("Unimplemented dispatch method");
	}

	@Reduction(rules = { "pri: '(' pls_expr 'AS' unconstrained_type ')'",
			  			  "pri: 'NEW' procedure_call",
			  			  "pri: 'NULL'",
			  			  "pri: alternatively_quoted_nonnative_string_literal",
			  			  "pri: alternatively_quoted_string_literal",
			  			  "pri: case_expr",
			  			  "pri: conversion_function",
			  			  "pri: datetime_literal",
			  			  "pri: gen_call",
			  			  "pri: nonnative_string_literal",
			  			  "pri: numeric_literal",
			  			  "pri: paren_aggr",
			  			  "pri: procedure_call",
			  			  "pri: string_literal" })
	@Tokens({ @Token(type = ValueType.EXPRNODE, token = { "case_expr",
	          											 "conversion_function",
													     "gen_call",
	          											 "pls_expr" }),
		  	  @Token(type = ValueType.DOTTEDNODE, token = "procedure_call"),
			  @Token(type = ValueType.TYPENODE, token = "unconstrained_type"),
			  @Token(type = ValueType.LITERALNODE, token = { "alternatively_quoted_nonnative_string_literal",
															 "alternatively_quoted_string_literal",
															 "datetime_literal",
															 "nonnative_string_literal",
			  												 "numeric_literal",
			  												 "string_literal" }),
	          @Token(type = ValueType.MULTIARGNODE, token = "paren_aggr") })
	@Returns(type = ValueType.EXPRNODE)
	private ValueNode parse_pri(ParseParm pp, int token, List<ValueNode> childValues) {
		// Five children is '(' expr 'AS' type ')': the expression keeps its usages with its type
		// replaced. Two is 'NEW' procedure_call, whose call is child 1. A single child is either
		// the NULL token, giving a safe expression, or a value converted in the current scope.
		if (childValues.size() > 2) {
			ExprNode ret = childValues.get(1).asExprNode(pp.symbols);
			ret.setType(childValues.get(3).asTypeNode().getType());
			return ret;
		}
		if (childValues.size() == 2) {
			ValueNode child = childValues.get(1);
			return child.asExprNode(pp.symbols);
		}
		assert childValues.size() == 1;
		ValueNode child = childValues.get(0);
		if (child instanceof TokenNode) { // 'NULL'
			return PlsqlType.safeExprNode(pp.cur);
		}
		return child.asExprNode(pp.symbols);
	}

	@Reduction(rules = { "unconstrained_type_wo_national: alldatetime_d",
			  			  "unconstrained_type_wo_national: unconstrained_type_wo_datetime_wo_national" })
	@Tokens({ @Token(type = ValueType.TYPENODE, token = { "pls_number_datatypes" }),
			  @Token(type = ValueType.DOTTEDNODE, token = "datetime_link_expanded_n"),
			  @Token(type = ValueType.NULLNODE, token = "link_expanded_n"),
			  @Token(type = ValueType.TYPENODE, token = "attribute_designator") })
	@Returns(type = ValueType.TYPENODE)
	private ValueNode.TypeNode parse_unconstrained_type_wo_national(ParseParm pp, int rulenum, List<ValueNode> childValues) {

		// Rule 0, any datetime type, is treated as DATE.
		switch (rulenum) {
			case 0: return new TypeNode(pp.cur, new PlsqlType.Scalar(ScalarType.DATE));
			default: return childValues.get(0).asTypeNode();
		}
	}

	@Reduction(rules={
			  			  "unconstrained_type_wo_datetime_wo_national: datetime_link_expanded_n '%' attribute_designator",
			  			  "unconstrained_type_wo_datetime_wo_national: link_expanded_n",
			  			  "unconstrained_type_wo_datetime_wo_national: link_expanded_n '%' attribute_designator",
			  			  "unconstrained_type_wo_datetime_wo_national: pls_number_datatypes",
			  			  "unconstrained_type_wo_datetime_wo_national: 'REF' link_expanded_n",
			  			  "unconstrained_type_wo_datetime_wo_national: 'BFILE'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'BINARY'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'BINARY' 'LARGE' 'OBJECT'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'BLOB'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'CHAR'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'CHAR' 'LARGE' 'OBJECT'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'CHAR' 'VARYING'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'CHARACTER'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'CHARACTER' 'LARGE' 'OBJECT'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'CHARACTER' 'VARYING'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'CLOB'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'COLUMNS'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'COLUMNS' 'WITH' 'TYPE'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'DOUBLE' 'PRECISION'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'LONG'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'LONG' 'RAW'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'MLSLABEL'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'NATIONAL' 'CHAR'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'NATIONAL' 'CHAR' 'VARYING'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'NATIONAL' 'CHARACTER'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'NATIONAL' 'CHARACTER' 'LARGE' 'OBJECT'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'NATIONAL' 'CHARACTER' 'VARYING'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'NCHAR'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'NCHAR' 'LARGE' 'OBJECT'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'NCHAR' 'VARYING'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'NCLOB'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'NVARCHAR2'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'RAW'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'REF' 'XMLTYPE'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'ROWID'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'STRING'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'SYS_REFCURSOR'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'TABLE'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'UROWID'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'VARCHAR'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'VARCHAR2'",
			  			  "unconstrained_type_wo_datetime_wo_national: 'XMLTYPE'" })
	@Tokens({ @Token(type = ValueType.TYPENODE, token = { "pls_number_datatypes" }),
		@Token(type = ValueType.DOTTEDNODE, token = "datetime_link_expanded_n"),
		@Token(type = ValueType.NULLNODE, token = "link_expanded_n"),
		@Token(type = ValueType.TYPENODE, token = "attribute_designator") })
	@Returns(type = ValueType.TYPENODE)
	private ValueNode.TypeNode parse_unconstrained_type_wo_datetime(ParseParm pp, int rulenum, List<ValueNode> childValues) {

		// Rules 0 and 2 take the type from the attribute at child 2, and rule 3 the numeric type.
		// Keyword forms join their token names with spaces, e.g. 'DOUBLE' 'PRECISION' becomes
		// "DOUBLE PRECISION", and an unknown name is warned about and taken as VARCHAR2.
		switch (rulenum) {
			case 1: return new TypeNode(pp.cur, new PlsqlType.Scalar(ScalarType.DATE));
			case 0:
			case 2: return childValues.get(2).asTypeNode();
			case 3: return childValues.get(0).asTypeNode(); // pls_number_datatypes
			case 4: return new TypeNode(pp.cur, new PlsqlType.Scalar(ScalarType.fromString("SYS_REFCURSOR")));
			default: {
				String typeString = "";
				String sep = "";
				for (ValueNode tokenNode : childValues) {
					typeString += sep + tokenNode.asTokenNode().getName();
					sep = " ";
				}
				ScalarType type = ScalarType.fromString(typeString);
				if (type == null) {
					warn(pp.cur, "unconstrained_type_wo_datetime unrecognized type " + typeString);
					type = ScalarType.VARCHAR2;
				}
				return new TypeNode(pp.cur, new PlsqlType.Scalar(type));
			}
		} 
	}

	@Reduction(rules = { "pls_number_datatypes" })
	@Returns(type = ValueType.TYPENODE)
	private ValueNode.TypeNode parse_pls_number_datatypes(ParseParm pp, int rulenum, List<ValueNode> childValues) {
		// Joins the keyword tokens with spaces for the lookup; an unknown name is warned about and
		// taken as VARCHAR2.
		String typeString = "";
		String sep = "";
		for (ValueNode tokenNode : childValues) {
			typeString += sep + tokenNode.asTokenNode().getName();
			sep = " ";
		}
		ScalarType type = ScalarType.fromString(typeString);
		if (type == null) {
			warn(pp.cur, "pls_number_datatypes unrecognized type " + typeString);
			type = ScalarType.VARCHAR2;
		}
		return new TypeNode(pp.cur, new PlsqlType.Scalar(type));
	}

	@Reduction(rules = { "attribute_designator: 'TYPE'",
			  			  "attribute_designator: identifier" })
	@Returns(type = ValueType.TYPENODE)
	private ValueNode.TypeNode parse_attribute_designator(ParseParm pp, int rulenum, List<ValueNode> childValues) {
		throw new IllegalStateException("Unimplemented dispatch method");
	}

	@Reduction(rules={
			  			  "object_d_rhs: constrained_type",
			  			  "object_d_rhs: tbl_ty_def",
			  			  "object_d_rhs: 'CONSTANT' constrained_type",
			  			  "object_d_rhs: constrained_type default_expr_opt",
			  			  "object_d_rhs: 'CONSTANT' constrained_type default_expr_opt"})
	@Tokens({ @Token(type = ValueType.TYPENODE, token = "constrained_type"),
			  @Token(type = ValueType.EXPRNODE, token = "default_expr_opt"),
			  @Token(type = ValueType.IDENTIFIERNODEDECLARATION, token = "tbl_ty_def") })
	@PickTokens(tokens = { "constrained_type", "default_expr_opt", "tbl_ty_def" }) // check order
	@Returns(type = ValueNode.ValueType.EXPRNODE)
	private ExprNode parse_object_d_rhs(ParseParm pp, int rulenum, List<ValueNode> childValues, int[] pickIdx) {
		// pickIdx is [constrained_type, default_expr_opt, tbl_ty_def]. The type comes from
		// constrained_type, or from tbl_ty_def when that is absent, and the default supplies the
		// usages. Example: VARCHAR2(10) := p gives VARCHAR2 with p's usages; CONSTANT does not
		// change the result.
		PlsqlType type;
		if (pickIdx[0] < 0) {
			type = childValues.get(pickIdx[2]).asIdentifierNodeDeclaration().getType();
		}
	    else {
			type = childValues.get(pickIdx[0]).asTypeNode().getType();
	    }
	    List<Usage> uses = null;
	    if (pickIdx[1] >= 0) {
	    	uses = ((ExprNode)childValues.get(pickIdx[1])).getUsages();
	    }
		return new ExprNode(pp.cur, type, uses);
	}

	@Reduction(rules={"object_d: decl_id object_d_rhs"})
	@Tokens({ @Token(type = ValueType.DOTTEDNODE, token = { "decl_id"}),
			  @Token(type = ValueType.EXPRNODE, token = "object_d_rhs")})
	@Returns(type = ValueNode.ValueType.IDENTIFIERNODEDECLARATION)
    private IdentifierNodeDeclaration parse_object_d(ParseParm pp, int rulenum, List<ValueNode> childValues) {
		// Child 0 is the name and child 1 the right-hand side, whose type becomes the declared
		// type.
		DottedNode dotted = childValues.get(0).asDottedNode();
		ExprNode expr = childValues.get(1).asExprNode(pp.symbols);
		return new IdentifierNodeDeclaration(pp.cur, dotted.getDotted(), expr.getType(), null);
	}

	@Reduction(rules={"prm_spec: decl_id 'ELLIPSIS'",
					  "prm_spec: decl_id 'IN' 'OUT' 'NOCOPY'",
					  "prm_spec: decl_id 'IN' 'OUT' 'NOCOPY' charset_spec_opt",
					  "prm_spec: decl_id 'IN' 'OUT' 'NOCOPY' charset_spec_opt default_expr_opt",
					  "prm_spec: decl_id 'IN' 'OUT' 'NOCOPY' default_expr_opt",
					  "prm_spec: decl_id 'IN' 'OUT' 'NOCOPY' prm_spec_unconstrained_type",
					  "prm_spec: decl_id 'IN' 'OUT' 'NOCOPY' prm_spec_unconstrained_type default_expr_opt",
					  "prm_spec: decl_id 'OUT' 'NOCOPY'",
					  "prm_spec: decl_id 'OUT' 'NOCOPY' charset_spec_opt",
					  "prm_spec: decl_id 'OUT' 'NOCOPY' charset_spec_opt default_expr_opt",
					  "prm_spec: decl_id 'OUT' 'NOCOPY' default_expr_opt",
					  "prm_spec: decl_id 'OUT' 'NOCOPY' prm_spec_unconstrained_type",
					  "prm_spec: decl_id 'OUT' 'NOCOPY' prm_spec_unconstrained_type default_expr_opt",
					  "prm_spec: decl_id mode prm_spec_unconstrained_type",
					  "prm_spec: decl_id mode prm_spec_unconstrained_type default_expr_opt",
					  "prm_spec: decl_id prm_spec_unconstrained_type",
					  "prm_spec: decl_id prm_spec_unconstrained_type default_expr_opt" })
	@Tokens({ @Token(type = ValueType.DOTTEDNODE, token = "decl_id"),
			  @Token(type = ValueType.TYPENODE, token = "charset_spec_opt"),
			  @Token(type = ValueType.EXPRNODE, token = "default_expr_opt"),
			  @Token(type = ValueType.TYPENODE, token = "prm_spec_unconstrained_type"),
			  @Token(type = ValueType.MODENODE, token = "mode"),
			  @Token(type = ValueType.TYPENODE, token = "prm_spec_unconstrained_type") })
	@Returns(type = ValueNode.ValueType.IDENTIFIERNODEDECLARATION)
	@PickTokens(tokens = { "decl_id", "mode", "unconstrained_type", "prm_spec_unconstrained_type", "default_expr_opt" }) // check order
	private IdentifierNodeDeclaration parse_prm_spec(ParseParm pp, int rulenum, List<ValueNode> childValues, int[] pickIdx) {

		// pickIdx follows the PickTokens order. Example: p IN OUT NOCOPY VARCHAR2, rule 5, gives
		// [0, -1, -1, 4, -1], and the switch below then sets mode INOUT with NOCOPY.
		DottedNode decl_id = childValues.get(pickIdx[0]).asDottedNode();
		ModeNode mode = null;
		if (pickIdx[1] >= 0) {
			mode = childValues.get(pickIdx[1]).asModeNode();
		}
		TypeNode type = null;
		if (pickIdx[2] >= 0) {
			type = childValues.get(pickIdx[2]).asTypeNode();
			assert pickIdx[3] < 0;
		} else {
			if (pickIdx[3] >= 0) {
				type = childValues.get(pickIdx[3]).asTypeNode();
			}
		}
		ExprNode default_expr_opt = null;
		if (pickIdx[4] >= 0) {
			default_expr_opt = childValues.get(pickIdx[4]).asExprNode(pp.symbols);
		}
		// NOCOPY rules override any mode with INOUT or OUT plus NOCOPY, and rule 0 makes the type
		// an Ellipsis; rules without a mode keyword leave mode null.
		switch (rulenum) {
			case 0:
				type = new TypeNode(pp.cur, new Ellipsis());
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				mode = new ModeNode(pp.cur, ParameterMode.INOUT, true);
				break;
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				mode = new ModeNode(pp.cur, ParameterMode.OUT, true);
				break;
		}
		return new IdentifierNodeDeclaration(pp.cur, decl_id.getDotted(), type.getType(), mode);
	}

	@Reduction(rules = { "prm_spec_unconstrained_type: unconstrained_type_wo_national",
			  			  "prm_spec_unconstrained_type: unconstrained_type_wo_national charset_spec_opt" })
	@Token(type = ValueType.TYPENODE, token = { "unconstrained_type" })
	@Returns(type = ValueNode.ValueType.TYPENODE)
	private ValueNode parse_prm_spec_unconstrained_type(ParseParm pp, int rulenum, List<ValueNode> childValues) {

		// A character-set clause does not change the type.
		return childValues.get(0).asTypeNode();
	}

	@Reduction(rules={"return_stmt: 'RETURN' ';'", "return_stmt: 'RETURN' pls_expr ';'"})
	@Token(type = ValueType.EXPRNODE, token = "pls_expr")
	@Returns(type = ValueType.NULLNODE)
	private ValueNode parse_return(ParseParm pp, int rulenum, List<ValueNode> childValues) {
		// Only RETURN with an expression has three children. The value goes to the RETURN symbol
		// of the nearest enclosing FUNCTION scope: a single usage is assigned directly; otherwise
		// a new usage at this statement is fed from all of them, which leaves it without sources
		// when the expression has no usages.
		if (childValues.size() > 2) {
			ExprNode expr = childValues.get(1).asExprNode(pp.symbols);
			SymbolTable scope = pp.symbols;
			while (scope.getScopeType() != SymbolTable.ScopeType.FUNCTION) {
				scope = scope.getEnclosingScope();
			}
			Symbol ret = scope.getLocalDeclaration("RETURN");
			if (expr.getUsages().size() == 1) {
				ret.assign(expr.getUsages().get(0));
			} else {
				Usage retU = new Usage(ret, pp.loc(), globalFlow.getNodeLabel());
				for (Usage u : expr.getUsages()) {
					retU.from(u);
				}
				ret.assign(retU);
			}
			// The scope is told of the return only after the RETURN symbol holds the value.
			pp.symbols.retrn(expr);
		}
		// currently discarded
		return null;
	}

	@Reduction(rules={"pkg_spec: 'PACKAGE' identifier '.' identifier is_or_as 'END'",
															  "pkg_spec: 'PACKAGE' identifier '.' identifier is_or_as 'END' identifier",
															  "pkg_spec: 'PACKAGE' identifier '.' identifier is_or_as basic_decl_item_list 'END'",
															  "pkg_spec: 'PACKAGE' identifier '.' identifier is_or_as basic_decl_item_list 'END' identifier",
															  "pkg_spec: 'PACKAGE' identifier '.' identifier package_properties_opt is_or_as 'END'",
															  "pkg_spec: 'PACKAGE' identifier '.' identifier package_properties_opt is_or_as 'END' identifier",
															  "pkg_spec: 'PACKAGE' identifier '.' identifier package_properties_opt is_or_as basic_decl_item_list 'END'",
															  "pkg_spec: 'PACKAGE' identifier '.' identifier package_properties_opt is_or_as basic_decl_item_list 'END' identifier",
															  "pkg_spec: 'PACKAGE' identifier is_or_as 'END'", "pkg_spec: 'PACKAGE' identifier is_or_as 'END' identifier",
															  "pkg_spec: 'PACKAGE' identifier is_or_as basic_decl_item_list 'END'",
															  "pkg_spec: 'PACKAGE' identifier is_or_as basic_decl_item_list 'END' identifier",
															  "pkg_spec: 'PACKAGE' identifier package_properties_opt is_or_as 'END'",
															  "pkg_spec: 'PACKAGE' identifier package_properties_opt is_or_as 'END' identifier",
															  "pkg_spec: 'PACKAGE' identifier package_properties_opt is_or_as basic_decl_item_list 'END'",
															  "pkg_spec: 'PACKAGE' identifier package_properties_opt is_or_as basic_decl_item_list 'END' identifier" })
	@Token (type=ValueType.DOTTEDNODE, token="identifier")
	@Returns(type = ValueType.IDENTIFIERNODEDECLARATION)
	private ValueNode parse_pkg_spec(ParseParm pp, int ruleid, List<ValueNode> children) {
		throw new IllegalStateException();
	}

	@Reduction(rules = { "procedure_call: name",
			  			  "procedure_call: name_wo_function_call '@' dblink",
			  			  "procedure_call: name_wo_function_call '@' dblink empty_parens_opt",
			  			  "procedure_call: name_wo_function_call '@' dblink paren_expr_list" })
	@Tokens({ @Token(type = ValueType.DOTTEDNODE, token = "name"),
			  @Token(type = ValueType.DOTTEDNODE, token = "name_wo_function_call") })
	@Returns(type = ValueType.DOTTEDNODE)
	private ValueNode parse_procedure_call(ParseParm pp, int ruleid, List<ValueNode> children) {
		return children.get(0);
	}

	@Reduction(rules = {
			"query_table_expression: '(' query_table_expression ')'",
	        "query_table_expression: '(' subquery ')'",
			"query_table_expression: '(' subquery subquery_restriction_clause ')'",
			"query_table_expression: 'LATERAL' '(' subquery ')'",
			"query_table_expression: 'LATERAL' '(' subquery subquery_restriction_clause ')'",
			"query_table_expression: identifier",
			"query_table_expression: identifier '.' query_table_expression[11,58)",
			"query_table_expression: identifier '.' query_table_expression[11,58) sample_clause",
			"query_table_expression: query_table_expression[11,58)",
			"query_table_expression: query_table_expression[11,58) sample_clause",
			"query_table_expression: table_collection_expression", "query_table_expression: xmltable" })
	@Returns(type = ValueType.EXPRNODE)
	private ValueNode parse_query_table_expression(ParseParm pp, int token, List<ValueNode> childValues) {
		throw new IllegalStateException("Unimplemented dispatch method");
	}

	@Reduction(rules = { "type_constructor_expression: 'NEW' identifier '.' type_name paren_expr_list",
			  			  "type_constructor_expression: 'NEW' type_name paren_expr_list",
			  			  "type_constructor_expression: identifier '.' type_name paren_expr_list",
			  			  "type_constructor_expression: type_name paren_expr_list" })
	@Tokens({ @Token(type = ValueType.DOTTEDNODE, token = "identifier"),
			  @Token(type = ValueType.TYPENODE, token = "type_name"),
			  @Token(type = ValueType.MULTIARGNODE, token = "paren_expr_list") })
	@Returns(type = ValueType.EXPRNODE)
	private ValueNode parse_type_constructor_expression(ParseParm pp, int token, List<ValueNode> childValues) {
		throw new IllegalStateException("Unimplemented dispatch method");
	}

	@Reduction(rules = { "type_name: identifier",
			  			  "type_name: 'BINARY_DOUBLE'",
			  			  "type_name: 'BINARY_FLOAT'",
			  			  "type_name: 'DATE'",
			  			  "type_name: 'INTERVAL' 'DAY' 'TO' 'SECOND'",
			  			  "type_name: 'INTERVAL' 'YEAR' 'TO' 'MONTH'",
			  			  "type_name: 'NUMBER'",
			  			  "type_name: 'TIMESTAMP'",
			  			  "type_name: 'TIMESTAMP' 'WITH' 'LOCAL' 'TIME' 'ZONE'",
			  			  "type_name: 'TIMESTAMP' 'WITH' 'TIME' 'ZONE'" })
	@Token(type = ValueType.IDENTIFIERNODEDECLARATION, token = "identifier")
	@Returns(type = ValueType.TYPENODE)
	private ValueNode.TypeNode parse_type_name(ParseParm pp, int rulenum, List<ValueNode> childValues) {
		// Rule 0 takes the type of the identifier's node. Keyword forms join their tokens with
		// spaces, e.g. 'INTERVAL' 'DAY' 'TO' 'SECOND' becomes "INTERVAL DAY TO SECOND", and an
		// unknown name is warned about and taken as VARCHAR2.
		if (rulenum < 1) {
			IdentifierNode idn = childValues.get(0).asIdentifierNode();
			return new TypeNode(idn.pos, idn.getType());
		}
		String typeString = "";
		String sep = "";
		for (ValueNode tokenNode : childValues) {
			typeString += sep + tokenNode.asTokenNode().getName();
			sep = " ";
		}
		ScalarType type = ScalarType.fromString(typeString);
		if (type == null) {
			warn(pp.cur, "unconstrained_type_name unrecognized type " + typeString);
			type = ScalarType.VARCHAR2;
		}
		return new TypeNode(pp.cur, new PlsqlType.Scalar(type));
	}

	/**
	 * Marks a handler. Each rules entry is either a head alone, meaning all of its rules not
	 * claimed explicitly, or "head: a b" with space-separated symbols naming one exact rule.
	 * beforeChildren makes parse skip evaluating the children so the handler parses them itself;
	 * genericChildren lists the child types accepted for head-only rules when types are checked.
	 */
	@Retention(RUNTIME)
	@Target(ElementType.METHOD)
	public @interface Reduction {
	  String[] rules();

	  boolean beforeChildren() default false;

	  ValueType[] genericChildren() default{};
	}

	/**
	 * The value type a handler returns; it becomes the declared type of every head the handler
	 * reduces and must agree across handlers.
	 */
	@Retention(RUNTIME)
	@Target(ElementType.METHOD)
	public @interface Returns {
	  ValueType type();
	}

	/**
	 * Names symbols whose right-hand-side positions are passed as an int[] fourth argument, in the
	 * listed order, with -1 where absent; a method carrying it must take that argument.
	 */
	@Retention(RUNTIME)
	@Target(ElementType.METHOD)
	public @interface PickTokens {
	  String[] tokens();
	}

	/**
	 * Declares the value type expected for the named symbols; checked only when RULE_TYPE_SYSTEM
	 * is on.
	 */
	@Repeatable(Tokens.class)
	@Retention(RUNTIME)
	@Target(ElementType.METHOD)
	public @interface Token {
	  String[] token();

	  ValueType type();
	}

	@Retention(RUNTIME)
	@Target(ElementType.METHOD)
	public @interface Tokens {
	  Token[] value();
	}

	/**
	 * Signature of a registered handler; parse always passes -1 as ruleNum.
	 */
	@FunctionalInterface
	private interface NodeParser {
		ValueNode parse(ParseParm pp, int ruleNum, List<ValueNode> childValues);
	}
	 /**
	  * A registered handler with its annotation, which parse reads for beforeChildren; the
	  * annotation is null for a conflicted rule that had no earlier handler.
	  */
	 static class DispatchInfo {
		 Reduction annotation;
		 NodeParser parser;
		public DispatchInfo(Reduction annotation, NodeParser parser) {
			this.annotation = annotation;
			this.parser = parser;
		}
		@Override
		public String toString() {
			return "DispatchInfo [annotation=" + annotation + ", parser=" + parser + "]";
		}

	 }
	/**
	 * Stores msg followed by the node's line number and a source excerpt.
	 */
	private void warn(ParseNode pos, String msg) {
		warnings.add(msg+" line " + linenum(pos)+" "+correspondingSource(pos));
	}
	/**
	 * A read-only view of the live list.
	 */
	public List<String> getWarnings() {
		return Collections.unmodifiableList(warnings);
	}
}
