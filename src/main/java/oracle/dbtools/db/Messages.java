/*
 * Serves localized text, images, icons and integers from one resource bundle through static
 * methods, and names the keys of that bundle as string constants that other code passes back in.
 * Each static method forwards to one private instance that is built when the class is initialized.
 * That instance calls a lookup method inherited from the base class, so the static methods keep no
 * state of their own beyond it. The long run of constants adds no behavior: each is only a value
 * for a caller to hand to one of the lookup methods.
 */
package oracle.dbtools.db;

import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Extending the base class gives the private instance the inherited getStringImpl, getImageImpl,
 * formatImpl, getIconImpl and getIntegerImpl methods, which static code can reach only through an
 * object. The class is not declared final, but its single constructor is private, and a subclass
 * must call some superclass constructor, so no other top-level class can extend it.
 */
public class Messages extends MessagesBase {
	/**
	 * Base name handed to the superclass constructor; its text equals this class's package plus
	 * its simple name, so moving or renaming the class leaves the two out of step unless this
	 * string changes too. The trailing marker here and on every key line tells
	 * string-externalization tooling that the first literal on the line is not display text; a
	 * second literal added to one of these lines would need its own marker numbered 2.
	 */
	private static final String BUNDLE_NAME = "oracle.dbtools.db.Messages"; //$NON-NLS-1$

	/**
	 * Eager singleton built during class initialization; the JVM runs that initialization under
	 * its own lock, so every thread that calls a static method sees the finished instance without
	 * extra synchronization. If the superclass constructor throws, the first caller gets
	 * ExceptionInInitializerError and later callers get NoClassDefFoundError. BUNDLE_NAME is a
	 * compile-time constant, so it already holds its text when this line runs. Reading a key
	 * constant from another class does not start this initialization, because those values are
	 * inlined at compile time; only the first static method call does.
	 */
	private static final Messages INSTANCE = new Messages();

	/**
	 * Private, and the INSTANCE initializer is its only call, so one Messages object exists for
	 * each class loader that defines this class, and the static methods are the only route to it.
	 */
	private Messages() {
		// Passes the fixed base name together with the loader that defined this class; callers of
		// the static methods have no parameter for another name or loader, so every lookup below
		// shares this one pair.
		super(BUNDLE_NAME, Messages.class.getClassLoader());
	}

	/**
	 * Returns the text for key by forwarding to the inherited getStringImpl on the shared
	 * instance; what comes back for an absent or null key is decided there, not here. Example:
	 * getString(Messages.CaseType_0) passes the literal "CaseType.0" straight through.
	 */
	public static String getString(
			String key) {
		return INSTANCE.getStringImpl(key);
	}

	/**
	 * Exposes the bundle object itself for callers that need to enumerate or test keys. If that
	 * bundle is used directly, ResourceBundle.getString throws MissingResourceException for an
	 * absent key, a rule of the JDK class that holds whatever getStringImpl does with the same
	 * key.
	 */
	public static ResourceBundle getBundle() {
		return INSTANCE.getResourceBundle();
	}

	/**
	 * Alias with the same result as getString, because it calls that method rather than the
	 * instance; keeping it a pure call means both spellings stay in step if getString ever
	 * changes.
	 */
	public static String get(
			String key) {
		return getString(key);
	}

	/**
	 * Takes the same kind of key as the text lookups and returns whatever getImageImpl gives for
	 * it. The result is a java.awt.Image, which is not an Icon, so code that needs a Swing Icon
	 * should call getIcon instead of converting this value.
	 */
	public static Image getImage(
			String key) {
		return INSTANCE.getImageImpl(key);
	}

	/**
	 * Forwards the key and the argument array to formatImpl. By Java's varargs rules,
	 * format(DBUtil_55) with no arguments passes an empty array, format(key, someObjectArray)
	 * passes that very array as the full argument list, and format(key, (Object) someObjectArray)
	 * wraps it as one single argument. Passing (Object[]) null hands formatImpl a null array
	 * rather than an empty one.
	 */
	public static String format(
			String key,
			Object... arguments) {
		return INSTANCE.formatImpl(key, arguments);
	}
	
	/**
	 * The final modifier only stops the parameter from being reassigned in the body and has no
	 * effect on callers. getIconImpl on the shared instance supplies the result, so getIcon and
	 * getImage differ only in the returned type and in which inherited method does the lookup.
	 */
	public static Icon getIcon(final String key) {
		return INSTANCE.getIconImpl(key);
	}
	
	/**
	 * Returns a boxed Integer from getIntegerImpl. Assigning the result to an int unboxes it, and
	 * unboxing a null reference throws NullPointerException, so callers that cannot rule out null
	 * should keep the Integer type until they have checked it.
	 */
	public static Integer getInteger(String key) {
		return INSTANCE.getIntegerImpl(key);
	}
	/**
	 * Key constants run from here to the end of the class. Each is a public static final String
	 * set from a literal, which makes it a constant variable: the compiler copies the literal into
	 * every class that reads it. Editing a value here therefore changes a caller only after that
	 * caller is also recompiled, and the new text must match an entry in the bundle.
	 */
	public static final String TogglePLScope_3 = "TogglePLScope.3"; //$NON-NLS-1$
	public static final String TogglePLScope_2 = "TogglePLScope.2"; //$NON-NLS-1$
	public static final String TogglePLScope_1 = "TogglePLScope.1"; //$NON-NLS-1$
	/**
	 * SQLFormatter_0 sits among the TogglePLScope fields; the order of these declarations carries
	 * no meaning, since each constant is used only through its own value, so a new key can go
	 * anywhere in the list without shifting another.
	 */
	public static final String SQLFormatter_0 = "SQLFormatter.0"; //$NON-NLS-1$
	/**
	 * Most keys follow one hand-kept rule: the field name with its first underscore turned into a
	 * dot, so TogglePLScope_0 holds "TogglePLScope.0". Nothing computes the value from the name,
	 * and ComputeFailure and DBUtil_UNHANDLED_EXCEPTION further down do not follow the rule.
	 */
	public static final String TogglePLScope_0 = "TogglePLScope.0"; //$NON-NLS-1$
	/**
	 * Suffixes are text compared as whole strings, not as numbers: "BFileEditPanel.11" has no link
	 * to any key ending in ".1". The other BFileEditPanel keys, 7, 6, 5 and 4, are declared much
	 * further down.
	 */
	public static final String BFileEditPanel_11 = "BFileEditPanel.11"; //$NON-NLS-1$
	/**
	 * UserDialog keys here run 9 down to 6, and 17, 16, 12, 11 and 10 come later; the suffixes are
	 * not contiguous, so a suffix tells neither how many keys share the prefix nor the order in
	 * which they are used.
	 */
	public static final String UserDialog_9 = "UserDialog.9"; //$NON-NLS-1$
	public static final String UserDialog_8 = "UserDialog.8"; //$NON-NLS-1$
	public static final String UserDialog_7 = "UserDialog.7"; //$NON-NLS-1$
	public static final String UserDialog_6 = "UserDialog.6"; //$NON-NLS-1$
	/**
	 * Suffixes may skip values: LoadJava has 6, 7 and 9 here and 10 further down, with no 8, so
	 * building keys in a loop from 6 to 10 would produce one name the class never declares.
	 */
	public static final String LoadJava_9 = "LoadJava.9"; //$NON-NLS-1$
	public static final String LoadJava_7 = "LoadJava.7"; //$NON-NLS-1$
	public static final String LoadJava_6 = "LoadJava.6"; //$NON-NLS-1$
	/**
	 * The highest RemoteDebug suffix is 19, while the only others declared are 0 and 1 a few dozen
	 * fields below; a suffix's size says nothing about how many keys share its prefix.
	 */
	public static final String RemoteDebug_19 = "RemoteDebug.19"; //$NON-NLS-1$
	/**
	 * WhiteSpacesPanel is split in two runs: 17 down to 10 here and 9 down to 0 further on.
	 * Together they cover every suffix from 0 to 17, 18 keys in all, with two keys from other
	 * prefixes placed inside the second run.
	 */
	public static final String WhiteSpacesPanel_17 = "WhiteSpacesPanel.17"; //$NON-NLS-1$
	public static final String WhiteSpacesPanel_16 = "WhiteSpacesPanel.16"; //$NON-NLS-1$
	public static final String WhiteSpacesPanel_15 = "WhiteSpacesPanel.15"; //$NON-NLS-1$
	public static final String WhiteSpacesPanel_14 = "WhiteSpacesPanel.14"; //$NON-NLS-1$
	public static final String WhiteSpacesPanel_13 = "WhiteSpacesPanel.13"; //$NON-NLS-1$
	public static final String WhiteSpacesPanel_12 = "WhiteSpacesPanel.12"; //$NON-NLS-1$
	public static final String WhiteSpacesPanel_11 = "WhiteSpacesPanel.11"; //$NON-NLS-1$
	public static final String WhiteSpacesPanel_10 = "WhiteSpacesPanel.10"; //$NON-NLS-1$
	/**
	 * Word suffixes keep the same rule: only the first underscore becomes a dot, so the value is
	 * "OtherPanel.WHOLE_SQL_LOWER" and the later underscores stay. Fourteen OtherPanel keys in
	 * this class carry word suffixes like this one, and none carries a number.
	 */
	public static final String OtherPanel_WHOLE_SQL_LOWER = "OtherPanel.WHOLE_SQL_LOWER"; //$NON-NLS-1$
	public static final String QueryBuilderUI_6 = "QueryBuilderUI.6"; //$NON-NLS-1$
	public static final String QueryBuilderUI_5 = "QueryBuilderUI.5"; //$NON-NLS-1$
	public static final String DisplaySimpleGuage_16 = "DisplaySimpleGuage.16"; //$NON-NLS-1$
	/**
	 * "OtherPanel.LINEBREAKS_IN_SQL" and the later "OtherPanel.IN_SQL_LINEBREAK" use the same
	 * words in a different order; keys match only as exact strings, so the two are separate
	 * entries and cannot stand in for each other.
	 */
	public static final String OtherPanel_LINEBREAKS_IN_SQL = "OtherPanel.LINEBREAKS_IN_SQL"; //$NON-NLS-1$
	/**
	 * CompletionInsight runs 4 down to 0 with ComputeFailure declared inside the run; as with the
	 * other groups, placement inside a run does not tie a field to its neighbours.
	 */
	public static final String CompletionInsight_4 = "CompletionInsight.4"; //$NON-NLS-1$
	public static final String CompletionInsight_3 = "CompletionInsight.3"; //$NON-NLS-1$
	/**
	 * One of the keys that breaks the naming rule: its value is the bare "ComputeFailure", with no
	 * dot and no suffix, so it does not belong to any numbered group.
	 */
	public static final String ComputeFailure = "ComputeFailure"; //$NON-NLS-1$
	public static final String CompletionInsight_2 = "CompletionInsight.2"; //$NON-NLS-1$
	public static final String CompletionInsight_1 = "CompletionInsight.1"; //$NON-NLS-1$
	public static final String CompletionInsight_0 = "CompletionInsight.0"; //$NON-NLS-1$
	public static final String URLChooserShortcuts_5 = "URLChooserShortcuts.5"; //$NON-NLS-1$
	public static final String URLChooserShortcuts_4 = "URLChooserShortcuts.4"; //$NON-NLS-1$
	public static final String URLChooserShortcuts_3 = "URLChooserShortcuts.3"; //$NON-NLS-1$
	public static final String GrantPrivilegesPanel_2 = "GrantPrivilegesPanel.2"; //$NON-NLS-1$
	public static final String GrantPrivilegesPanel_0 = "GrantPrivilegesPanel.0"; //$NON-NLS-1$
	public static final String PlSqlCompilerOptionsPanel_9 = "PlSqlCompilerOptionsPanel.9"; //$NON-NLS-1$
	public static final String HistoryComparator_4 = "HistoryComparator.4"; //$NON-NLS-1$
	/**
	 * ConfigPanelData covers every suffix from 0 to 25, 26 keys in all, split across two runs: 9
	 * down to 0 here, with BaseSqlLexer_0 placed inside, and 25 down to 10 further on.
	 */
	public static final String ConfigPanelData_9 = "ConfigPanelData.9"; //$NON-NLS-1$
	public static final String ConfigPanelData_8 = "ConfigPanelData.8"; //$NON-NLS-1$
	public static final String ConfigPanelData_7 = "ConfigPanelData.7"; //$NON-NLS-1$
	public static final String ConfigPanelData_6 = "ConfigPanelData.6"; //$NON-NLS-1$
	public static final String ConfigPanelData_5 = "ConfigPanelData.5"; //$NON-NLS-1$
	public static final String ConfigPanelData_4 = "ConfigPanelData.4"; //$NON-NLS-1$
	public static final String ConfigPanelData_3 = "ConfigPanelData.3"; //$NON-NLS-1$
	public static final String BaseSqlLexer_0 = "BaseSqlLexer.0"; //$NON-NLS-1$
	public static final String ConfigPanelData_2 = "ConfigPanelData.2"; //$NON-NLS-1$
	public static final String ConfigPanelData_1 = "ConfigPanelData.1"; //$NON-NLS-1$
	public static final String ConfigPanelData_0 = "ConfigPanelData.0"; //$NON-NLS-1$
	public static final String RemoteDebug_1 = "RemoteDebug.1"; //$NON-NLS-1$
	public static final String RemoteDebug_0 = "RemoteDebug.0"; //$NON-NLS-1$
	public static final String CodeTemplatePanel_13 = "CodeTemplatePanel.13"; //$NON-NLS-1$
	/**
	 * Prefixes that share leading text stay separate: "DBObject.1" is neither "DBObjectSearch.1"
	 * nor "DBObjectSelector.1", because a lookup compares the whole key, so no group inherits
	 * entries from a longer or shorter prefix.
	 */
	public static final String DBObject_3 = "DBObject.3"; //$NON-NLS-1$
	public static final String DBObject_2 = "DBObject.2"; //$NON-NLS-1$
	public static final String DBObject_1 = "DBObject.1"; //$NON-NLS-1$
	public static final String DBObject_0 = "DBObject.0"; //$NON-NLS-1$
	/**
	 * DBUtil keys are spread thinly: 55 here, then 27, 24 and 20, then 19 down to 11, then 112,
	 * plus one key that keeps its underscore. That makes 14 numbered keys, with suffixes reaching
	 * 112.
	 */
	public static final String DBUtil_55 = "DBUtil.55"; //$NON-NLS-1$
	/**
	 * NLSInfo covers 0 to 19, 20 keys: 19 down to 10 here, alternating with DisplayPanel fields,
	 * and 9 down to 0 in a block of their own further on.
	 */
	public static final String NLSInfo_19 = "NLSInfo.19"; //$NON-NLS-1$
	public static final String NLSInfo_18 = "NLSInfo.18"; //$NON-NLS-1$
	public static final String NLSInfo_17 = "NLSInfo.17"; //$NON-NLS-1$
	public static final String NLSInfo_16 = "NLSInfo.16"; //$NON-NLS-1$
	/**
	 * DisplayPanel holds all nine suffixes from 8 down to 0 inside the NLSInfo run; each line
	 * alternates prefix, so when editing one group check the prefix on every line.
	 */
	public static final String DisplayPanel_8 = "DisplayPanel.8"; //$NON-NLS-1$
	public static final String NLSInfo_15 = "NLSInfo.15"; //$NON-NLS-1$
	public static final String DisplayPanel_7 = "DisplayPanel.7"; //$NON-NLS-1$
	public static final String NLSInfo_14 = "NLSInfo.14"; //$NON-NLS-1$
	public static final String DisplayPanel_6 = "DisplayPanel.6"; //$NON-NLS-1$
	public static final String NLSInfo_13 = "NLSInfo.13"; //$NON-NLS-1$
	public static final String DisplayPanel_5 = "DisplayPanel.5"; //$NON-NLS-1$
	public static final String NLSInfo_12 = "NLSInfo.12"; //$NON-NLS-1$
	public static final String DisplayPanel_4 = "DisplayPanel.4"; //$NON-NLS-1$
	public static final String NLSInfo_11 = "NLSInfo.11"; //$NON-NLS-1$
	public static final String DisplayPanel_3 = "DisplayPanel.3"; //$NON-NLS-1$
	public static final String NLSInfo_10 = "NLSInfo.10"; //$NON-NLS-1$
	public static final String DisplayPanel_2 = "DisplayPanel.2"; //$NON-NLS-1$
	public static final String DisplayPanel_1 = "DisplayPanel.1"; //$NON-NLS-1$
	/**
	 * Renamer has every suffix from 6 down to 0, seven keys, with ImportExportPanel_6 placed
	 * inside the run; ImportExportPanel's other keys, 11 and 10, appear far below.
	 */
	public static final String Renamer_6 = "Renamer.6"; //$NON-NLS-1$
	public static final String DisplayPanel_0 = "DisplayPanel.0"; //$NON-NLS-1$
	public static final String Renamer_5 = "Renamer.5"; //$NON-NLS-1$
	public static final String Renamer_4 = "Renamer.4"; //$NON-NLS-1$
	public static final String Renamer_3 = "Renamer.3"; //$NON-NLS-1$
	public static final String Renamer_2 = "Renamer.2"; //$NON-NLS-1$
	public static final String ImportExportPanel_6 = "ImportExportPanel.6"; //$NON-NLS-1$
	public static final String Renamer_1 = "Renamer.1"; //$NON-NLS-1$
	public static final String Renamer_0 = "Renamer.0"; //$NON-NLS-1$
	public static final String DBObjectSearch_6 = "DBObjectSearch.6"; //$NON-NLS-1$
	public static final String DBObjectSearch_2 = "DBObjectSearch.2"; //$NON-NLS-1$
	/**
	 * Letter case is part of the word suffix: "OtherPanel.KEYWORD_UPPER" and
	 * "OtherPanel.WHOLE_SQL_UPPER" each end in UPPER, while "OtherPanel.WHOLE_SQL_LOWER" is a
	 * distinct key, and a lookup that changed the case of any letter would name another entry.
	 */
	public static final String OtherPanel_KEYWORD_UPPER = "OtherPanel.KEYWORD_UPPER"; //$NON-NLS-1$
	public static final String DBObjectSearch_1 = "DBObjectSearch.1"; //$NON-NLS-1$
	public static final String DBObjectSearch_0 = "DBObjectSearch.0"; //$NON-NLS-1$
	/**
	 * ImportGenerator has 12 keys in two places: 9, 6, 5, 3, 2 and 1 here, and 21, 18, 16, 15, 14
	 * and 13 further down.
	 */
	public static final String ImportGenerator_9 = "ImportGenerator.9"; //$NON-NLS-1$
	public static final String ImportGenerator_6 = "ImportGenerator.6"; //$NON-NLS-1$
	public static final String ImportGenerator_5 = "ImportGenerator.5"; //$NON-NLS-1$
	public static final String ImportGenerator_3 = "ImportGenerator.3"; //$NON-NLS-1$
	public static final String ImportGenerator_2 = "ImportGenerator.2"; //$NON-NLS-1$
	public static final String ImportGenerator_1 = "ImportGenerator.1"; //$NON-NLS-1$
	public static final String QueryBuilderNode_0 = "QueryBuilderNode.0"; //$NON-NLS-1$
	/**
	 * Sorted as text, "ResultSetFormatter.30" comes before "ResultSetFormatter.4", which is
	 * declared much later; any tool that lists keys alphabetically will order these groups
	 * differently from numeric order.
	 */
	public static final String ResultSetFormatter_32 = "ResultSetFormatter.32"; //$NON-NLS-1$
	public static final String ResultSetFormatter_31 = "ResultSetFormatter.31"; //$NON-NLS-1$
	public static final String ResultSetFormatter_30 = "ResultSetFormatter.30"; //$NON-NLS-1$
	public static final String ImportPreferences_2 = "ImportPreferences.2"; //$NON-NLS-1$
	public static final String ImportPreferences_1 = "ImportPreferences.1"; //$NON-NLS-1$
	public static final String DBUtil_27 = "DBUtil.27"; //$NON-NLS-1$
	public static final String DBUtil_24 = "DBUtil.24"; //$NON-NLS-1$
	public static final String DBUtil_20 = "DBUtil.20"; //$NON-NLS-1$
	public static final String DBListInsightData_7 = "DBListInsightData.7"; //$NON-NLS-1$
	public static final String DBListInsightData_6 = "DBListInsightData.6"; //$NON-NLS-1$
	public static final String RaptorDbDisconnectListener_2 = "RaptorDbDisconnectListener.2"; //$NON-NLS-1$
	public static final String DiffEditorNode_2 = "DiffEditorNode.2"; //$NON-NLS-1$
	public static final String AdvFilterPanel_1 = "AdvFilterPanel.1"; //$NON-NLS-1$
	public static final String AdvFilterPanel_0 = "AdvFilterPanel.0"; //$NON-NLS-1$
	/**
	 * SaveSpecAndBodyAction keys are 18, 17, 16, 15 and then 11, with DBUtil and Dependencies
	 * fields placed between 15 and 11.
	 */
	public static final String SaveSpecAndBodyAction_18 = "SaveSpecAndBodyAction.18"; //$NON-NLS-1$
	public static final String SaveSpecAndBodyAction_17 = "SaveSpecAndBodyAction.17"; //$NON-NLS-1$
	public static final String SaveSpecAndBodyAction_16 = "SaveSpecAndBodyAction.16"; //$NON-NLS-1$
	public static final String SaveSpecAndBodyAction_15 = "SaveSpecAndBodyAction.15"; //$NON-NLS-1$
	/**
	 * Dependencies_1 and Dependencies_0 have DBUtil_19 between them; the two prefixes are
	 * unrelated, and the pairing on alternate lines is only where each field was declared.
	 */
	public static final String Dependencies_1 = "Dependencies.1"; //$NON-NLS-1$
	public static final String DBUtil_19 = "DBUtil.19"; //$NON-NLS-1$
	public static final String Dependencies_0 = "Dependencies.0"; //$NON-NLS-1$
	public static final String DBUtil_18 = "DBUtil.18"; //$NON-NLS-1$
	public static final String SaveSpecAndBodyAction_11 = "SaveSpecAndBodyAction.11"; //$NON-NLS-1$
	public static final String DBUtil_17 = "DBUtil.17"; //$NON-NLS-1$
	public static final String DBUtil_16 = "DBUtil.16"; //$NON-NLS-1$
	public static final String DBUtil_15 = "DBUtil.15"; //$NON-NLS-1$
	public static final String DBUtil_14 = "DBUtil.14"; //$NON-NLS-1$
	public static final String DBUtil_13 = "DBUtil.13"; //$NON-NLS-1$
	public static final String DBUtil_12 = "DBUtil.12"; //$NON-NLS-1$
	public static final String DBUtil_11 = "DBUtil.11"; //$NON-NLS-1$
	/**
	 * Long prefixes work the same as short ones: "PublishQueryToApexApplication.28" down to ".24"
	 * are five plain keys, and the length of a key has no effect on how the lookup methods receive
	 * it.
	 */
	public static final String PublishQueryToApexApplication_28 = "PublishQueryToApexApplication.28"; //$NON-NLS-1$
	public static final String PublishQueryToApexApplication_27 = "PublishQueryToApexApplication.27"; //$NON-NLS-1$
	public static final String PublishQueryToApexApplication_26 = "PublishQueryToApexApplication.26"; //$NON-NLS-1$
	public static final String PublishQueryToApexApplication_25 = "PublishQueryToApexApplication.25"; //$NON-NLS-1$
	public static final String PublishQueryToApexApplication_24 = "PublishQueryToApexApplication.24"; //$NON-NLS-1$
	public static final String CSVReader_8 = "CSVReader.8"; //$NON-NLS-1$
	public static final String CSVReader_2 = "CSVReader.2"; //$NON-NLS-1$
	/**
	 * "FilePanel.2" and the later "FilePanelAcc.2" share a suffix and most of a prefix but are
	 * different keys, so renaming one group does not touch the other.
	 */
	public static final String FilePanel_2 = "FilePanel.2"; //$NON-NLS-1$
	public static final String FilePanel_1 = "FilePanel.1"; //$NON-NLS-1$
	public static final String LoadJava_10 = "LoadJava.10"; //$NON-NLS-1$
	public static final String SQLDialogHelpProvider_4 = "SQLDialogHelpProvider.4"; //$NON-NLS-1$
	public static final String ExportFileChooser_1 = "ExportFileChooser.1"; //$NON-NLS-1$
	public static final String OtherPanel_WHOLE_SQL_UPPER = "OtherPanel.WHOLE_SQL_UPPER"; //$NON-NLS-1$
	/**
	 * SQLPromptPanel keys are 32 here, 10 a little later, and 9 and 8 near the end; the jump from
	 * 10 to 32 is just the values declared.
	 */
	public static final String SQLPromptPanel_32 = "SQLPromptPanel.32"; //$NON-NLS-1$
	public static final String ColumnPanel_2 = "ColumnPanel.2"; //$NON-NLS-1$
	public static final String ColumnPanel_1 = "ColumnPanel.1"; //$NON-NLS-1$
	/**
	 * ResultSetTableModel covers 0 to 10, 11 keys, with 10 here and 9 down to 0 further down.
	 * ResultSetTable, EditableResultSetTable and EditableResultSetTableModel are four different
	 * prefixes, so their keys never collide even where suffixes match.
	 */
	public static final String ResultSetTableModel_10 = "ResultSetTableModel.10"; //$NON-NLS-1$
	public static final String DiffPanel_13 = "DiffPanel.13"; //$NON-NLS-1$
	public static final String DiffPanel_11 = "DiffPanel.11"; //$NON-NLS-1$
	public static final String DiffPanel_10 = "DiffPanel.10"; //$NON-NLS-1$
	public static final String GaugeTableCellRenderer_4 = "GaugeTableCellRenderer.4"; //$NON-NLS-1$
	/**
	 * SQLComboxModel runs 5 down to 0 and NameProcedurePanel 4 down to 0, interleaved line by
	 * line; both groups are complete, six and five keys.
	 */
	public static final String SQLComboxModel_5 = "SQLComboxModel.5"; //$NON-NLS-1$
	public static final String SQLComboxModel_4 = "SQLComboxModel.4"; //$NON-NLS-1$
	public static final String SQLComboxModel_3 = "SQLComboxModel.3"; //$NON-NLS-1$
	public static final String SQLComboxModel_2 = "SQLComboxModel.2"; //$NON-NLS-1$
	public static final String NameProcedurePanel_4 = "NameProcedurePanel.4"; //$NON-NLS-1$
	public static final String SQLComboxModel_1 = "SQLComboxModel.1"; //$NON-NLS-1$
	public static final String NameProcedurePanel_3 = "NameProcedurePanel.3"; //$NON-NLS-1$
	public static final String SQLComboxModel_0 = "SQLComboxModel.0"; //$NON-NLS-1$
	public static final String NameProcedurePanel_2 = "NameProcedurePanel.2"; //$NON-NLS-1$
	public static final String NameProcedurePanel_1 = "NameProcedurePanel.1"; //$NON-NLS-1$
	public static final String NameProcedurePanel_0 = "NameProcedurePanel.0"; //$NON-NLS-1$
	public static final String ExcelImportDialog_1 = "ExcelImportDialog.1"; //$NON-NLS-1$
	public static final String ExcelImportDialog_0 = "ExcelImportDialog.0"; //$NON-NLS-1$
	public static final String DataTypeValidator_7 = "DataTypeValidator.7"; //$NON-NLS-1$
	public static final String PlSqlCompilerOptionsPanel_10 = "PlSqlCompilerOptionsPanel.10"; //$NON-NLS-1$
	public static final String DDLContextMenuListener_4 = "DDLContextMenuListener.4"; //$NON-NLS-1$
	/**
	 * StatusPanel covers 0 to 14, 15 keys: 9 down to 0 here, alternating with GenericGrantEditor 8
	 * to 5 and other prefixes, and 14 down to 10 later, alternating with TableExportAction.
	 */
	public static final String StatusPanel_9 = "StatusPanel.9"; //$NON-NLS-1$
	public static final String StatusPanel_8 = "StatusPanel.8"; //$NON-NLS-1$
	public static final String GenericGrantEditor_8 = "GenericGrantEditor.8"; //$NON-NLS-1$
	public static final String StatusPanel_7 = "StatusPanel.7"; //$NON-NLS-1$
	public static final String GenericGrantEditor_7 = "GenericGrantEditor.7"; //$NON-NLS-1$
	public static final String SQLPromptPanel_10 = "SQLPromptPanel.10"; //$NON-NLS-1$
	public static final String StatusPanel_6 = "StatusPanel.6"; //$NON-NLS-1$
	public static final String GenericGrantEditor_6 = "GenericGrantEditor.6"; //$NON-NLS-1$
	public static final String StatusPanel_5 = "StatusPanel.5"; //$NON-NLS-1$
	public static final String GenericGrantEditor_5 = "GenericGrantEditor.5"; //$NON-NLS-1$
	public static final String StatusPanel_4 = "StatusPanel.4"; //$NON-NLS-1$
	public static final String StatusPanel_3 = "StatusPanel.3"; //$NON-NLS-1$
	public static final String ExportContextMenuListener_4 = "ExportContextMenuListener.4"; //$NON-NLS-1$
	public static final String StatusPanel_2 = "StatusPanel.2"; //$NON-NLS-1$
	public static final String StatusPanel_1 = "StatusPanel.1"; //$NON-NLS-1$
	public static final String CaseType_2 = "CaseType.2"; //$NON-NLS-1$
	public static final String StatusPanel_0 = "StatusPanel.0"; //$NON-NLS-1$
	public static final String CaseType_1 = "CaseType.1"; //$NON-NLS-1$
	public static final String CaseType_0 = "CaseType.0"; //$NON-NLS-1$
	public static final String ParseRunnable_0 = "ParseRunnable.0"; //$NON-NLS-1$
	/**
	 * "ExpPanel.139" and "ExpPanel.13" share their first characters but are distinct keys;
	 * ExpPanel has 42 keys in all, in runs of 139 and 138, 9 to 0, 45 to 31 and 29 to 10.
	 */
	public static final String ExpPanel_139 = "ExpPanel.139"; //$NON-NLS-1$
	public static final String ExpPanel_138 = "ExpPanel.138"; //$NON-NLS-1$
	public static final String RolePanel_12 = "RolePanel.12"; //$NON-NLS-1$
	public static final String RolePanel_11 = "RolePanel.11"; //$NON-NLS-1$
	public static final String DateTimeEditPanel_2 = "DateTimeEditPanel.2"; //$NON-NLS-1$
	public static final String RolePanel_10 = "RolePanel.10"; //$NON-NLS-1$
	public static final String DateTimeEditPanel_1 = "DateTimeEditPanel.1"; //$NON-NLS-1$
	public static final String ConnectionDialog_9 = "ConnectionDialog.9"; //$NON-NLS-1$
	public static final String ConnectionDialog_8 = "ConnectionDialog.8"; //$NON-NLS-1$
	public static final String ConnectionDialog_7 = "ConnectionDialog.7"; //$NON-NLS-1$
	public static final String ExportPreferences_2 = "ExportPreferences.2"; //$NON-NLS-1$
	public static final String ExportPreferences_1 = "ExportPreferences.1"; //$NON-NLS-1$
	/**
	 * ExportPanel has 13 keys spread over three runs: 21, then 19, 17, 16, 14, 13 and 10, then 9,
	 * 8, 7, 5, 4 and 3.
	 */
	public static final String ExportPanel_21 = "ExportPanel.21"; //$NON-NLS-1$
	public static final String QuotaPanel_5 = "QuotaPanel.5"; //$NON-NLS-1$
	public static final String QuotaPanel_3 = "QuotaPanel.3"; //$NON-NLS-1$
	public static final String QuotaPanel_2 = "QuotaPanel.2"; //$NON-NLS-1$
	public static final String QuotaPanel_1 = "QuotaPanel.1"; //$NON-NLS-1$
	public static final String QuotaPanel_0 = "QuotaPanel.0"; //$NON-NLS-1$
	/**
	 * CreateDbLinkAction keys are 9, 2, 1 and 0 near here and 22 and 10 much later; the declared
	 * order follows no sort.
	 */
	public static final String CreateDbLinkAction_9 = "CreateDbLinkAction.9"; //$NON-NLS-1$
	/**
	 * ExtendedTypeEditPanel has 15 keys: 18, 17, 12, 11 and 10 here, and every suffix from 9 down
	 * to 0 further down, with DBObjectSelector_1 and _0 placed inside that run.
	 */
	public static final String ExtendedTypeEditPanel_18 = "ExtendedTypeEditPanel.18"; //$NON-NLS-1$
	public static final String ExtendedTypeEditPanel_17 = "ExtendedTypeEditPanel.17"; //$NON-NLS-1$
	public static final String CreateDbLinkAction_2 = "CreateDbLinkAction.2"; //$NON-NLS-1$
	public static final String CreateDbLinkAction_1 = "CreateDbLinkAction.1"; //$NON-NLS-1$
	public static final String ExtendedTypeEditPanel_12 = "ExtendedTypeEditPanel.12"; //$NON-NLS-1$
	public static final String CreateDbLinkAction_0 = "CreateDbLinkAction.0"; //$NON-NLS-1$
	public static final String ExtendedTypeEditPanel_11 = "ExtendedTypeEditPanel.11"; //$NON-NLS-1$
	public static final String OtherPanel_OTHER = "OtherPanel.OTHER"; //$NON-NLS-1$
	public static final String ExtendedTypeEditPanel_10 = "ExtendedTypeEditPanel.10"; //$NON-NLS-1$
	public static final String OtherPanel_FORCE_FORMATTER = "OtherPanel.FORCE_FORMATTER"; //$NON-NLS-1$
	public static final String ExportPanel_19 = "ExportPanel.19"; //$NON-NLS-1$
	public static final String ExportPanel_17 = "ExportPanel.17"; //$NON-NLS-1$
	public static final String ExportPanel_16 = "ExportPanel.16"; //$NON-NLS-1$
	public static final String ExportPanel_14 = "ExportPanel.14"; //$NON-NLS-1$
	public static final String ExportPanel_13 = "ExportPanel.13"; //$NON-NLS-1$
	public static final String ExportPanel_10 = "ExportPanel.10"; //$NON-NLS-1$
	/**
	 * ExpPanel 9 down to 0 alternates here with TablePanel 4 down to 0; both runs are complete,
	 * ten and five keys.
	 */
	public static final String ExpPanel_9 = "ExpPanel.9"; //$NON-NLS-1$
	public static final String ExpPanel_8 = "ExpPanel.8"; //$NON-NLS-1$
	public static final String ExpPanel_7 = "ExpPanel.7"; //$NON-NLS-1$
	public static final String ExpPanel_6 = "ExpPanel.6"; //$NON-NLS-1$
	public static final String ExpPanel_5 = "ExpPanel.5"; //$NON-NLS-1$
	public static final String ExpPanel_4 = "ExpPanel.4"; //$NON-NLS-1$
	public static final String TablePanel_4 = "TablePanel.4"; //$NON-NLS-1$
	public static final String ExpPanel_3 = "ExpPanel.3"; //$NON-NLS-1$
	public static final String TablePanel_3 = "TablePanel.3"; //$NON-NLS-1$
	public static final String ExpPanel_2 = "ExpPanel.2"; //$NON-NLS-1$
	public static final String TablePanel_2 = "TablePanel.2"; //$NON-NLS-1$
	public static final String ExpPanel_1 = "ExpPanel.1"; //$NON-NLS-1$
	public static final String TablePanel_1 = "TablePanel.1"; //$NON-NLS-1$
	public static final String ExpPanel_0 = "ExpPanel.0"; //$NON-NLS-1$
	public static final String TablePanel_0 = "TablePanel.0"; //$NON-NLS-1$
	public static final String OracleConnectionPanel_10 = "OracleConnectionPanel.10"; //$NON-NLS-1$
	public static final String TableFormatterWrapper_0 = "TableFormatterWrapper.0"; //$NON-NLS-1$
	/**
	 * SingleRecordViewMenu uses 14, 13 and 11 here and 9, 7 and 5 a little later, all taken from
	 * the same prefix, with ExtensionPanel and ApexDropAction fields placed between them.
	 */
	public static final String SingleRecordViewMenu_14 = "SingleRecordViewMenu.14"; //$NON-NLS-1$
	public static final String SingleRecordViewMenu_13 = "SingleRecordViewMenu.13"; //$NON-NLS-1$
	public static final String ExtensionPanel_8 = "ExtensionPanel.8"; //$NON-NLS-1$
	public static final String ApexDropAction_16 = "ApexDropAction.16"; //$NON-NLS-1$
	public static final String ExtensionPanel_7 = "ExtensionPanel.7"; //$NON-NLS-1$
	public static final String SingleRecordViewMenu_11 = "SingleRecordViewMenu.11"; //$NON-NLS-1$
	public static final String ExtensionPanel_6 = "ExtensionPanel.6"; //$NON-NLS-1$
	public static final String ExtensionPanel_5 = "ExtensionPanel.5"; //$NON-NLS-1$
	public static final String ApexDropAction_13 = "ApexDropAction.13"; //$NON-NLS-1$
	public static final String ApexDropAction_12 = "ApexDropAction.12"; //$NON-NLS-1$
	public static final String ExtensionPanel_3 = "ExtensionPanel.3"; //$NON-NLS-1$
	public static final String ExtensionPanel_2 = "ExtensionPanel.2"; //$NON-NLS-1$
	/**
	 * A word suffix outside the OtherPanel group follows the same first-underscore rule: the value
	 * is "RuleTuple.INCONSISTANT_HASHCODE", spelled exactly as the field, and the bundle entry
	 * must carry the same spelling to match.
	 */
	public static final String RuleTuple_INCONSISTANT_HASHCODE = "RuleTuple.INCONSISTANT_HASHCODE"; //$NON-NLS-1$
	public static final String ExtensionPanel_1 = "ExtensionPanel.1"; //$NON-NLS-1$
	public static final String SingleRecordViewMenu_9 = "SingleRecordViewMenu.9"; //$NON-NLS-1$
	public static final String SingleRecordViewMenu_7 = "SingleRecordViewMenu.7"; //$NON-NLS-1$
	public static final String SingleRecordViewMenu_5 = "SingleRecordViewMenu.5"; //$NON-NLS-1$
	/**
	 * "ProFormatOptions.0" and the later "ConfigProFormat.0" are separate keys, and
	 * MetaDataDDLGenerator, with every suffix from 5 down to 0 interleaved here, is also distinct
	 * from the later "DDLGenerator.0".
	 */
	public static final String ProFormatOptions_1 = "ProFormatOptions.1"; //$NON-NLS-1$
	public static final String MetaDataDDLGenerator_5 = "MetaDataDDLGenerator.5"; //$NON-NLS-1$
	public static final String ProFormatOptions_0 = "ProFormatOptions.0"; //$NON-NLS-1$
	public static final String MetaDataDDLGenerator_4 = "MetaDataDDLGenerator.4"; //$NON-NLS-1$
	public static final String MetaDataDDLGenerator_3 = "MetaDataDDLGenerator.3"; //$NON-NLS-1$
	public static final String MetaDataDDLGenerator_2 = "MetaDataDDLGenerator.2"; //$NON-NLS-1$
	public static final String MetaDataDDLGenerator_1 = "MetaDataDDLGenerator.1"; //$NON-NLS-1$
	public static final String MetaDataDDLGenerator_0 = "MetaDataDDLGenerator.0"; //$NON-NLS-1$
	/**
	 * LineBreaksPanel covers every suffix from 0 to 28, 29 keys, in three runs: 28 to 20 here, 19
	 * to 10 after two ColumnPropertyPanel fields, and 9 to 0 near the end of the class.
	 */
	public static final String LineBreaksPanel_28 = "LineBreaksPanel.28"; //$NON-NLS-1$
	public static final String LineBreaksPanel_27 = "LineBreaksPanel.27"; //$NON-NLS-1$
	public static final String LineBreaksPanel_26 = "LineBreaksPanel.26"; //$NON-NLS-1$
	public static final String LineBreaksPanel_25 = "LineBreaksPanel.25"; //$NON-NLS-1$
	public static final String LineBreaksPanel_24 = "LineBreaksPanel.24"; //$NON-NLS-1$
	public static final String LineBreaksPanel_23 = "LineBreaksPanel.23"; //$NON-NLS-1$
	public static final String LineBreaksPanel_22 = "LineBreaksPanel.22"; //$NON-NLS-1$
	public static final String LineBreaksPanel_21 = "LineBreaksPanel.21"; //$NON-NLS-1$
	public static final String LineBreaksPanel_20 = "LineBreaksPanel.20"; //$NON-NLS-1$
	public static final String ColumnPropertyPanel_2 = "ColumnPropertyPanel.2"; //$NON-NLS-1$
	public static final String ColumnPropertyPanel_0 = "ColumnPropertyPanel.0"; //$NON-NLS-1$
	public static final String LineBreaksPanel_19 = "LineBreaksPanel.19"; //$NON-NLS-1$
	public static final String LineBreaksPanel_18 = "LineBreaksPanel.18"; //$NON-NLS-1$
	public static final String LineBreaksPanel_17 = "LineBreaksPanel.17"; //$NON-NLS-1$
	public static final String LineBreaksPanel_16 = "LineBreaksPanel.16"; //$NON-NLS-1$
	public static final String LineBreaksPanel_15 = "LineBreaksPanel.15"; //$NON-NLS-1$
	public static final String LineBreaksPanel_14 = "LineBreaksPanel.14"; //$NON-NLS-1$
	public static final String LineBreaksPanel_13 = "LineBreaksPanel.13"; //$NON-NLS-1$
	public static final String LineBreaksPanel_12 = "LineBreaksPanel.12"; //$NON-NLS-1$
	public static final String LineBreaksPanel_11 = "LineBreaksPanel.11"; //$NON-NLS-1$
	public static final String LineBreaksPanel_10 = "LineBreaksPanel.10"; //$NON-NLS-1$
	public static final String OtherPanel_COMMENT_BETWEEN = "OtherPanel.COMMENT_BETWEEN"; //$NON-NLS-1$
	public static final String OtherPanel_NO_CHANGE = "OtherPanel.NO_CHANGE"; //$NON-NLS-1$
	/**
	 * BFileInsertPanel keys are 7, 6, 4, 3, 2, 1 and 0; the prefix differs from BFileEditPanel, so
	 * matching suffixes such as 7, 6 and 4 in both groups name different entries.
	 */
	public static final String BFileInsertPanel_7 = "BFileInsertPanel.7"; //$NON-NLS-1$
	public static final String PlSqlTranslator_3 = "PlSqlTranslator.3"; //$NON-NLS-1$
	public static final String NavOpenAction_1 = "NavOpenAction.1"; //$NON-NLS-1$
	public static final String BFileInsertPanel_6 = "BFileInsertPanel.6"; //$NON-NLS-1$
	public static final String Numeric_1 = "Numeric.1"; //$NON-NLS-1$
	public static final String BFileInsertPanel_4 = "BFileInsertPanel.4"; //$NON-NLS-1$
	public static final String BFileInsertPanel_3 = "BFileInsertPanel.3"; //$NON-NLS-1$
	public static final String BFileInsertPanel_2 = "BFileInsertPanel.2"; //$NON-NLS-1$
	public static final String BFileInsertPanel_1 = "BFileInsertPanel.1"; //$NON-NLS-1$
	public static final String BFileInsertPanel_0 = "BFileInsertPanel.0"; //$NON-NLS-1$
	public static final String DisplayCodeEditor_5 = "DisplayCodeEditor.5"; //$NON-NLS-1$
	public static final String XLSReader_3 = "XLSReader.3"; //$NON-NLS-1$
	public static final String DisplayCodeEditor_4 = "DisplayCodeEditor.4"; //$NON-NLS-1$
	public static final String XLSReader_2 = "XLSReader.2"; //$NON-NLS-1$
	public static final String DisplayCodeEditor_3 = "DisplayCodeEditor.3"; //$NON-NLS-1$
	/**
	 * ConfigProFormat 4 down to 0 alternates with ExcelImportUtil 9 down to 0; ExcelImportUtil
	 * then continues from 17 down to 10 further on, covering every suffix from 0 to 17, 18 keys.
	 */
	public static final String ConfigProFormat_4 = "ConfigProFormat.4"; //$NON-NLS-1$
	public static final String ExcelImportUtil_9 = "ExcelImportUtil.9"; //$NON-NLS-1$
	public static final String ConfigProFormat_3 = "ConfigProFormat.3"; //$NON-NLS-1$
	public static final String ExcelImportUtil_8 = "ExcelImportUtil.8"; //$NON-NLS-1$
	public static final String ConfigProFormat_2 = "ConfigProFormat.2"; //$NON-NLS-1$
	public static final String ExcelImportUtil_7 = "ExcelImportUtil.7"; //$NON-NLS-1$
	public static final String ConfigProFormat_1 = "ConfigProFormat.1"; //$NON-NLS-1$
	public static final String ExcelImportUtil_6 = "ExcelImportUtil.6"; //$NON-NLS-1$
	public static final String ConfigProFormat_0 = "ConfigProFormat.0"; //$NON-NLS-1$
	public static final String ExcelImportUtil_5 = "ExcelImportUtil.5"; //$NON-NLS-1$
	public static final String ExcelImportUtil_4 = "ExcelImportUtil.4"; //$NON-NLS-1$
	public static final String ExcelImportUtil_3 = "ExcelImportUtil.3"; //$NON-NLS-1$
	public static final String ExcelImportUtil_2 = "ExcelImportUtil.2"; //$NON-NLS-1$
	public static final String ExcelImportUtil_1 = "ExcelImportUtil.1"; //$NON-NLS-1$
	public static final String ExcelImportUtil_0 = "ExcelImportUtil.0"; //$NON-NLS-1$
	public static final String OtherPanel_COLORED_SQL = "OtherPanel.COLORED_SQL"; //$NON-NLS-1$
	/**
	 * TableExportAction covers every suffix from 0 to 17, 18 keys: 17 down to 10 here, alternating
	 * with StatusPanel, and 9 down to 0 later, with CreateDbLinkAction_10 placed inside.
	 */
	public static final String TableExportAction_17 = "TableExportAction.17"; //$NON-NLS-1$
	public static final String TableExportAction_16 = "TableExportAction.16"; //$NON-NLS-1$
	public static final String TableExportAction_15 = "TableExportAction.15"; //$NON-NLS-1$
	public static final String TableExportAction_14 = "TableExportAction.14"; //$NON-NLS-1$
	public static final String StatusPanel_14 = "StatusPanel.14"; //$NON-NLS-1$
	public static final String TableExportAction_13 = "TableExportAction.13"; //$NON-NLS-1$
	public static final String StatusPanel_13 = "StatusPanel.13"; //$NON-NLS-1$
	public static final String TableExportAction_12 = "TableExportAction.12"; //$NON-NLS-1$
	public static final String StatusPanel_12 = "StatusPanel.12"; //$NON-NLS-1$
	public static final String TableExportAction_11 = "TableExportAction.11"; //$NON-NLS-1$
	public static final String StatusPanel_11 = "StatusPanel.11"; //$NON-NLS-1$
	public static final String TableExportAction_10 = "TableExportAction.10"; //$NON-NLS-1$
	public static final String StatusPanel_10 = "StatusPanel.10"; //$NON-NLS-1$
	/**
	 * ObjectActionController keys are 19, 18, 17 and 10 here and 5 and 4 much later, and the
	 * LDAPConnectionPanel and UserDialog fields between them are unrelated groups.
	 */
	public static final String LDAPConnectionPanel_3 = "LDAPConnectionPanel.3"; //$NON-NLS-1$
	public static final String ObjectActionController_19 = "ObjectActionController.19"; //$NON-NLS-1$
	public static final String LDAPConnectionPanel_2 = "LDAPConnectionPanel.2"; //$NON-NLS-1$
	public static final String ObjectActionController_18 = "ObjectActionController.18"; //$NON-NLS-1$
	public static final String ObjectActionController_17 = "ObjectActionController.17"; //$NON-NLS-1$
	public static final String UserDialog_17 = "UserDialog.17"; //$NON-NLS-1$
	public static final String UserDialog_16 = "UserDialog.16"; //$NON-NLS-1$
	public static final String OraPls_0 = "OraPls.0"; //$NON-NLS-1$
	public static final String UserDialog_12 = "UserDialog.12"; //$NON-NLS-1$
	public static final String ObjectActionController_10 = "ObjectActionController.10"; //$NON-NLS-1$
	public static final String UserDialog_11 = "UserDialog.11"; //$NON-NLS-1$
	public static final String UserDialog_10 = "UserDialog.10"; //$NON-NLS-1$
	public static final String SQLGenerator_1 = "SQLGenerator.1"; //$NON-NLS-1$
	public static final String SQLGenerator_0 = "SQLGenerator.0"; //$NON-NLS-1$
	public static final String ResultSetFormatter_4 = "ResultSetFormatter.4"; //$NON-NLS-1$
	public static final String EditableResultSetTable_2 = "EditableResultSetTable.2"; //$NON-NLS-1$
	public static final String EditableResultSetTable_1 = "EditableResultSetTable.1"; //$NON-NLS-1$
	public static final String EditableResultSetTable_0 = "EditableResultSetTable.0"; //$NON-NLS-1$
	public static final String NewSqlFile_2 = "NewSqlFile.2"; //$NON-NLS-1$
	public static final String SourceSelector_15 = "SourceSelector.15"; //$NON-NLS-1$
	public static final String SourceSelector_10 = "SourceSelector.10"; //$NON-NLS-1$
	/**
	 * ExcelTabPanel declares only high suffixes, 62, 61, 53, 52, 51 and 50, interleaved with other
	 * prefixes; no lower ExcelTabPanel key appears in this class.
	 */
	public static final String ExcelTabPanel_62 = "ExcelTabPanel.62"; //$NON-NLS-1$
	public static final String DBCharset_0 = "DBCharset.0"; //$NON-NLS-1$
	public static final String ExcelTabPanel_61 = "ExcelTabPanel.61"; //$NON-NLS-1$
	public static final String ResultSetTable_7 = "ResultSetTable.7"; //$NON-NLS-1$
	public static final String ConnectionDialog_25 = "ConnectionDialog.25"; //$NON-NLS-1$
	public static final String ResultSetTable_6 = "ResultSetTable.6"; //$NON-NLS-1$
	public static final String ResultSetTable_5 = "ResultSetTable.5"; //$NON-NLS-1$
	public static final String ResultSetTable_4 = "ResultSetTable.4"; //$NON-NLS-1$
	public static final String ResultSetTable_3 = "ResultSetTable.3"; //$NON-NLS-1$
	/**
	 * PrivilegesInfoPanel, with 3, 2 and 1, and the later PrivilegesPanel, with 9, 8, 7, 6, 4, 2,
	 * 1 and 0, are different prefixes; the same suffix in each names a different entry.
	 */
	public static final String PrivilegesInfoPanel_3 = "PrivilegesInfoPanel.3"; //$NON-NLS-1$
	public static final String ConnectionDialog_21 = "ConnectionDialog.21"; //$NON-NLS-1$
	public static final String PrivilegesInfoPanel_2 = "PrivilegesInfoPanel.2"; //$NON-NLS-1$
	public static final String ConnectionDialog_20 = "ConnectionDialog.20"; //$NON-NLS-1$
	public static final String PrivilegesInfoPanel_1 = "PrivilegesInfoPanel.1"; //$NON-NLS-1$
	public static final String ExportPanel_9 = "ExportPanel.9"; //$NON-NLS-1$
	public static final String ExportPanel_8 = "ExportPanel.8"; //$NON-NLS-1$
	public static final String ExportPanel_7 = "ExportPanel.7"; //$NON-NLS-1$
	public static final String ExportPanel_5 = "ExportPanel.5"; //$NON-NLS-1$
	public static final String ExportPanel_4 = "ExportPanel.4"; //$NON-NLS-1$
	public static final String ExportPanel_3 = "ExportPanel.3"; //$NON-NLS-1$
	public static final String ConnectionDialog_19 = "ConnectionDialog.19"; //$NON-NLS-1$
	public static final String ExcelTabPanel_53 = "ExcelTabPanel.53"; //$NON-NLS-1$
	public static final String ConnectionDialog_17 = "ConnectionDialog.17"; //$NON-NLS-1$
	public static final String ExcelTabPanel_52 = "ExcelTabPanel.52"; //$NON-NLS-1$
	public static final String ExcelTabPanel_51 = "ExcelTabPanel.51"; //$NON-NLS-1$
	public static final String ExcelTabPanel_50 = "ExcelTabPanel.50"; //$NON-NLS-1$
	public static final String ConnectionDialog_13 = "ConnectionDialog.13"; //$NON-NLS-1$
	public static final String ConnectionDialog_12 = "ConnectionDialog.12"; //$NON-NLS-1$
	public static final String ConnectionDialog_10 = "ConnectionDialog.10"; //$NON-NLS-1$
	public static final String DisplayChartDetails_2 = "DisplayChartDetails.2"; //$NON-NLS-1$
	public static final String DisplayChartDetails_1 = "DisplayChartDetails.1"; //$NON-NLS-1$
	public static final String DisplayChartDetails_0 = "DisplayChartDetails.0"; //$NON-NLS-1$
	public static final String NestedTableEditor_1 = "NestedTableEditor.1"; //$NON-NLS-1$
	public static final String CreateDbLinkAction_22 = "CreateDbLinkAction.22"; //$NON-NLS-1$
	public static final String OtherPanel_IN_SQL_LINEBREAK = "OtherPanel.IN_SQL_LINEBREAK"; //$NON-NLS-1$
	public static final String WhiteSpacesPanel_9 = "WhiteSpacesPanel.9"; //$NON-NLS-1$
	public static final String WhiteSpacesPanel_8 = "WhiteSpacesPanel.8"; //$NON-NLS-1$
	public static final String WhiteSpacesPanel_7 = "WhiteSpacesPanel.7"; //$NON-NLS-1$
	public static final String WhiteSpacesPanel_6 = "WhiteSpacesPanel.6"; //$NON-NLS-1$
	public static final String WhiteSpacesPanel_5 = "WhiteSpacesPanel.5"; //$NON-NLS-1$
	public static final String WhiteSpacesPanel_4 = "WhiteSpacesPanel.4"; //$NON-NLS-1$
	public static final String ApexImportFinalPanel_3 = "ApexImportFinalPanel.3"; //$NON-NLS-1$
	public static final String WhiteSpacesPanel_3 = "WhiteSpacesPanel.3"; //$NON-NLS-1$
	public static final String WhiteSpacesPanel_2 = "WhiteSpacesPanel.2"; //$NON-NLS-1$
	public static final String WhiteSpacesPanel_1 = "WhiteSpacesPanel.1"; //$NON-NLS-1$
	public static final String EditableResultSetTableModel_3 = "EditableResultSetTableModel.3"; //$NON-NLS-1$
	public static final String WhiteSpacesPanel_0 = "WhiteSpacesPanel.0"; //$NON-NLS-1$
	public static final String EditableResultSetTableModel_2 = "EditableResultSetTableModel.2"; //$NON-NLS-1$
	public static final String EditableResultSetTableModel_1 = "EditableResultSetTableModel.1"; //$NON-NLS-1$
	public static final String EditableResultSetTableModel_0 = "EditableResultSetTableModel.0"; //$NON-NLS-1$
	/**
	 * DBUtil_112 is the highest numbered suffix in this class; the value stays the literal
	 * "DBUtil.112", with no relation to "DBUtil.11" or "DBUtil.12".
	 */
	public static final String DBUtil_112 = "DBUtil.112"; //$NON-NLS-1$
	public static final String TableExportAction_9 = "TableExportAction.9"; //$NON-NLS-1$
	public static final String TableExportAction_8 = "TableExportAction.8"; //$NON-NLS-1$
	public static final String TableExportAction_7 = "TableExportAction.7"; //$NON-NLS-1$
	public static final String CreateDbLinkAction_10 = "CreateDbLinkAction.10"; //$NON-NLS-1$
	public static final String TableExportAction_6 = "TableExportAction.6"; //$NON-NLS-1$
	public static final String TableExportAction_5 = "TableExportAction.5"; //$NON-NLS-1$
	public static final String TableExportAction_4 = "TableExportAction.4"; //$NON-NLS-1$
	public static final String TableExportAction_3 = "TableExportAction.3"; //$NON-NLS-1$
	public static final String TableExportAction_2 = "TableExportAction.2"; //$NON-NLS-1$
	public static final String TableExportAction_1 = "TableExportAction.1"; //$NON-NLS-1$
	public static final String TableExportAction_0 = "TableExportAction.0"; //$NON-NLS-1$
	/**
	 * ClosedConnectionListener 2 and 1 alternate here with DataReaderRegistry 1 and 0; each pair
	 * is complete only with the field two lines away.
	 */
	public static final String ClosedConnectionListener_2 = "ClosedConnectionListener.2"; //$NON-NLS-1$
	public static final String DataReaderRegistry_1 = "DataReaderRegistry.1"; //$NON-NLS-1$
	public static final String ClosedConnectionListener_1 = "ClosedConnectionListener.1"; //$NON-NLS-1$
	public static final String DataReaderRegistry_0 = "DataReaderRegistry.0"; //$NON-NLS-1$
	public static final String CopyableResultSetTableAdapter_7 = "CopyableResultSetTableAdapter.7"; //$NON-NLS-1$
	public static final String RunPrivilegedScript_5 = "RunPrivilegedScript.5"; //$NON-NLS-1$
	public static final String RunPrivilegedScript_1 = "RunPrivilegedScript.1"; //$NON-NLS-1$
	public static final String ExcelImportUtil_17 = "ExcelImportUtil.17"; //$NON-NLS-1$
	public static final String ExcelImportUtil_16 = "ExcelImportUtil.16"; //$NON-NLS-1$
	public static final String ExcelImportUtil_15 = "ExcelImportUtil.15"; //$NON-NLS-1$
	public static final String ExcelImportUtil_14 = "ExcelImportUtil.14"; //$NON-NLS-1$
	public static final String ExcelImportUtil_13 = "ExcelImportUtil.13"; //$NON-NLS-1$
	public static final String TabularPropertyPanel_2 = "TabularPropertyPanel.2"; //$NON-NLS-1$
	public static final String ExcelImportUtil_12 = "ExcelImportUtil.12"; //$NON-NLS-1$
	public static final String TabularPropertyPanel_1 = "TabularPropertyPanel.1"; //$NON-NLS-1$
	public static final String ExcelImportUtil_11 = "ExcelImportUtil.11"; //$NON-NLS-1$
	public static final String TabularPropertyPanel_0 = "TabularPropertyPanel.0"; //$NON-NLS-1$
	public static final String ExcelImportUtil_10 = "ExcelImportUtil.10"; //$NON-NLS-1$
	public static final String FilePanelAcc_2 = "FilePanelAcc.2"; //$NON-NLS-1$
	public static final String GrantPrivilegesPanel_23 = "GrantPrivilegesPanel.23"; //$NON-NLS-1$
	public static final String GrantPrivilegesPanel_22 = "GrantPrivilegesPanel.22"; //$NON-NLS-1$
	/**
	 * "DDLGenerator.0" is its own key, separate from the earlier MetaDataDDLGenerator keys, since
	 * one prefix merely ending in another gives no shared entries.
	 */
	public static final String DDLGenerator_0 = "DDLGenerator.0"; //$NON-NLS-1$
	public static final String ConfigPanelData_25 = "ConfigPanelData.25"; //$NON-NLS-1$
	public static final String ConfigPanelData_24 = "ConfigPanelData.24"; //$NON-NLS-1$
	public static final String ConfigPanelData_23 = "ConfigPanelData.23"; //$NON-NLS-1$
	public static final String SqlFileBuilder_0 = "SqlFileBuilder.0"; //$NON-NLS-1$
	public static final String ConfigPanelData_22 = "ConfigPanelData.22"; //$NON-NLS-1$
	public static final String ConfigPanelData_21 = "ConfigPanelData.21"; //$NON-NLS-1$
	public static final String ConfigPanelData_20 = "ConfigPanelData.20"; //$NON-NLS-1$
	/**
	 * UserPanel runs 8 down to 1 with no 0; UserPanel and UserDialog are separate prefixes, so the
	 * same number in each names two entries.
	 */
	public static final String UserPanel_8 = "UserPanel.8"; //$NON-NLS-1$
	public static final String UserPanel_7 = "UserPanel.7"; //$NON-NLS-1$
	public static final String UserPanel_6 = "UserPanel.6"; //$NON-NLS-1$
	public static final String UserPanel_5 = "UserPanel.5"; //$NON-NLS-1$
	public static final String UserPanel_4 = "UserPanel.4"; //$NON-NLS-1$
	public static final String UserPanel_3 = "UserPanel.3"; //$NON-NLS-1$
	public static final String UserPanel_2 = "UserPanel.2"; //$NON-NLS-1$
	public static final String UserPanel_1 = "UserPanel.1"; //$NON-NLS-1$
	public static final String ConfigPanelData_19 = "ConfigPanelData.19"; //$NON-NLS-1$
	public static final String ConfigPanelData_18 = "ConfigPanelData.18"; //$NON-NLS-1$
	public static final String ConfigPanelData_17 = "ConfigPanelData.17"; //$NON-NLS-1$
	public static final String ConfigPanelData_16 = "ConfigPanelData.16"; //$NON-NLS-1$
	public static final String ConfigPanelData_15 = "ConfigPanelData.15"; //$NON-NLS-1$
	public static final String ConfigPanelData_14 = "ConfigPanelData.14"; //$NON-NLS-1$
	public static final String ConfigPanelData_13 = "ConfigPanelData.13"; //$NON-NLS-1$
	public static final String ConfigPanelData_12 = "ConfigPanelData.12"; //$NON-NLS-1$
	public static final String ConfigPanelData_11 = "ConfigPanelData.11"; //$NON-NLS-1$
	public static final String ConfigPanelData_10 = "ConfigPanelData.10"; //$NON-NLS-1$
	public static final String ExtendedTypeEditPanel_9 = "ExtendedTypeEditPanel.9"; //$NON-NLS-1$
	public static final String ExtendedTypeEditPanel_8 = "ExtendedTypeEditPanel.8"; //$NON-NLS-1$
	public static final String ExtendedTypeEditPanel_7 = "ExtendedTypeEditPanel.7"; //$NON-NLS-1$
	public static final String ExtendedTypeEditPanel_6 = "ExtendedTypeEditPanel.6"; //$NON-NLS-1$
	/**
	 * DBObjectSelector keys are 1 and 0 here and 27 down to 24 later; together six keys, with
	 * nothing declared from 2 to 23.
	 */
	public static final String DBObjectSelector_1 = "DBObjectSelector.1"; //$NON-NLS-1$
	public static final String ExtendedTypeEditPanel_5 = "ExtendedTypeEditPanel.5"; //$NON-NLS-1$
	public static final String DBObjectSelector_0 = "DBObjectSelector.0"; //$NON-NLS-1$
	public static final String ExtendedTypeEditPanel_4 = "ExtendedTypeEditPanel.4"; //$NON-NLS-1$
	public static final String ExtendedTypeEditPanel_3 = "ExtendedTypeEditPanel.3"; //$NON-NLS-1$
	public static final String ExtendedTypeEditPanel_2 = "ExtendedTypeEditPanel.2"; //$NON-NLS-1$
	public static final String ExtendedTypeEditPanel_1 = "ExtendedTypeEditPanel.1"; //$NON-NLS-1$
	public static final String ExtendedTypeEditPanel_0 = "ExtendedTypeEditPanel.0"; //$NON-NLS-1$
	public static final String DiffPanel_8 = "DiffPanel.8"; //$NON-NLS-1$
	public static final String BFileEditPanel_7 = "BFileEditPanel.7"; //$NON-NLS-1$
	public static final String DiffPanel_7 = "DiffPanel.7"; //$NON-NLS-1$
	public static final String BFileEditPanel_6 = "BFileEditPanel.6"; //$NON-NLS-1$
	public static final String BFileEditPanel_5 = "BFileEditPanel.5"; //$NON-NLS-1$
	public static final String BFileEditPanel_4 = "BFileEditPanel.4"; //$NON-NLS-1$
	public static final String DiffPanel_4 = "DiffPanel.4"; //$NON-NLS-1$
	public static final String DiffPanel_3 = "DiffPanel.3"; //$NON-NLS-1$
	public static final String DiffPanel_2 = "DiffPanel.2"; //$NON-NLS-1$
	public static final String QueryBuilderController_0 = "QueryBuilderController.0"; //$NON-NLS-1$
	public static final String DiffPanel_1 = "DiffPanel.1"; //$NON-NLS-1$
	/**
	 * ResultPanel uses 9, 4 and 0, interleaved with DiffEditor 13, 12 and 10; DiffEditor's 6 down
	 * to 0 come much later, and DiffEditorNode, DiffEditorAddin and DiffAddin are further distinct
	 * prefixes.
	 */
	public static final String ResultPanel_9 = "ResultPanel.9"; //$NON-NLS-1$
	public static final String DiffEditor_13 = "DiffEditor.13"; //$NON-NLS-1$
	public static final String DiffEditor_12 = "DiffEditor.12"; //$NON-NLS-1$
	public static final String ResultPanel_4 = "ResultPanel.4"; //$NON-NLS-1$
	public static final String DiffEditor_10 = "DiffEditor.10"; //$NON-NLS-1$
	public static final String ResultPanel_0 = "ResultPanel.0"; //$NON-NLS-1$
	public static final String ConnectionRename_5 = "ConnectionRename.5"; //$NON-NLS-1$
	public static final String ConnectionRename_4 = "ConnectionRename.4"; //$NON-NLS-1$
	public static final String ConnectionRename_3 = "ConnectionRename.3"; //$NON-NLS-1$
	public static final String ApexDropAction_5 = "ApexDropAction.5"; //$NON-NLS-1$
	public static final String ConnectionRename_2 = "ConnectionRename.2"; //$NON-NLS-1$
	public static final String RefactorMenu_7 = "RefactorMenu.7"; //$NON-NLS-1$
	public static final String ConnectionRename_1 = "ConnectionRename.1"; //$NON-NLS-1$
	/**
	 * MetaData keys are 46, 45, 25, 11 and 10, scattered across the list among ConnectionRename,
	 * DisplayResultTable and ScriptUtils fields.
	 */
	public static final String MetaData_46 = "MetaData.46"; //$NON-NLS-1$
	public static final String ConnectionRename_0 = "ConnectionRename.0"; //$NON-NLS-1$
	public static final String MetaData_45 = "MetaData.45"; //$NON-NLS-1$
	public static final String AutotraceInfo_10 = "AutotraceInfo.10"; //$NON-NLS-1$
	public static final String RefactorMenu_3 = "RefactorMenu.3"; //$NON-NLS-1$
	public static final String TogglePLScope_15 = "TogglePLScope.15"; //$NON-NLS-1$
	public static final String RefactorMenu_2 = "RefactorMenu.2"; //$NON-NLS-1$
	public static final String RefactorMenu_1 = "RefactorMenu.1"; //$NON-NLS-1$
	public static final String TogglePLScope_11 = "TogglePLScope.11"; //$NON-NLS-1$
	public static final String TogglePLScope_10 = "TogglePLScope.10"; //$NON-NLS-1$
	public static final String CopyAPI_5 = "CopyAPI.5"; //$NON-NLS-1$
	public static final String CopyAPI_4 = "CopyAPI.4"; //$NON-NLS-1$
	public static final String CopyAPI_3 = "CopyAPI.3"; //$NON-NLS-1$
	public static final String CopyAPI_2 = "CopyAPI.2"; //$NON-NLS-1$
	public static final String CopyAPI_1 = "CopyAPI.1"; //$NON-NLS-1$
	public static final String CopyAPI_0 = "CopyAPI.0"; //$NON-NLS-1$
	public static final String CopyWizSummary_1 = "CopyWizSummary.1"; //$NON-NLS-1$
	public static final String CopyWizSummary_0 = "CopyWizSummary.0"; //$NON-NLS-1$
	public static final String DataPanel_11 = "DataPanel.11"; //$NON-NLS-1$
	public static final String DataPanel_10 = "DataPanel.10"; //$NON-NLS-1$
	public static final String DBObjectSelector_27 = "DBObjectSelector.27"; //$NON-NLS-1$
	public static final String DBObjectSelector_26 = "DBObjectSelector.26"; //$NON-NLS-1$
	public static final String DBObjectSelector_25 = "DBObjectSelector.25"; //$NON-NLS-1$
	public static final String DBObjectSelector_24 = "DBObjectSelector.24"; //$NON-NLS-1$
	public static final String MetaData_25 = "MetaData.25"; //$NON-NLS-1$
	public static final String DisplayResultTable_5 = "DisplayResultTable.5"; //$NON-NLS-1$
	public static final String DisplayResultTable_4 = "DisplayResultTable.4"; //$NON-NLS-1$
	public static final String DisplayResultTable_3 = "DisplayResultTable.3"; //$NON-NLS-1$
	public static final String DisplayResultTable_2 = "DisplayResultTable.2"; //$NON-NLS-1$
	public static final String DisplayResultTable_1 = "DisplayResultTable.1"; //$NON-NLS-1$
	public static final String DisplayResultTable_0 = "DisplayResultTable.0"; //$NON-NLS-1$
	public static final String NLSInfo_9 = "NLSInfo.9"; //$NON-NLS-1$
	public static final String NLSInfo_8 = "NLSInfo.8"; //$NON-NLS-1$
	public static final String NLSInfo_7 = "NLSInfo.7"; //$NON-NLS-1$
	public static final String NLSInfo_6 = "NLSInfo.6"; //$NON-NLS-1$
	public static final String NLSInfo_5 = "NLSInfo.5"; //$NON-NLS-1$
	public static final String NLSInfo_4 = "NLSInfo.4"; //$NON-NLS-1$
	public static final String NLSInfo_3 = "NLSInfo.3"; //$NON-NLS-1$
	public static final String NLSInfo_2 = "NLSInfo.2"; //$NON-NLS-1$
	public static final String NLSInfo_1 = "NLSInfo.1"; //$NON-NLS-1$
	public static final String NLSInfo_0 = "NLSInfo.0"; //$NON-NLS-1$
	/**
	 * SQLFormatCommand 3 down to 0 is separate from the single "SQLFormatter.0" near the top; both
	 * prefixes begin with SQLFormat but name different entries.
	 */
	public static final String SQLFormatCommand_3 = "SQLFormatCommand.3"; //$NON-NLS-1$
	public static final String SQLFormatCommand_2 = "SQLFormatCommand.2"; //$NON-NLS-1$
	public static final String SQLFormatCommand_1 = "SQLFormatCommand.1"; //$NON-NLS-1$
	public static final String SQLFormatCommand_0 = "SQLFormatCommand.0"; //$NON-NLS-1$
	public static final String ScriptMessagePage_3 = "ScriptMessagePage.3"; //$NON-NLS-1$
	public static final String ScriptUtils_7 = "ScriptUtils.7"; //$NON-NLS-1$
	public static final String ScriptMessagePage_2 = "ScriptMessagePage.2"; //$NON-NLS-1$
	public static final String ScriptUtils_6 = "ScriptUtils.6"; //$NON-NLS-1$
	public static final String ScriptMessagePage_1 = "ScriptMessagePage.1"; //$NON-NLS-1$
	public static final String ScriptUtils_5 = "ScriptUtils.5"; //$NON-NLS-1$
	public static final String ScriptUtils_4 = "ScriptUtils.4"; //$NON-NLS-1$
	public static final String ScriptUtils_3 = "ScriptUtils.3"; //$NON-NLS-1$
	/**
	 * ConnMacroExpander and the later DBUserMacroExpander both use suffixes 3 and 2; the keys
	 * differ only in prefix, so swapping the constants would fetch the other group's text.
	 */
	public static final String ConnMacroExpander_3 = "ConnMacroExpander.3"; //$NON-NLS-1$
	public static final String ScriptUtils_2 = "ScriptUtils.2"; //$NON-NLS-1$
	public static final String ViewBuilderScrollPane_3 = "ViewBuilderScrollPane.3"; //$NON-NLS-1$
	public static final String ConnMacroExpander_2 = "ConnMacroExpander.2"; //$NON-NLS-1$
	public static final String ScriptUtils_1 = "ScriptUtils.1"; //$NON-NLS-1$
	public static final String MetaData_11 = "MetaData.11"; //$NON-NLS-1$
	public static final String ScriptUtils_0 = "ScriptUtils.0"; //$NON-NLS-1$
	public static final String ViewBuilderScrollPane_1 = "ViewBuilderScrollPane.1"; //$NON-NLS-1$
	public static final String MetaData_10 = "MetaData.10"; //$NON-NLS-1$
	public static final String ProxyConnectionPanel_8 = "ProxyConnectionPanel.8"; //$NON-NLS-1$
	public static final String ViewBuilderScrollPane_0 = "ViewBuilderScrollPane.0"; //$NON-NLS-1$
	public static final String ProxyConnectionPanel_7 = "ProxyConnectionPanel.7"; //$NON-NLS-1$
	/**
	 * The only prefix in this class that starts with a lowercase letter; the value "dbPrefPanel.0"
	 * must match its bundle entry character for character, since a key with a capital D would be a
	 * different string.
	 */
	public static final String dbPrefPanel_0 = "dbPrefPanel.0"; //$NON-NLS-1$
	public static final String DuplicateRowMenu_6 = "DuplicateRowMenu.6"; //$NON-NLS-1$
	public static final String ApexImportFinalPanel_14 = "ApexImportFinalPanel.14"; //$NON-NLS-1$
	public static final String ApexImportFinalPanel_13 = "ApexImportFinalPanel.13"; //$NON-NLS-1$
	/**
	 * "OtherPanel.SPECIAL_FORMATTING" is one of the 14 word-suffixed OtherPanel keys; others in
	 * that set are FORCE_FORMATTER, OUTPUT_FORCED, CASE and DELETE_COMMENT further down.
	 */
	public static final String OtherPanel_SPECIAL_FORMATTING = "OtherPanel.SPECIAL_FORMATTING"; //$NON-NLS-1$
	public static final String MonitorSql_5 = "MonitorSql.5"; //$NON-NLS-1$
	public static final String RolePanel_9 = "RolePanel.9"; //$NON-NLS-1$
	public static final String ImportExportPanel_11 = "ImportExportPanel.11"; //$NON-NLS-1$
	public static final String MonitorSql_4 = "MonitorSql.4"; //$NON-NLS-1$
	public static final String RolePanel_8 = "RolePanel.8"; //$NON-NLS-1$
	public static final String ImportExportPanel_10 = "ImportExportPanel.10"; //$NON-NLS-1$
	public static final String RolePanel_7 = "RolePanel.7"; //$NON-NLS-1$
	public static final String RolePanel_5 = "RolePanel.5"; //$NON-NLS-1$
	public static final String RolePanel_3 = "RolePanel.3"; //$NON-NLS-1$
	public static final String TableBasedEditor_2 = "TableBasedEditor.2"; //$NON-NLS-1$
	public static final String RolePanel_2 = "RolePanel.2"; //$NON-NLS-1$
	public static final String TableBasedEditor_1 = "TableBasedEditor.1"; //$NON-NLS-1$
	public static final String RolePanel_1 = "RolePanel.1"; //$NON-NLS-1$
	public static final String TableBasedEditor_0 = "TableBasedEditor.0"; //$NON-NLS-1$
	public static final String RolePanel_0 = "RolePanel.0"; //$NON-NLS-1$
	public static final String BindInfo_1 = "BindInfo.1"; //$NON-NLS-1$
	public static final String BindInfo_0 = "BindInfo.0"; //$NON-NLS-1$
	public static final String SimpleTablePanel_3 = "SimpleTablePanel.3"; //$NON-NLS-1$
	public static final String DisplaySimpleChart_5 = "DisplaySimpleChart.5"; //$NON-NLS-1$
	public static final String DisplaySimpleChart_4 = "DisplaySimpleChart.4"; //$NON-NLS-1$
	public static final String DisplaySimpleChart_3 = "DisplaySimpleChart.3"; //$NON-NLS-1$
	public static final String DisplaySimpleChart_2 = "DisplaySimpleChart.2"; //$NON-NLS-1$
	public static final String DisplaySimpleChart_1 = "DisplaySimpleChart.1"; //$NON-NLS-1$
	public static final String DisplaySimpleChart_0 = "DisplaySimpleChart.0"; //$NON-NLS-1$
	public static final String PlSqlFoldingPlugin_6 = "PlSqlFoldingPlugin.6"; //$NON-NLS-1$
	public static final String PlSqlFoldingPlugin_5 = "PlSqlFoldingPlugin.5"; //$NON-NLS-1$
	public static final String DBUserMacroExpander_3 = "DBUserMacroExpander.3"; //$NON-NLS-1$
	public static final String PlSqlFoldingPlugin_4 = "PlSqlFoldingPlugin.4"; //$NON-NLS-1$
	public static final String DBUserMacroExpander_2 = "DBUserMacroExpander.2"; //$NON-NLS-1$
	public static final String PlSqlFoldingPlugin_3 = "PlSqlFoldingPlugin.3"; //$NON-NLS-1$
	public static final String PlSqlFoldingPlugin_2 = "PlSqlFoldingPlugin.2"; //$NON-NLS-1$
	public static final String TabType_1 = "TabType.1"; //$NON-NLS-1$
	public static final String TabType_0 = "TabType.0"; //$NON-NLS-1$
	/**
	 * "DiffEditorAddin.0" and the later "DiffAddin.1" are unrelated keys despite the shared Diff
	 * and Addin parts of their prefixes.
	 */
	public static final String DiffEditorAddin_0 = "DiffEditorAddin.0"; //$NON-NLS-1$
	public static final String ObjectCreationPanel_2 = "ObjectCreationPanel.2"; //$NON-NLS-1$
	public static final String ObjectCreationPanel_1 = "ObjectCreationPanel.1"; //$NON-NLS-1$
	public static final String RaptorDebugProbeConnector_3 = "RaptorDebugProbeConnector.3"; //$NON-NLS-1$
	public static final String RaptorDebugProbeConnector_2 = "RaptorDebugProbeConnector.2"; //$NON-NLS-1$
	public static final String ResultSetTableModel_9 = "ResultSetTableModel.9"; //$NON-NLS-1$
	public static final String RaptorDebugProbeConnector_1 = "RaptorDebugProbeConnector.1"; //$NON-NLS-1$
	public static final String ResultSetTableModel_8 = "ResultSetTableModel.8"; //$NON-NLS-1$
	public static final String ResultSetTableModel_7 = "ResultSetTableModel.7"; //$NON-NLS-1$
	public static final String ResultSetTableModel_6 = "ResultSetTableModel.6"; //$NON-NLS-1$
	public static final String ResultSetTableModel_5 = "ResultSetTableModel.5"; //$NON-NLS-1$
	public static final String ResultSetTableModel_4 = "ResultSetTableModel.4"; //$NON-NLS-1$
	public static final String ResultSetTableModel_3 = "ResultSetTableModel.3"; //$NON-NLS-1$
	public static final String ResultSetTableModel_2 = "ResultSetTableModel.2"; //$NON-NLS-1$
	public static final String ResultSetTableModel_1 = "ResultSetTableModel.1"; //$NON-NLS-1$
	public static final String ResultSetTableModel_0 = "ResultSetTableModel.0"; //$NON-NLS-1$
	/**
	 * Connections covers every suffix from 9 down to 0, ten keys in one unbroken run.
	 */
	public static final String Connections_9 = "Connections.9"; //$NON-NLS-1$
	public static final String Connections_8 = "Connections.8"; //$NON-NLS-1$
	public static final String Connections_7 = "Connections.7"; //$NON-NLS-1$
	public static final String Connections_6 = "Connections.6"; //$NON-NLS-1$
	public static final String Connections_5 = "Connections.5"; //$NON-NLS-1$
	public static final String Connections_4 = "Connections.4"; //$NON-NLS-1$
	public static final String Connections_3 = "Connections.3"; //$NON-NLS-1$
	public static final String Connections_2 = "Connections.2"; //$NON-NLS-1$
	public static final String Connections_1 = "Connections.1"; //$NON-NLS-1$
	public static final String Connections_0 = "Connections.0"; //$NON-NLS-1$
	public static final String PrivilegesPanel_9 = "PrivilegesPanel.9"; //$NON-NLS-1$
	public static final String PrivilegesPanel_8 = "PrivilegesPanel.8"; //$NON-NLS-1$
	public static final String PrivilegesPanel_7 = "PrivilegesPanel.7"; //$NON-NLS-1$
	public static final String PrivilegesPanel_6 = "PrivilegesPanel.6"; //$NON-NLS-1$
	public static final String PrivilegesPanel_4 = "PrivilegesPanel.4"; //$NON-NLS-1$
	public static final String PrivilegesPanel_2 = "PrivilegesPanel.2"; //$NON-NLS-1$
	public static final String PrivilegesPanel_1 = "PrivilegesPanel.1"; //$NON-NLS-1$
	public static final String PrivilegesPanel_0 = "PrivilegesPanel.0"; //$NON-NLS-1$
	public static final String AutotraceInfo_9 = "AutotraceInfo.9"; //$NON-NLS-1$
	public static final String AutotraceInfo_4 = "AutotraceInfo.4"; //$NON-NLS-1$
	public static final String AutotraceInfo_3 = "AutotraceInfo.3"; //$NON-NLS-1$
	public static final String AutotraceInfo_2 = "AutotraceInfo.2"; //$NON-NLS-1$
	public static final String Property_0 = "Property.0"; //$NON-NLS-1$
	public static final String AutotraceInfo_1 = "AutotraceInfo.1"; //$NON-NLS-1$
	public static final String OtherPanel_OUTPUT_FORCED = "OtherPanel.OUTPUT_FORCED"; //$NON-NLS-1$
	public static final String CodeTemplatePanel_9 = "CodeTemplatePanel.9"; //$NON-NLS-1$
	public static final String ExpPanel_45 = "ExpPanel.45"; //$NON-NLS-1$
	public static final String CodeTemplatePanel_8 = "CodeTemplatePanel.8"; //$NON-NLS-1$
	public static final String CodeTemplatePanel_7 = "CodeTemplatePanel.7"; //$NON-NLS-1$
	public static final String ExpPanel_43 = "ExpPanel.43"; //$NON-NLS-1$
	public static final String CodeTemplatePanel_6 = "CodeTemplatePanel.6"; //$NON-NLS-1$
	public static final String CodeTemplatePanel_5 = "CodeTemplatePanel.5"; //$NON-NLS-1$
	public static final String ExpPanel_41 = "ExpPanel.41"; //$NON-NLS-1$
	public static final String CodeTemplatePanel_4 = "CodeTemplatePanel.4"; //$NON-NLS-1$
	public static final String ExpPanel_40 = "ExpPanel.40"; //$NON-NLS-1$
	public static final String CodeTemplatePanel_3 = "CodeTemplatePanel.3"; //$NON-NLS-1$
	public static final String CodeTemplatePanel_2 = "CodeTemplatePanel.2"; //$NON-NLS-1$
	public static final String CodeTemplatePanel_1 = "CodeTemplatePanel.1"; //$NON-NLS-1$
	public static final String QueryBuilderCustomizer_2 = "QueryBuilderCustomizer.2"; //$NON-NLS-1$
	public static final String QueryBuilderCustomizer_1 = "QueryBuilderCustomizer.1"; //$NON-NLS-1$
	public static final String QueryBuilderCustomizer_0 = "QueryBuilderCustomizer.0"; //$NON-NLS-1$
	public static final String ExcelComboModel_0 = "ExcelComboModel.0"; //$NON-NLS-1$
	/**
	 * ExportOptions covers 8 down to 0, nine keys, interleaved with ExpPanel; ExportOptions,
	 * ExportPreferences, ExportPanel and ExportFileChooser are four separate prefixes.
	 */
	public static final String ExportOptions_8 = "ExportOptions.8"; //$NON-NLS-1$
	public static final String ExportOptions_7 = "ExportOptions.7"; //$NON-NLS-1$
	public static final String ExportOptions_6 = "ExportOptions.6"; //$NON-NLS-1$
	public static final String ExportOptions_5 = "ExportOptions.5"; //$NON-NLS-1$
	public static final String ExportOptions_4 = "ExportOptions.4"; //$NON-NLS-1$
	public static final String ExportOptions_3 = "ExportOptions.3"; //$NON-NLS-1$
	public static final String ExportOptions_2 = "ExportOptions.2"; //$NON-NLS-1$
	public static final String ExpPanel_38 = "ExpPanel.38"; //$NON-NLS-1$
	public static final String ExportOptions_1 = "ExportOptions.1"; //$NON-NLS-1$
	public static final String ExpPanel_37 = "ExpPanel.37"; //$NON-NLS-1$
	public static final String ExportOptions_0 = "ExportOptions.0"; //$NON-NLS-1$
	public static final String ExpPanel_35 = "ExpPanel.35"; //$NON-NLS-1$
	public static final String ExpPanel_34 = "ExpPanel.34"; //$NON-NLS-1$
	public static final String SQLPlusFileChooser_5 = "SQLPlusFileChooser.5"; //$NON-NLS-1$
	public static final String SQLPlusFileChooser_4 = "SQLPlusFileChooser.4"; //$NON-NLS-1$
	public static final String ExpPanel_32 = "ExpPanel.32"; //$NON-NLS-1$
	public static final String SQLPlusFileChooser_3 = "SQLPlusFileChooser.3"; //$NON-NLS-1$
	public static final String ExpPanel_31 = "ExpPanel.31"; //$NON-NLS-1$
	public static final String SQLPlusFileChooser_1 = "SQLPlusFileChooser.1"; //$NON-NLS-1$
	public static final String SQLPlusFileChooser_0 = "SQLPlusFileChooser.0"; //$NON-NLS-1$
	public static final String ApexImporter_0 = "ApexImporter.0"; //$NON-NLS-1$
	public static final String ObjectActionController_5 = "ObjectActionController.5"; //$NON-NLS-1$
	public static final String ObjectActionController_4 = "ObjectActionController.4"; //$NON-NLS-1$
	public static final String ExpPanel_29 = "ExpPanel.29"; //$NON-NLS-1$
	public static final String ExpPanel_28 = "ExpPanel.28"; //$NON-NLS-1$
	public static final String ExpPanel_27 = "ExpPanel.27"; //$NON-NLS-1$
	public static final String ExpPanel_26 = "ExpPanel.26"; //$NON-NLS-1$
	public static final String ExpPanel_25 = "ExpPanel.25"; //$NON-NLS-1$
	public static final String ExpPanel_24 = "ExpPanel.24"; //$NON-NLS-1$
	public static final String ExpPanel_23 = "ExpPanel.23"; //$NON-NLS-1$
	public static final String ExpPanel_22 = "ExpPanel.22"; //$NON-NLS-1$
	public static final String ExpPanel_21 = "ExpPanel.21"; //$NON-NLS-1$
	public static final String OtherPanel_CASE = "OtherPanel.CASE"; //$NON-NLS-1$
	public static final String ExpPanel_20 = "ExpPanel.20"; //$NON-NLS-1$
	public static final String ImportGenerator_21 = "ImportGenerator.21"; //$NON-NLS-1$
	/**
	 * Breaks the naming rule: the value keeps its underscore, "DBUtil_UNHANDLED_EXCEPTION", so a
	 * key built by replacing the first underscore with a dot, "DBUtil.UNHANDLED_EXCEPTION", would
	 * not name this entry.
	 */
	public static final String DBUtil_UNHANDLED_EXCEPTION = "DBUtil_UNHANDLED_EXCEPTION"; //$NON-NLS-1$
	/**
	 * InitializeConnectionListener keys are 17 and 16 here and 3, 2 and 0 near the end, five keys
	 * with nothing declared between 3 and 16.
	 */
	public static final String InitializeConnectionListener_17 = "InitializeConnectionListener.17"; //$NON-NLS-1$
	public static final String InitializeConnectionListener_16 = "InitializeConnectionListener.16"; //$NON-NLS-1$
	public static final String ExpPanel_19 = "ExpPanel.19"; //$NON-NLS-1$
	public static final String ExpPanel_18 = "ExpPanel.18"; //$NON-NLS-1$
	public static final String ExpPanel_17 = "ExpPanel.17"; //$NON-NLS-1$
	public static final String ExpPanel_16 = "ExpPanel.16"; //$NON-NLS-1$
	public static final String ExpPanel_15 = "ExpPanel.15"; //$NON-NLS-1$
	public static final String OtherPanel_DELETE_COMMENT = "OtherPanel.DELETE_COMMENT"; //$NON-NLS-1$
	public static final String ExpPanel_14 = "ExpPanel.14"; //$NON-NLS-1$
	public static final String ExpPanel_13 = "ExpPanel.13"; //$NON-NLS-1$
	public static final String ExpPanel_12 = "ExpPanel.12"; //$NON-NLS-1$
	public static final String ExpPanel_11 = "ExpPanel.11"; //$NON-NLS-1$
	public static final String ExpPanel_10 = "ExpPanel.10"; //$NON-NLS-1$
	public static final String ImportGenerator_18 = "ImportGenerator.18"; //$NON-NLS-1$
	public static final String ImportGenerator_16 = "ImportGenerator.16"; //$NON-NLS-1$
	public static final String ImportGenerator_15 = "ImportGenerator.15"; //$NON-NLS-1$
	public static final String ImportGenerator_14 = "ImportGenerator.14"; //$NON-NLS-1$
	public static final String ImportGenerator_13 = "ImportGenerator.13"; //$NON-NLS-1$
	public static final String QueryBuilderContextMenu_6 = "QueryBuilderContextMenu.6"; //$NON-NLS-1$
	public static final String QueryBuilderContextMenu_5 = "QueryBuilderContextMenu.5"; //$NON-NLS-1$
	public static final String QueryBuilderContextMenu_3 = "QueryBuilderContextMenu.3"; //$NON-NLS-1$
	public static final String QueryBuilderContextMenu_2 = "QueryBuilderContextMenu.2"; //$NON-NLS-1$
	/**
	 * A mixed-case word suffix under the first-underscore rule, giving
	 * "FormatSQLPlusCommand.FileNotFound"; unlike the OtherPanel words it is not all capitals, and
	 * that case must be kept exactly.
	 */
	public static final String FormatSQLPlusCommand_FileNotFound = "FormatSQLPlusCommand.FileNotFound"; //$NON-NLS-1$
	public static final String SQLPromptPanel_9 = "SQLPromptPanel.9"; //$NON-NLS-1$
	public static final String SQLPromptPanel_8 = "SQLPromptPanel.8"; //$NON-NLS-1$
	/**
	 * BLOBEditPanel 9 down to 4 alternates with ColumnAutoSize 6 down to 0, with
	 * DBConnectionNameCellRenderer_1 placed inside; ColumnAutoSize is complete with seven keys.
	 */
	public static final String BLOBEditPanel_9 = "BLOBEditPanel.9"; //$NON-NLS-1$
	public static final String ColumnAutoSize_6 = "ColumnAutoSize.6"; //$NON-NLS-1$
	public static final String BLOBEditPanel_8 = "BLOBEditPanel.8"; //$NON-NLS-1$
	public static final String ColumnAutoSize_5 = "ColumnAutoSize.5"; //$NON-NLS-1$
	public static final String BLOBEditPanel_7 = "BLOBEditPanel.7"; //$NON-NLS-1$
	public static final String ColumnAutoSize_4 = "ColumnAutoSize.4"; //$NON-NLS-1$
	public static final String BLOBEditPanel_6 = "BLOBEditPanel.6"; //$NON-NLS-1$
	public static final String ColumnAutoSize_3 = "ColumnAutoSize.3"; //$NON-NLS-1$
	public static final String BLOBEditPanel_5 = "BLOBEditPanel.5"; //$NON-NLS-1$
	public static final String ColumnAutoSize_2 = "ColumnAutoSize.2"; //$NON-NLS-1$
	public static final String DBConnectionNameCellRenderer_1 = "DBConnectionNameCellRenderer.1"; //$NON-NLS-1$
	public static final String BLOBEditPanel_4 = "BLOBEditPanel.4"; //$NON-NLS-1$
	public static final String ColumnAutoSize_1 = "ColumnAutoSize.1"; //$NON-NLS-1$
	public static final String ColumnAutoSize_0 = "ColumnAutoSize.0"; //$NON-NLS-1$
	public static final String LongCharEditPanel_0 = "LongCharEditPanel.0"; //$NON-NLS-1$
	public static final String DisplayGaugeDetails_3 = "DisplayGaugeDetails.3"; //$NON-NLS-1$
	public static final String DisplayGaugeDetails_0 = "DisplayGaugeDetails.0"; //$NON-NLS-1$
	/**
	 * DiffEditor 6 down to 0 joins 13, 12 and 10 declared earlier, ten DiffEditor keys in all.
	 */
	public static final String DiffEditor_6 = "DiffEditor.6"; //$NON-NLS-1$
	public static final String DiffEditor_5 = "DiffEditor.5"; //$NON-NLS-1$
	public static final String DiffEditor_4 = "DiffEditor.4"; //$NON-NLS-1$
	public static final String DiffEditor_3 = "DiffEditor.3"; //$NON-NLS-1$
	public static final String DiffEditor_2 = "DiffEditor.2"; //$NON-NLS-1$
	public static final String DiffEditor_1 = "DiffEditor.1"; //$NON-NLS-1$
	public static final String DiffEditor_0 = "DiffEditor.0"; //$NON-NLS-1$
	/**
	 * LineBreaksPanel 9 down to 0 finishes the 0 to 28 range begun much earlier in the list.
	 */
	public static final String LineBreaksPanel_9 = "LineBreaksPanel.9"; //$NON-NLS-1$
	public static final String LineBreaksPanel_8 = "LineBreaksPanel.8"; //$NON-NLS-1$
	public static final String LineBreaksPanel_7 = "LineBreaksPanel.7"; //$NON-NLS-1$
	public static final String LineBreaksPanel_6 = "LineBreaksPanel.6"; //$NON-NLS-1$
	public static final String LineBreaksPanel_5 = "LineBreaksPanel.5"; //$NON-NLS-1$
	public static final String LineBreaksPanel_4 = "LineBreaksPanel.4"; //$NON-NLS-1$
	public static final String LineBreaksPanel_3 = "LineBreaksPanel.3"; //$NON-NLS-1$
	public static final String LineBreaksPanel_2 = "LineBreaksPanel.2"; //$NON-NLS-1$
	public static final String LineBreaksPanel_1 = "LineBreaksPanel.1"; //$NON-NLS-1$
	public static final String LineBreaksPanel_0 = "LineBreaksPanel.0"; //$NON-NLS-1$
	public static final String DiffAddin_1 = "DiffAddin.1"; //$NON-NLS-1$
	public static final String InitializeConnectionListener_3 = "InitializeConnectionListener.3"; //$NON-NLS-1$
	public static final String InitializeConnectionListener_2 = "InitializeConnectionListener.2"; //$NON-NLS-1$
	public static final String InitializeConnectionListener_0 = "InitializeConnectionListener.0"; //$NON-NLS-1$
	/**
	 * DBStarterFactory has exactly two keys, 1 and 0.
	 */
	public static final String DBStarterFactory_1 = "DBStarterFactory.1"; //$NON-NLS-1$
	public static final String DBStarterFactory_0 = "DBStarterFactory.0"; //$NON-NLS-1$
	/**
	 * With TogglePLScope_6 below, these close the TogglePLScope set of nine keys, 0, 1, 2, 3, 6,
	 * 9, 10, 11 and 15, scattered from the top of the list to its end.
	 */
	public static final String TogglePLScope_9 = "TogglePLScope.9"; //$NON-NLS-1$
	public static final String TogglePLScope_6 = "TogglePLScope.6"; //$NON-NLS-1$
}
