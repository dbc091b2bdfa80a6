package oracle.dbtools.lsp.dictionary;

import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.lsp.BackgroundParser;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.util.Service;

/**
 * Registry backed by a JDBC connection that looks up symbols in the data dictionary views.
 */
public class Dictionary extends Registry {
	private Connection connection;
	private String connStr;

	private String user;

	public Dictionary(BackgroundParser parser) throws SQLException {
		super(parser);
	}

	@Override
	public void setConnection(String conn, Object connection) {
		this.connection = (Connection)connection;
		this.connStr = conn;
		// conn must contain '@'. The text before the first one becomes the default schema, for
		// example hr@"db1" gives hr. Without '@', indexOf returns -1 and substring throws.
		int pos = conn.indexOf('@');
		user = conn.substring(0,pos);

	}

	@Override
	public Connection getConnection() {
		return connection;
	}

	@Override
	public void closeConnection() {
		// Any failure while closing is ignored so that dissociation always runs.
		try {
			connection.close();
		}catch (Exception e) {
			// swallow any exception closing
		}
		dissociateConnection();
	}

	@Override
	public void dissociateConnection() {
		connection = null;
		connStr=null;
		cleanSymbols();
	}

	@Override
	public String getConnString() {
		return connStr;
	}

	@Override
	public void recordSymbol(ParseNode symbol, ParseNode type, BackgroundParser parser) {
		// The connected user is the default owner unless the type node's grandparent holds an
		// owner token.
		String schema = user;
		List<LexerToken> src = parser.src;
		// We might have an owner
		if(type.parent()!=null && type.parent().parent()!=null) { //  parent and grand parent
			ParseNode grandParent = type.parent().parent();
			// under other datatypes the grand parent is not an owner
			if(!grandParent.contains("other_datatypes_node")) {
				schema = src.get(grandParent.from).content;
			}
		}
		// The words from the token after the type node's start up to ':' name the type in the
		// plural. Dropping the last character and uppercasing gives the type: Tables becomes TABLE,
		// Materialized Views MATERIALIZED VIEW, and Indexes and Directories are first mapped to
		// INDEXS and DIRECTORYS so they become INDEX and DIRECTORY.
		String typeName = src.get(type.from+1).content;
		for (int i = type.from + 2; i < type.to && !":".equals(src.get(i).content); i++) typeName += " " + src.get(i).content;
		if("INDEXES".equalsIgnoreCase(typeName)) {
			typeName = "INDEXS";
		}
		if("DIRECTORIES".equalsIgnoreCase(typeName)) {
			typeName = "DIRECTORYS";
		}
		typeName  = typeName.substring(0,typeName.length()-1).toUpperCase();
		// Keyed by the symbol's start token index, so a later symbol at the same index replaces
		// the earlier one.
		symbols.put(symbol.from, new SymbolContext(symbol.from,src.get(symbol.from).content, new String[] {typeName},schema));

	}

	@Override
	public void recordSymbol(ParseNode symbol, String[] types, BackgroundParser parser) {
		String schema = user;
		List<LexerToken> src = parser.src;
		symbols.put(symbol.from, new SymbolContext(symbol.from,src.get(symbol.from).content, types,schema));

	}


	/**
	 * Type, name and owner are bound as parameters to DBMS_METADATA.GET_DDL. Owner defaults to the
	 * connected user. Returns null when there is no row or the text is empty.
	 */
	public String queryObjectDefinition(Item obj) throws SQLException, IOException {
		PreparedStatement stmt=null;
		ResultSet rs = null;
		try {
			stmt = connection.prepareStatement("select DBMS_METADATA.GET_DDL(?,?,?) FROM dual\n");
			stmt.setString(1, obj.type);
			stmt.setString(2, obj.name);
			stmt.setString(3, obj.owner==null?user:obj.owner);
			rs = stmt.executeQuery();
			StringBuilder content = new StringBuilder();
			if (rs.next()) {
				Clob clob = rs.getClob(1);
				Reader r = clob.getCharacterStream();        

				for (int i; (i = r.read()) != -1; ) { 
					content.append((char) i);
				}
			}
			if(content.length()==0) {
				return null;
			}else {
				return content.toString();	
			}
			
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
		}
	}


	@Override
	public Item getObject(String schema, String type, String name) throws SQLException  {
		return getObject(schema, new String []{type}, name);
	}

	@Override
	public Item getObject(SymbolContext symbol) throws SQLException {
		Item ret =  getObject(symbol.owner,symbol.types, symbol.name);
		if(ret!=null) {
			symbol.types = new String[] {ret.type};
			symbol.owner = ret.owner;
		}
		return ret;
	}


	@Override
	public Item getObject(String schema, String[] types, String oName) throws SQLException  {
		String owner = Service.handleMixedCase(schema);
		String name = Service.handleMixedCase(oName);
		
		String typePredicate = "";
		// One non-null type gives an equality test and several give an IN list. No types, or a
		// single null, give no type filter. For example, {TABLE, VIEW} gives and object_type in
		// ('TABLE','VIEW').
		if(types.length==1 && types[0]!=null) {
			typePredicate = "and object_type ='" +escapeLiteral(types[0]) + "'" ;
		}
		if(1 < types.length) {
			StringBuilder list = new StringBuilder("'"+escapeLiteral(types[0])+"'");
			for(int i=1;i<types.length;i++) {
				list.append(",'");
				list.append(escapeLiteral(types[i]));
				list.append("'");
			}
			typePredicate = "and object_type in (" +list.toString() + ")" ;
		}

		String query = "select owner,object_type, object_name from all_objects \n"+
				"where object_name = \'" + escapeLiteral(name) +"\' and owner in (\'"+escapeLiteral(owner)+"\',\'SYS\', \'SYSTEM\')\n"+typePredicate;
		LinkedList<Item> ret = query(query);
		Collections.sort(ret);
		if(0 < ret.size()) {
			return ret.getFirst();
		} else {
			return null;
		}
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeLiteral(String value) {
		if (value == null) {
			return null;
		}
		// Example: a'b becomes a''b.
		return value.replace("'", "''");
	}

	public LinkedList<Item> query(String query) throws SQLException {
		// Without a connection the result is an empty list, so getObject returns null.
		if (connection == null) {
			return new LinkedList<Item>();
		}
		return query(query, connection);
	}

	/**
	 * Return the results of the query into a list of {@code Item} instances
	 * <p>
	 * The query is first run against the DBA_ views; if that fails it is run as given.
	 * At most 10000 rows are read.
	 * @param query
	 * @param conn
	 * @param params values of the query's parameters
	 * @return the items found
	 * @throws SQLException
	 */
	public static LinkedList<Item> query(String query, Connection conn, String... params) throws SQLException  {
		LinkedList<Item> ret = new LinkedList<Item>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
		
			// Case-sensitive: every all_ or ALL_ outside quoted literals changes, so names, owners
			// and types stay as they are. Other casings are left as they are.
			String dbaVersion = Pattern.compile("'[^']*'|all_|ALL_").matcher(query)
					.replaceAll(m -> m.group().startsWith("'") ? Matcher.quoteReplacement(m.group()) : "Dba_");
			stmt = conn.prepareStatement(dbaVersion);
			for (int i = 0; i < params.length; i++) stmt.setString(i + 1, params[i]);
			rs = stmt.executeQuery();
			int cnt=0;
			// At most 10000 items are added.
			while(rs.next() && cnt++ < 10000) {
				Item o = new Item(rs.getString("OBJECT_NAME"),rs.getString("OBJECT_TYPE"),rs.getString("OWNER"));
				ret.add(o);
			}
			return ret;
		} catch (SQLException e) {
			try {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e1) {
					}
				}
				if (stmt != null) {
					try {
						stmt.close();
					} catch (SQLException e1) {
					}
				}
				stmt = conn.prepareStatement(query);
				for (int i = 0; i < params.length; i++) stmt.setString(i + 1, params[i]);
				rs = stmt.executeQuery();
				int cnt=0;
				while(rs.next() && cnt++ < 10000) {
					Item o = new Item(rs.getString("OBJECT_NAME"),rs.getString("OBJECT_TYPE"),rs.getString("OWNER"));
					ret.add(o);
				}
				return ret;
			} finally {
				if (rs != null) {
					try {
						rs.close();
						// Nulling these keeps the outer finally from closing them again.
						rs = null;
					} catch (SQLException e1) {
					}
				}
				if (stmt != null) {
					try {
						stmt.close();
						stmt = null;
					} catch (SQLException e1) {
					}
				}
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}
		}		
	}

	/** Names listed per page of an outline section; "more..." ends a page when more remain. */
	static int pageSize = 100;

	/**
	 * The objects of one outline section: objType is the section's symbol without _NODE (TABLES,
	 * MATERIALIZED_VIEWS, PUBLIC_SYNONYMS, OTHER_USERS), ownerSql is USER or a quoted name. When the
	 * section ends with "more...", the page after the names it lists.
	 */
	public static List<Item> queryItems(ParseNode node, List<LexerToken> src, String ownerSql, String objType, Object conn)
			throws SQLException {
		int offset = 0;
		for (ParseNode nd : node.children())
			if (nd.contains("more"))
				for (int i = node.from; i < nd.from; i++)
					if (",".equals(src.get(i).content)) offset++;
		LinkedList<Item> all;
		if ("OTHER_USERS".equals(objType))
			all = query("select username object_name, 'USER' object_type, username owner from all_users order by username",
					(Connection) conn);
		else {
			String type = singular(objType.replace('_', ' '));
			if (type.startsWith("PUBLIC ")) {
				ownerSql = "'PUBLIC'";
				type = type.substring("PUBLIC ".length());
			}
			all = query("select owner, object_type, object_name from all_objects where owner = " + ownerSql
					+ " and object_type = ? order by object_name", (Connection) conn, type);
		}
		List<Item> ret = new LinkedList<Item>(all.subList(Math.min(offset, all.size()), Math.min(offset + pageSize, all.size())));
		if (offset + pageSize < all.size())
			ret.add(Item.MORE);
		return ret;
	}

	/** INDEXES gives INDEX, DIRECTORIES DIRECTORY, MATERIALIZED VIEWS MATERIALIZED VIEW. */
	static String singular(String plural) {
		if (plural.endsWith("IES"))
			return plural.substring(0, plural.length() - 3) + "Y";
		return plural.substring(0, plural.length() - (plural.endsWith("XES") ? 2 : 1));
	}

	/**
	 * Puts padding for width 4*level before every '-', so each section line of a skeleton shifts
	 * right by level steps.
	 */
	public static String indent(String input, int level) {
		String pad = Service.padln("",4*level);
		return input.replace("-",pad+"-");
	}
	/**
	 * Strips one surrounding pair of quotes and lowercases both parts. For example, ("HR",
	 * "\"DB1\"") gives hr@"db1", which setConnection splits at '@' to get hr.
	 */
	public static String connectionString(String user, String pwd, String conn) {
		if(conn.startsWith("\"")) {
			conn = conn.substring(1,conn.length()-1);
		}
		return user.toLowerCase()+"@\""+conn.toLowerCase()+"\"";
	}

	/**
	 * Each "- Name: " line is a section header. allDatatypes derives type names from these
	 * headers, so renaming one changes a type. "more..." stands for the names not yet listed.
	 */
	public static String dictionaryScheleton = 
			// essential
			// data and structure
			"\n- Tables: more...\n\n- Views: more...\n\n"+
			// behaviour
			"- Packages: more...\n\n- Procedures: more...\n\n- Functions: more...\n\n- Triggers: more...\n\n"+
			// types
			"- Other Datatypes: more...\n\n"+
			"- Other Users: more...\n\n";

	public static String nonessentialScheleton =
			// data and structure
			"\n- Indexes: more...\n\n"+
			"- Materialized Views: more...\n\n- Materialized View Logs: more...\n\n"+
			//types
			"- Operators: more...\n\n- Types: more...\n\n"+
			//Storage
			"- Queues: more...\n\n- Queue Tables: more...\n\n"+
			//Access
			"- Sequences: more...\n\n- Synonyms: more...\n\n- Public Synonyms: more...\n\n"+
			"- Database Links: more...\n\n- Directories: more...\n\n- Editions: more...\n\n";

	public static List<String> allDatatypes(){
		List<String> ret = new LinkedList<String>();
		List<LexerToken> src = LexerToken.parse(dictionaryScheleton+nonessentialScheleton);
		String header = null;
		for ( LexerToken current : src) {
			// The words from '-' to ':' name the type in the plural, for example Materialized Views
			// becomes MATERIALIZED VIEW.
			if (header != null && ":".equals(current.content)) {
				ret.add(singular(header.trim().toUpperCase()));
				header = null;
			} else if (header != null) header += " " + current.content;
			else if ("-".equals(current.content)) header = "";
		}
		return ret;
	}
}
