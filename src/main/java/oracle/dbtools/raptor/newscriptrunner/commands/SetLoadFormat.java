/*
 * Parses `set loadformat` commands into a ReadParmsDelimitedAPI.Builder that lives in the script
 * context under "load.format.options", with the chosen format name kept under "load.format". It
 * also renders those settings back for `show loadformat`. handleEvent walks the command's
 * whitespace-separated tokens. Each recognised option consumes itself plus at most one value and
 * updates the shared builder, and nextBits re-slices the rest so the next option sits at index 0.
 * On the show side, handleShow and getParmsAPI default the format to csv and use a fresh builder
 * when none is stored; getParms then formats the delimited settings, with getTerm naming the line
 * terminator.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.data.readservice.ReadParmsDelimitedAPI;
import oracle.dbtools.data.readservice.ReadParmsDelimitedAPI.Builder;
import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.commands.show.IShowCommand;
import oracle.dbtools.raptor.newscriptrunner.commands.show.IShowPrefixNameNewline;

/**
 * set loadformat token [value] [token [value]]...
 * token
 * {CSV | DSV | DELIMITED} Load delimited data (rows / columns).
 * DELIMITER c Column delimiter.
 * ENCLOSURES | ENCLOSURE_LEFT | ENCLOSURE_RIGHT c... surrounding symbol(s), or OFF.
 * ENCODING name Encoding of the file to be loaded, or OFF.
 * ROW_LIMIT int Maximum number of rows processed, OFF means no limit.
 * ROW_TERMINATOR str Char(s) designating end of a row. Supports CR, CRLF, LF, DEFAULT or string.
 * MAX_LENGTH int Maximum line length.
 * SKIP_ROWS int Number of rows to skip, OFF means none.
 * COLUMN_NAMES {ON | OFF} Whether the data has column names.
 * SKIP_BEFORE_NAMES | SKIP_AFTER_NAMES Whether skipped rows are counted before or after the column names.
 * INSERT, LOADER, T2, JSON, JSON-FORMATTED, XML, HTML Other load formats.
 *
 * set loadformat [default] resets the format to csv with default options.
 */
public class SetLoadFormat extends CommandListener implements IShowCommand, IShowPrefixNameNewline {
	/**
	 * Option and format words are lowercase because the switch compares against the lowercased
	 * token; several constants are alternative spellings that select the same case.
	 */
	private final static String CSV = "csv";
	private final static String DSV = "dsv";
	private final static String DELIMITED = "delimited";
	private final static String HTML = "html";
	private final static String INSERT = "insert";
	private final static String JSON = "json";
	private final static String JSON_FORMATTED = "json-formatted";
	private final static String JSON_FORMATTED_ALIAS = "json_formatted";
	private final static String LOADER = "loader";
	private final static String T2 = "t2";
	private final static String XML = "xml";
	
	private final static String DELIMITER = "delimiter";
	private final static String DELIM = "delim";
	private final static String ENCLOSURE_LEFT = "enclosure_left";
	private final static String ENCLOSURELEFT = "enclosureleft";
	private final static String LEFT = "left";
	private final static String ENCLOSURE_RIGHT = "enclosure_right";
	private final static String ENCLOSURERIGHT = "enclosureright";
	private final static String RIGHT = "right";
	private final static String ENCLOSURES = "enclosures";
	private final static String ENCODING = "encoding";
	private final static String ROW_LIMIT = "row_limit";
	private final static String ROWLIMIT = "rowlimit";
	private final static String LIMIT = "limit";
	private final static String FORMAT = "format";
	
	private final static String HEADER = "column_names";
	private final static String HEADER_ALIAS = "columnnames";
	private final static String HEAD = "names";
	/**
	 * Tokens in the HEADER_AFTER group set headerBeforeSkip(false) and those in the HEADER_BEFORE
	 * group set it to true; getParms prints these same tokens back, so a printed listing parses to
	 * the same flag.
	 */
	private final static String HEADER_AFTER = "skip_before_names";
	private final static String HEADERAFTER = "skipbeforenames";
	private final static String HEADER_BEFORE = "skip_after_names";
	private final static String HEADERBEFORE = "skipafternames";
	private final static String AFTER = "after";
	private final static String BEFORE = "before";
	
	private final static String IS_ROW_LIMIT = "is_row_limit";
	private final static String ISROWLIMIT = "isrowlimit";
	private final static String ISLIMIT = "islimit";
	private final static String TERM = "term";
	private final static String LINE_TERMINATOR = "row_terminator";
	private final static String LINETERMINATOR = "rowterminator";
    private final static String MAX_LENGTH = "max_length";
	private final static String MAXLENGTH = "maxlength";
	private final static String SKIP_ROWS = "skip_rows";
	private final static String SKIPROWS = "skiprows";
	private final static String SKIP = "skip";
	private final static String DEFAULT = "default";
	/**
	 * Quote characters are used only by unQuote.
	 */
	private final static String DQUOTE = "\"";
	private final static String SQUOTE = "'";
	private final static String ON = "on";
	private final static String OFF = "off";
	private final static String NL = "\n";
	private final static String CR = "\r";
	private final static String CRLF = "\r\n";
	private final static String LF = "\n";
	/**
	 * Word spellings accepted case-insensitively for the row terminator; handleEvent maps them to
	 * the control characters CR, CRLF and LF, and getTerm maps those characters back to these
	 * words.
	 */
	private final static String SCR = "CR";
	private final static String SLF = "LF";
	private final static String SCRLF = "CRLF";
	private final static String SPACE = " ";

    @Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // Matching on the lowered, whitespace-free form accepts any spacing or case, e.g. "SET
        // LoadFormat csv".
        String trim = cmd.getLoweredTrimmedNoWhitespaceSQL();
		if(trim.startsWith("setloadformat")){
            // This split on single spaces only counts tokens. Fewer than three (just "set
            // loadformat") or exactly "set loadformat default" resets: the options are dropped so
            // the next read builds a fresh default builder, and the format returns to csv.
            String[] parts = cmd.getSQLOrig().split(SPACE);
            if(parts.length<3 || ((parts.length == 3) && parts[2].equalsIgnoreCase(DEFAULT))){
            	ctx.write(Messages.getString("LOADFORMATCLEARED"));
            	ctx.putProperty("load.format.options", null);
            	ctx.putProperty("load.format", CSV);
            	return true;
            }
        
        
            // The builder is reused across commands, so options set by earlier `set loadformat`
            // commands accumulate until a reset.
            Builder delimParmsBuilder = (Builder) ctx.getProperty("load.format.options");

	        // A new builder reaches the context only when a delimited option or csv/dsv/delimited
	        // is applied; format-only commands such as json leave it unstored.
	        if (delimParmsBuilder == null) {
	        	delimParmsBuilder = new ReadParmsDelimitedAPI.Builder();
	        	ctx.putProperty("load.format", CSV);
	        }

	        // Values are taken from cmd.getSql split on runs of whitespace. skip starts at 2 to
	        // pass over "set" and "loadformat" on the first pass only. Example: "set loadformat
	        // delimiter | skip_rows 1" sees "delimiter" at index 2 and consumes "|";
	        // nextBits(bits, 4) leaves ["skip_rows","1"], and skip becomes 0.
	        String[] bits = cmd.getSql().split("\\s+");
	        int skip = 2;
        	
        	// The loop ends when nextBits returns null, i.e. every token has been consumed; a
        	// non-null array from nextBits always has at least one element.
        	while(bits!=null && bits.length>0){
        		try{
		            // Only the option word is lowercased; values such as delimiters and encodings
		            // keep their case.
		            switch (bits[skip].toLowerCase()) {
			            // All three words select "csv" and store the builder, which makes any
			            // accumulated delimited options active again.
			            case CSV:
			            case DSV:
			            case DELIMITED:
			                ctx.putProperty("load.format", CSV);
			                ctx.putProperty("load.format.options", delimParmsBuilder);
			                bits = nextBits(bits, skip+1);
			                break;
			            case DELIMITER:
			    		case DELIM:
			                // When the value is absent from getSql but the command has a statement
			                // terminator, that terminator becomes the delimiter; with neither, the
			                // missing-value message ends processing.
			                if(bits.length<skip+2){
			                	if(cmd.getStatementTerminator() == null){
			                		writeFormatMissing(ctx, bits[skip]);
			                		return true;	
			                	} else{
			                		delimParmsBuilder.delimiter(cmd.getStatementTerminator());
			                	}
			                } else {
				                delimParmsBuilder.delimiter(bits[skip+1]);
			                }
			                ctx.putProperty("load.format.options", delimParmsBuilder);
			                bits = nextBits(bits, skip+2);
			                break;
			            case ENCLOSURE_LEFT:
			    		case ENCLOSURELEFT:
    			    	case LEFT:
    			    		if(bits.length<skip+2){
    			    			writeFormatMissing(ctx, bits[skip]);
    			    			return true;	
    			    		} else if(bits[skip+1].equalsIgnoreCase(OFF)){
    			    			delimParmsBuilder.enclosureLeft(null);
    			    		} else {
    			    			delimParmsBuilder.enclosureLeft(bits[skip+1]);
			            	}
			                ctx.putProperty("load.format.options", delimParmsBuilder);
			                bits = nextBits(bits, skip+2);
			                break;
    			    	case ENCLOSURE_RIGHT:
    			    	case ENCLOSURERIGHT:
    			    	case RIGHT:
    			    		if(bits.length<skip+2){
    			    			writeFormatMissing(ctx, bits[skip]);
    			    			return true;	
    			    		} else if(bits[skip+1].equalsIgnoreCase(OFF)){
    			    			delimParmsBuilder.enclosureRight(null);
    			    		} else {
    			    			delimParmsBuilder.enclosureRight(bits[skip+1]);
			            	}
			                ctx.putProperty("load.format.options", delimParmsBuilder);
			                bits = nextBits(bits, skip+2);
			                break;
    			    	case ENCLOSURES:
    			    		if(bits.length<skip+2){
    			    			writeFormatMissing(ctx, bits[skip]);
    			    			return true;	
    			    		} else if(bits[skip+1].equalsIgnoreCase(OFF)){
    			    			delimParmsBuilder.enclosures(null);
    			    		} else if (bits[skip+1].length() == 1){
    			    			delimParmsBuilder.enclosureLeft(bits[skip+1]);
    			    			delimParmsBuilder.enclosureRight(bits[skip+1]);
    			        	} else {
    			        		delimParmsBuilder.enclosureLeft(bits[skip+1].substring(0, 1));
    			        		delimParmsBuilder.enclosureRight(bits[skip+1].substring(1,2));
    			        	}
			                ctx.putProperty("load.format.options", delimParmsBuilder);
			                bits = nextBits(bits, skip+2);
			                break;
    			    	case ENCODING:
    			    		if(bits.length<skip+2){
    			    			writeFormatMissing(ctx, bits[skip]);
    			    			return true;	
    			    		} else if(bits[skip+1].equals("\"\"")){
    			            	delimParmsBuilder.encoding(null);	
    			        	} else if (bits[skip+1].equalsIgnoreCase(OFF)){
			            		delimParmsBuilder.encoding(null);
			        		} else {
    			    			delimParmsBuilder.encoding(bits[skip+1]);
			            	}
			                ctx.putProperty("load.format.options", delimParmsBuilder);
			                bits = nextBits(bits, skip+2);
			                break;
			            case HTML:
			                // Format-only options store the token with the user's own case and
			                // consume one token; the delimited builder is not touched.
			                ctx.putProperty("load.format", bits[skip]);
			                bits = nextBits(bits, skip+1);
			                break;
    			    	case INSERT:
			                ctx.putProperty("load.format", bits[skip]);
			                bits = nextBits(bits, skip+1);
			                break;
			            case JSON:
			                ctx.putProperty("load.format", bits[skip]);
			                bits = nextBits(bits, skip+1);
			                break;
			            case JSON_FORMATTED:
			                ctx.putProperty("load.format", bits[skip]);
			                bits = nextBits(bits, skip+1);
			                break;
			            case JSON_FORMATTED_ALIAS:
			                // The underscore alias is stored as the canonical "json-formatted"
			                // rather than as typed.
			                ctx.putProperty("load.format", JSON_FORMATTED);
			                bits = nextBits(bits, skip+1);
			                break;
			            case LOADER:
			                ctx.putProperty("load.format", bits[skip]);
			                bits = nextBits(bits, skip+1);
			                break;
			            case T2:
			                ctx.putProperty("load.format", bits[skip]);
			                bits = nextBits(bits, skip+1);
			                break;
			            case XML:
			                ctx.putProperty("load.format", bits[skip]);
			                bits = nextBits(bits, skip+1);
			                break;
			            case ROW_LIMIT:
			    		case ROWLIMIT:
			    		case LIMIT:
			    			if(bits.length<skip+2){
			    				writeFormatMissing(ctx, bits[skip]);
			    				return true;	
			    			} else {
				    			// -1 means no limit, otherwise a non-negative count of rows processed max.
			            		try{
			    		    		// An empty quoted value or OFF both become -1, which getParms
			    		    		// prints back as "off".
			    		    		if(bits[skip+1].equals("\"\"")) {
			    		            	delimParmsBuilder.limitRows(new Integer(-1));
			    		    		} else if (bits[skip+1].equalsIgnoreCase(OFF)){
			    		            	delimParmsBuilder.limitRows(new Integer(-1));
			    		    		} else {
			    				        // Non-numeric text throws NumberFormatException, caught
			    				        // below and reported as a bad value; negative numbers are
			    				        // rejected explicitly, so 0 is the smallest accepted
			    				        // limit.
			    				        int val = new Integer(bits[skip+1]);
			    				        if(val<0){
			    				    		writeFormatBad(ctx, bits[skip]+SPACE+bits[skip+1]);
			    				    		return true;	
			    				        }
			    				        delimParmsBuilder.limitRows(val);
			    		            }
			            		
    			                	ctx.putProperty("load.format.options", delimParmsBuilder);
			    		        } catch (Exception e) {
			    		    		writeFormatBad(ctx, bits[skip]+SPACE+bits[skip+1]);
			    		    		return true;	
			    		        }
			    			}
			                bits = nextBits(bits, skip+2);
			                break;
					    	case HEAD:				    		
				    	case HEADER_ALIAS:				    		
				    	case HEADER:
				    		if(bits.length<skip+2){
				    			writeFormatMissing(ctx, bits[skip]);
				    			return true;	
				    		} else if (bits[skip+1].equalsIgnoreCase(ON) || bits[skip+1].equalsIgnoreCase(OFF)) {
				            	// Only "on" and "off" are accepted; the flag is true only for
				            	// "on", and any other value is reported as bad.
				            	delimParmsBuilder.header(bits[skip+1].equalsIgnoreCase(ON));		            	
				            	ctx.putProperty("load.format.options", delimParmsBuilder);
				        	} else {
				        		writeFormatBad(ctx, bits[skip]+SPACE+bits[skip+1]);
					    		return true;	
				        	}
			                bits = nextBits(bits, skip+2);
			                break;
					    	case HEADERAFTER:				    		
				    	case HEADER_AFTER:
				    	case AFTER:
				    		// These tokens take no value, so only one token is consumed.
				    		delimParmsBuilder.headerBeforeSkip(false);
			            	ctx.putProperty("load.format.options", delimParmsBuilder);
			            	bits = nextBits(bits, skip+1);
					    	break;
					    case HEADERBEFORE:				    		
				    	case HEADER_BEFORE:
				    	case BEFORE:
				    		delimParmsBuilder.headerBeforeSkip(true);
			            	ctx.putProperty("load.format.options", delimParmsBuilder);
			            	bits = nextBits(bits, skip+1);
					    	break;
	
			            case LINETERMINATOR:		
			    		case LINE_TERMINATOR:
			    		case TERM:
			            	// The same statement-terminator fallback as for the delimiter applies
			            	// when the value is missing.
			            	if(bits.length<skip+2){
			                	if(cmd.getStatementTerminator() == null){
			                		writeFormatMissing(ctx, bits[skip]);
			                		return true;	
			                	} else{
			                		delimParmsBuilder.lineEnd(cmd.getStatementTerminator());
			                	}
			                } else {
				            	String str = bits[skip+1];
				            	// An empty quoted value or "default" clears the terminator (null,
				            	// shown as "default"). The words CR, CRLF and LF become the
				            	// matching control characters, and any other string is used
				            	// literally as the row terminator.
				            	if(str.equalsIgnoreCase("\"\"") || str.equalsIgnoreCase(DEFAULT)) {
				            		delimParmsBuilder.lineEnd(null);
				            	} else if(str.equalsIgnoreCase(SCR)) {
				            		delimParmsBuilder.lineEnd(CR);
				            	} else if(str.equalsIgnoreCase(SCRLF)) {
				            		delimParmsBuilder.lineEnd(CRLF);
				            	} else if(str.equalsIgnoreCase(SLF)) {
				            		delimParmsBuilder.lineEnd(LF);
				            	} else {
				            		delimParmsBuilder.lineEnd(str);
				            	}
			            	}
			                ctx.putProperty("load.format.options", delimParmsBuilder);
			                bits = nextBits(bits, skip+2);
			                break;
			            
			            case MAXLENGTH:		
			    		case MAX_LENGTH:
			    			// Unlike row_limit and skip_rows, max_length has no OFF form; "off"
			    			// fails the integer parse and is reported as bad.
			    			if(bits.length<skip+2){
				    			writeFormatMissing(ctx, bits[skip]);
					    		return true;	
				    		}
			        		try{
				            	int val = new Integer(bits[skip+1]);
				            	if(val<0){
		    			    		writeFormatBad(ctx, bits[skip]+SPACE+bits[skip+1]);
		    			    		return true;	
		    			        }
		    			        delimParmsBuilder.lineMax(val);
		    			        ctx.putProperty("load.format.options", delimParmsBuilder);
			                } catch (Exception e) {
			                	writeFormatBad(ctx, bits[skip]+SPACE+bits[skip+1]);
			    		        return true;	
		    		        }
			            	
			                bits = nextBits(bits, skip+2);
			                break;
			            case SKIPROWS:		
			    		case SKIP_ROWS:
			    		case SKIP:
			    			if(bits.length<skip+2){
    			    			writeFormatMissing(ctx, bits[skip]);
    				    		return true;	
    				    	}
			        		// set to 0 ( no skip) or positive number of lines to skip
			    			try{
	    			    		// An empty quoted value or OFF means no skipping (0); otherwise
	    			    		// the value must parse as a non-negative integer.
	    			    		if(bits[skip+1].equals("\"\"")) {
	    			    			delimParmsBuilder.skipRows(0);
	    			    		} else if (bits[skip+1].equalsIgnoreCase(OFF)){
	    			    			delimParmsBuilder.skipRows(0);
	    			    		} else {
		    			    		int val = new Integer(bits[skip+1]);
		    				        if(val<0){
		    		    		    	writeFormatBad(ctx, bits[skip]+SPACE+bits[skip+1]);
		    		    		    	return true;	
		    				        }
		    				        delimParmsBuilder.skipRows(val);
	    			    		}
		    				    ctx.putProperty("load.format.options", delimParmsBuilder);
	    			        } catch (Exception e) {
	    			        	writeFormatBad(ctx, bits[skip]+SPACE+bits[skip+1]);
	    				    	return true;	
	    			        }
			    			bits = nextBits(bits, skip+2);
			                break;
			            // An unknown token writes the invalid-option message with the token
			            // lowercased and stops. Options applied earlier in the same command stay
			            // in effect because the builder is already stored.
			            default:		                
			                ctx.write(MessageFormat.format(Messages.getString("LOADOPTIONINVALID"),new String[]{bits[skip].toLowerCase()})+NL);
			                return true;
		            }
        		} catch (Exception e) {
        			writeFormatBad(ctx, bits.length>skip?bits[skip]:"");
	    			return true;	
	            }
        		// After the first pass the remaining tokens are re-based by nextBits, so the next
        		// option is always at index 0.
        		skip=0;
			}
            // True is returned for every `set loadformat` command, including ones that ended with
            // an error message.
            return true;
		}
		
		return false;
	}

	/**
	 * The message text comes from the Messages bundle with the option filled into its placeholder;
	 * a newline is appended.
	 */
	private void writeFormatMissing(ScriptRunnerContext ctx, String option) {
		ctx.write(MessageFormat.format(Messages.getString("LOADMISSINGVALUE"),new String[]{option})+NL);
	}

	private void writeFormatBad(ScriptRunnerContext ctx, String option) {
		ctx.write(MessageFormat.format(Messages.getString("LOADFORMATBAD"),new String[]{option})+NL);
	}

	/**
	 * Strips one pair of matching surrounding single or double quotes; words without such a pair
	 * are returned unchanged.
	 */
	private String unQuote(String word) {
		if(word.startsWith(SQUOTE) && word.endsWith(SQUOTE)){
			return word.substring(1,word.length()-1);
		} else if(word.startsWith(DQUOTE) && word.endsWith(DQUOTE)){
			return word.substring(1,word.length()-1);
		} else {
		    return word;
		}
	}

	/**
	 * Returns a copy of the elements from index skip onward, or null when none remain. Example:
	 * with four tokens, skip 2 gives two elements and skip 4 gives null.
	 */
	private String[] nextBits(String[] bits, int skip) {
		if(bits.length>skip){
			String[] rtn = new String[bits.length-skip];
			for(int j=0;rtn.length > j;j++){
				rtn[j] = bits[j+skip];
			}
			return rtn;
		}
		return null;
	}

    @Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
	}

    @Override
	public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
	}

	@SuppressWarnings("hiding")
	@Override
	public boolean handleShow(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		// The first test only checks for a show command; the second trims, lowercases and removes
		// spaces to match "show loadformat" in any case.
		if(cmd.getLoweredTrimmedNoWhitespaceSQL().startsWith("show")){
			if(cmd.getSql().trim().toLowerCase().replaceAll(SPACE, "").startsWith("showloadformat")){

				Builder delimParmsBuilder = null;
		        // Defaulting the format here writes "csv" into the context as a side effect, which
		        // getParms relies on when it reads the format.
		        if (ctx.getProperties().get("load.format") == null){
		        	ctx.putProperty("load.format", CSV);
		        }
				if(ctx.getProperties().containsKey("load.format.options") && ctx.getProperties().get("load.format.options") != null){
					delimParmsBuilder = (ReadParmsDelimitedAPI.Builder) ctx.getProperty("load.format.options");
				} else 	{
					delimParmsBuilder = new ReadParmsDelimitedAPI.Builder();
				}
				// build() turns the builder's accumulated settings into the parameter object that
				// is printed.
				ReadParmsDelimitedAPI delimParms = delimParmsBuilder.build();
				
				// The two-argument showParms uses an empty prefix, which selects the
				// human-readable layout in getParms.
				SetLoadFormat.showParms(ctx, delimParms);

				return true;
			}
		}
		return false;
	}
	
	/**
	 * With the "set loadformat " prefix every line of the output is itself a runnable command,
	 * e.g. "set loadformat delimiter ,".
	 */
	public static String getParmsAsSet(ScriptRunnerContext ctx){
		return getParms(ctx, getParmsAPI(ctx), "set loadformat ");
	}
	
	public static void showParms(ScriptRunnerContext ctx){
		showParms(ctx, getParmsAPI(ctx), "");
	}
	
	/**
	 * The extra empty write after the listing follows the listing with a blank output.
	 */
	public static void showParms(ScriptRunnerContext ctx, ReadParmsDelimitedAPI delimParms, String cmdPrefix){
		ctx.write(getParms(ctx, delimParms, cmdPrefix));
		ctx.write("");
	}
	
	public static void showParms(ScriptRunnerContext ctx, ReadParmsDelimitedAPI delimParms){
		ctx.write(getParms(ctx, delimParms, ""));
		ctx.write("");
	}
	
	public static String getParms(ScriptRunnerContext ctx, ReadParmsDelimitedAPI delimParms, String cmdPrefix){
		// Only an empty, non-null prefix gives the readable layout with the "format" label and a
		// blank line after it.
		boolean isPretty = cmdPrefix!=null && cmdPrefix.isEmpty();
		String f = isPretty?"format ":"";
		// Relies on "load.format" already holding a value, which getParmsAPI and handleShow ensure
		// before calling.
		String fmt = (String) ctx.getProperty("load.format");
		// Example: with an empty prefix the heading is "\nformat csv\n\n"; with the set prefix it
		// is "\nset loadformat csv\n".
		String format = NL+cmdPrefix + f + fmt +NL+(isPretty?NL:"");
		
		// Options are listed only for csv and dsv; any other format prints just its name line.
		if(fmt.equals(CSV) || fmt.equals(DSV)){	
			format += cmdPrefix + HEADER + SPACE + (delimParms.isHeader()?ON:OFF) + NL;
			format += cmdPrefix + DELIMITER + SPACE +delimParms.getDelimiter() +NL;
			// Enclosures print as left followed by right, matching how ENCLOSURES parses a
			// two-character value; right falls back to left when it is not set.
			if(delimParms.getEnclosureLeft()!=null && !delimParms.getEnclosureLeft().equals("")){
				format += cmdPrefix + ENCLOSURES + SPACE + delimParms.getEnclosureLeft()
						+ (delimParms.getEnclosureRight()!=null && delimParms.getEnclosureRight()!="" ? delimParms.getEnclosureRight():delimParms.getEnclosureLeft()) + NL;
			} else {
				format += cmdPrefix + ENCLOSURES + SPACE + OFF + NL;
			}
			format += cmdPrefix + ENCODING + SPACE +delimParms.getEncoding() + NL;
			// -1 prints as "off", which the row_limit parser maps back to -1.
			format += cmdPrefix + ROW_LIMIT + SPACE +(delimParms.getLimitRows()==-1?OFF:new Integer(delimParms.getLimitRows()).toString()) + NL;
			String term = SetLoadFormat.getTerm(delimParms); 
			format += cmdPrefix + LINE_TERMINATOR + SPACE +term + NL;
			format += cmdPrefix + SKIP_ROWS + SPACE + new Integer(delimParms.getSkipRows()).toString() + NL;
			if(delimParms.isHeaderBeforeSkip()){
				format += cmdPrefix + HEADER_BEFORE + NL;
			} else {
				format += cmdPrefix + HEADER_AFTER + NL;
			}
		}
		return format;
	}
	
	/**
	 * Writes a fixed "format" label and lists fewer options than getParms: no row limit, skip rows
	 * or column-name order. The insert format additionally shows its row terminator.
	 */
	public static void showParmsUnload(ScriptRunnerContext ctx, ReadParmsDelimitedAPI delimParms){
		
		String fmt = (String) ctx.getProperty("load.format");
		String format = NL+"format "+fmt+NL;
		
		if(fmt.equals(CSV) || fmt.equals(DSV)){	
			format += NL+ HEADER + SPACE + (delimParms.isHeader()?ON:OFF) + NL;
			format += DELIMITER + SPACE +delimParms.getDelimiter() +NL;
			format += ENCLOSURES + SPACE + (delimParms.getEnclosureLeft()!=null && !delimParms.getEnclosureLeft().equals("")?
					(delimParms.getEnclosureLeft() + (delimParms.getEnclosureRight()!=null && delimParms.getEnclosureRight()!="" ? delimParms.getEnclosureRight():delimParms.getEnclosureLeft())):
					OFF)+NL;
			format += ENCODING + SPACE +delimParms.getEncoding() + NL;
			String term = SetLoadFormat.getTerm(delimParms); 
			format += LINE_TERMINATOR + SPACE +term + NL;	
		} else if(fmt.equals(INSERT)){
			String term = SetLoadFormat.getTerm(delimParms); 
			format += LINE_TERMINATOR + SPACE +term + NL;	
		}
		
		ctx.write(format);
		ctx.write("");
	}
    
    /**
     * Uses the same defaulting as handleShow. A newly created builder is not stored, so reading
     * the settings does not persist the default options.
     */
    public static ReadParmsDelimitedAPI getParmsAPI(ScriptRunnerContext ctx) {
		Builder delimParmsBuilder = null;
        if (ctx.getProperties().get("load.format") == null) {
        	ctx.putProperty("load.format", CSV);
        }
		if(ctx.getProperties().containsKey("load.format.options") && ctx.getProperties().get("load.format.options") != null) {
			delimParmsBuilder = (Builder) ctx.getProperty("load.format.options");
		} else{
			delimParmsBuilder = new ReadParmsDelimitedAPI.Builder();
		}
		ReadParmsDelimitedAPI delimParms = delimParmsBuilder.build();
		return delimParms;
	}

	/**
	 * Inverse of the terminator parsing in handleEvent: null becomes "default", the three control
	 * sequences become their word names, and any other string is returned verbatim.
	 */
	private static String getTerm(ReadParmsDelimitedAPI delimParms) {
		String term = delimParms.getTerminator(); 
		if(term==null){
			term = "default";
		} else if(term.equals("\r")){
			term = "CR";	
		} else if(term.equals("\r\n")){
			term = "CRLF";	
		} else if(term.equals("\n")){
			term = "LF";	
		}
		return term;
	}

    @Override
	public String[] getShowAliases() {
		return new String[] { "loadformat" };
	}
    @Override
    public boolean needsDatabase() {
        return false;
    } 
    @Override
    public boolean inShowAll() {
        return false;
    }
    

}
