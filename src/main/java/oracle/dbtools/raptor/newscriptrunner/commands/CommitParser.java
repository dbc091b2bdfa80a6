/*
 * Splits a COMMIT statement with QuotedStringTokenizer and records the clauses it finds in flag
 * and string fields that the getters expose. parse() first resets every field and requires the
 * first token to be commit. It then loops over the remaining tokens, consuming the arguments of
 * FORCE, COMMENT and WRITE as it goes. It returns false on an unknown word or a missing argument.
 * parse(String) replaces the stored statement, so one instance can be reused, and the getters
 * reflect only the last parse.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import oracle.dbtools.raptor.utils.QuotedStringTokenizer;

/**
 * Parses a COMMIT statement.
 * 
 * Pattern: 
 * 
 * COMMIT [ WORK ] [ COMMENT literal ] [ FORCE { literal [, integer ] | CORRUPT_XID_ALL | CORRUPT_XID literal } ] [ write_if_cause ];
 * 
 * write_if_cause ::= 
 *      [ WRITE [ WAIT | NOWAIT ] ] & 
 *      [ IMMEDIATE | BATCH ]
 */
public class CommitParser {
	private String originalStmt;

	// groups
	private boolean work = false;

	// [COMMENT literal]
	private boolean comment = false;
	private String commentString;

	// [FORCE {literal [, integer] | CORRUPT_XID_ALL | CORRUPT_XID literal}]
	private boolean force;
	private String forceString;
	private int forceSCNInteger;

	// [WRITE_IF_CAUSE]
	private boolean write;
	/**
	 * Set by WAIT or NOWAIT after WRITE; no getter exposes it.
	 */
	private boolean wait;
	private boolean batch;

	// FORCE CORRUPT_XID_ALL / CORRUPT_XID literal
	private boolean allCorruptTxns;
	private String corruptXid = null;

	/**
	 * Prints TRUE or FALSE for a set of sample statements, reusing one parser instance for all of
	 * them.
	 */
	public static void main(String[] args) {
		CommitParser cp = new CommitParser("A default String");
		System.out.println(cp.parse("COMMIT") ? "TRUE" : "FALSE");
		System.out.println(cp.parse("COMMIT WORK") ? "TRUE" : "FALSE");
		System.out.println(cp.parse("COMMIT WORK FORCE 'ABC'") ? "TRUE" : "FALSE");
		System.out.println(cp.parse("COMMIT WORK FORCE CORRUPT_XID_ALL") ? "TRUE" : "FALSE");
		System.out.println(cp.parse("COMMIT WORK FORCE CORRUPT_XID 'ABC'") ? "TRUE" : "FALSE");
		System.out.println(cp.parse("COMMIT WORK COMMENT 'ABC DE'") ? "TRUE" : "FALSE");
		System.out.println(cp.parse("COMMIT WORK COMMENT \"ABC DE FGH\"") ? "TRUE" : "FALSE");
		System.out.println(cp.parse("COMMIT WORK WRITE") ? "TRUE" : "FALSE");
		System.out.println(cp.parse("COMMIT WORK WRITE IMMEDIATE") ? "TRUE" : "FALSE");
		System.out.println(cp.parse("COMMIT WORK WRITE BATCH") ? "TRUE" : "FALSE");
		System.out.println(cp.parse("COMMIT WORK WRITE IMMEDIATE NOWAIT") ? "TRUE" : "FALSE");
		System.out.println(cp.parse("COMMIT WORK WRITE IMMEDIATE WAIT") ? "TRUE" : "FALSE");
		System.out.println(cp.parse("COMMIT WORK WRITE BATCH WAIT") ? "TRUE" : "FALSE");
		System.out.println(cp.parse("COMMIT WORK WRITE BATCH NOWAIT") ? "TRUE" : "FALSE");
	}

	public CommitParser(String commitString) {
		this.originalStmt = commitString;
	}

	public String getOriginalStmt() {
		return this.originalStmt;
	}

	public boolean isWork() {
		return this.work;
	}

	public boolean hasComment() {
		return this.comment;
	}

	public String getCommentString() {
		return this.commentString;
	}

	public boolean hasForce() {
		return this.force;
	}

	public String getForceString() {
		return this.forceString;
	}

	public int getForceSCNInteger() {
		return this.forceSCNInteger;
	}

	public boolean hasWrite() {
		return this.write;
	}

	public boolean isWriteBatch() {
		return this.batch;
	}

	public boolean forceAllCorruptTxns() {
		return this.allCorruptTxns;
	}

	public String getCorruptXid() {
		return this.corruptXid;
	}

	/**
	 * Overwrites the stored statement before parsing, so getOriginalStmt returns this text
	 * afterwards.
	 */
	public boolean parse(String anotherCommit) {
		this.originalStmt = anotherCommit;
		return this.parse();
	}

	public boolean parse() {
		// Without this reset, flags from an earlier statement would carry over into the result
		// when the instance is reused.
		work = comment = force = write = wait = batch = allCorruptTxns = false;
		commentString = forceString = corruptXid = null;
		forceSCNInteger = 0;
		QuotedStringTokenizer qst = new QuotedStringTokenizer(originalStmt);
		// An empty statement yields no tokens, so it skips both the keyword check and the loop and
		// returns true.
		if (qst.hasMoreTokens()) {
			String first = qst.nextToken().toLowerCase();
			// Tokens are lower-cased, so the keyword match ignores case; a bare COMMIT returns
			// true just below.
			if (!first.trim().equals("commit")) {
				return false;
			}
			if (!qst.hasMoreTokens()) {
				return true;
			}
		}
		String token;
		while (qst.hasMoreTokens()) {
			token = qst.nextToken().toLowerCase();

			// Clauses may come in any order and may repeat; a later one overwrites earlier values,
			// so COMMENT 'a' COMMENT 'b' leaves the second literal.
			switch (token) {
			case "work":
				this.work = true;
				break;
			case "force":
				this.force = true;
				if (qst.hasMoreTokens()) {
					String x = qst.nextToken();
					// Anything other than the two CORRUPT_XID keywords is kept as the force
					// literal, in the case the tokenizer returned it.
					switch (x.toUpperCase()) {
					case "CORRUPT_XID_ALL":
						this.allCorruptTxns = true;
						break;
					case "CORRUPT_XID":
						if (qst.hasMoreTokens()) {
							this.corruptXid = qst.nextToken();
						} else {
							return false;
						}
						break;
					default:
						this.forceString = x;
						// Only a comma token right after the literal starts the SCN part. For
						// example, FORCE 'ABC', 42 stores the literal and 42. A non-numeric SCN
						// fails the parse, and a trailing comma with nothing after it leaves the
						// SCN at 0.
						if (qst.hasMoreTokens() && qst.peekNextToken().equals(",")) {
							qst.nextToken();
							if (qst.hasMoreTokens()) {
								try {
									this.forceSCNInteger = Integer.parseInt(qst.nextToken());
								} catch (NumberFormatException nfe) {
									return false;
								}
							}
						}
						break;
					}
				} else {
					return false;
				}
				break;
			case "comment":
				this.comment = true;
				if (qst.hasMoreTokens()) {
					this.commentString = qst.nextToken();
				} else {
					return false;
				}
				break;
			case "write":
				this.write = true;
				// The first word after WRITE is consumed even if it matches no option, so WRITE
				// FOO parses as a plain WRITE.
				if (qst.hasMoreTokens()) {
					String x = qst.nextToken().toLowerCase();
					switch (x) {
					case "wait":
						this.wait = true;
						break;
					case "nowait":
						this.wait = false;
						break;
					case "immediate":
						this.batch = false;
						break;
					case "batch":
						this.batch = true;
						break;
					default:
						break;
					}
				}

				// The second option is only peeked at and consumed when recognised. So WRITE BATCH
				// WAIT sets both batch and wait, while in WRITE WAIT WORK the word WORK is left
				// for the main loop.
				if (qst.hasMoreTokens()) {
					String y = qst.peekNextToken().toLowerCase();
					switch (y) {
					case "wait":
						qst.nextToken(); // actually process the token
						this.wait = true;
						break;
					case "nowait":
						qst.nextToken(); // actually process the token
						this.wait = false;
						break;
					case "immediate":
						qst.nextToken(); // actually process the token
						this.batch = false;
						break;
					case "batch":
						qst.nextToken(); // actually process the token
						this.batch = true;
						break;
					default:
					}
				}
				break;
			// Any other word, including IMMEDIATE or BATCH without a preceding WRITE, prints
			// failed to standard output and rejects the statement.
			default:
				System.out.println("failed");
				return false;
			}
		}
		return true;
	}
}
