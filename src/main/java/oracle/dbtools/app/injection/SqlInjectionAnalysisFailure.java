package oracle.dbtools.app.injection;

/**
 * Exception class for internal problems arising in sql injection analysis. NOTE:
 * Injection analysis in general is designed to be robust to failure by taking
 * the path of least surprise and least resistance. A failure doesn't mean an
 * injection has been missed, potentially it means only that the helpful red
 * lines won't be displayed. NOTE: One of the
 * defaul failure techniques is to throw an injection analysis failure and have
 * it caught in the sql injection entry point. This technique is sometimes
 * called "bailout" because it abandons a complicated algorithm (typically
 * during the traversal of complicated data) and takes a simple default action
 * (caught at a known place with a safe fallback.)
 */
public class SqlInjectionAnalysisFailure extends RuntimeException {
	private static final long serialVersionUID = -7288795177855793818L;
	/**
	 * Maximum length of the parse error string in the message.
	 */
	static final int MAX_SOURCE = 80;
	/** 
	 * Which kind of failure - how the exception will describe itself
	 */
	private SqlInjectionFailureTypes safType;
	/** 
	 * The context at the time of the error - which fragment we are working on
	 */
	private String whileParsingSource = null;

	/**
	 * Which kind of failure because it's useful to know when it's happened.
	 */
	enum SqlInjectionFailureTypes {
		/**
		 * formatMsg appends the first argument directly after this text, so any space before that
		 * argument has to be part of the text itself.
		 */
		SAF_INTERNAL_ERROR("Internal error"),
		SAF_SYNTAX_ERROR("Syntax error"),
		SAF_TOO_MANY_FAILS("Too many parsing failures, stopping"), 
		/**
		 * A null separator array here and the empty array from the one-argument constructor both
		 * make formatMsg fall back to ", " after every argument.
		 */
		SAF_RULEID("No case for grammar ruleid =", null), 
		SAF_UNLABELED("", null),
		SAF_BAD_TYPE("Unable to resolve PL/SQL expression type "),
		SAF_BAD_SYMB("Unable to resolve symbol "),
		SAF_BAD_PARSE("Parsing failed. "),
		SAF_BAD_CLONE_FUNCFLOW("Attempt to clone used flow");

		/** 
		 * The base message for the exception.
		 */
		String safMsg; 
		/**
		 * Separator between print arguments
		 */
		String[] seps;

		/**
		 * 
		 * @param msg base message for this class of failure
		 * @param seps separator strings between printed args.
		 */
		SqlInjectionFailureTypes(String msg, String[] seps) {
			this.safMsg = msg;
			this.seps = seps;
		}

		SqlInjectionFailureTypes(String msg) {
			this.safMsg = msg;
			this.seps = new String[] {};
		}

		private String getMsg() {
			return safMsg;
		}
		private String[] getSeps() {
			return seps;
		}
		/**
		 * Convert the exception parameter arguments into a message with {safmsg
		 * arg1 ", " arg2 ", " ...
		 * 
		 * @param args based on the exception type, different parameters will have been passed
		 * @return {safmsg arg1 ", " arg2 ", " ...
		 */
		private String formatMsg(Object[] args) {
			// Every argument, including the last, is followed by a separator. For example,
			// SAF_BAD_SYMB with "x" and "y" gives "Unable to resolve symbol x, y, ". toString is
			// called on each argument, so arguments must be non-null.
			String ret = safMsg;
			for (int i = 0; i<args.length; i++) {
				// The format for all messages is the same but the {safmsg and arguments will be different.
				ret += args[i].toString();
				if (seps != null && seps.length>i) {
					ret += seps[i];
				} else {
					ret += ", ";
				}
			}	
			return ret;
		}
	}

	/**
	 * Unlabeled failures carry the caller's message in place of formatted enum text.
	 */
	SqlInjectionAnalysisFailure(String msg, Throwable cause) {
		super(msg, cause);
		safType = SqlInjectionFailureTypes.SAF_UNLABELED;
	}

	public SqlInjectionAnalysisFailure(String msg) {
		super(msg);
		safType = SqlInjectionFailureTypes.SAF_UNLABELED;
	}

	/**
	 * Construct an exception of a given type with configurable output.
	 * The message is a known text followed by a comma separated list of arguments.
	 * @param safType designate this exception (report) type
	 * @param args exception type dependent arguments
	 */
	public SqlInjectionAnalysisFailure(SqlInjectionFailureTypes safType, Object... args) {
		super(safType.formatMsg(args));
		this.safType = safType;
	}

	/**
	 * For use in determining if this type of failure, which is being caught, is
	 * the right one to deal with.
	 * 
	 * @return type of the sql injection failure
	 */
	SqlInjectionFailureTypes getSafType() {
		return safType;
	}

	/**
	 * Format a customized message with both the specific message created for
	 * this instance including some arguments followed by the source being
	 * parsed, if any
	 * 
	 * @return message for this exception
	 * 
	 */
	@Override
	public String getMessage() {
		// The parse context is appended only after setWhileParsingSource has been called.
		return super.getMessage() + (whileParsingSource == null ? "" : " at " + whileParsingSource);
	}

	public String getWhileParsingSource() {
		return whileParsingSource;
	}

	public void setWhileParsingSource(String whileParsingSource) {
		// The argument must be non-null. Longer text is cut to exactly MAX_SOURCE characters: 77
		// characters plus "..." makes 80.
		if (whileParsingSource.length() > MAX_SOURCE) {
			whileParsingSource = whileParsingSource.substring(0, MAX_SOURCE - 3) + "...";
		}
		this.whileParsingSource = whileParsingSource;
	}
}
