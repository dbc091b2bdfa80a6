/*
 * Carries the settings of a data load as a read-only view over a private copy of a Builder.
 * Callers set options through the builder's chained setters and then call build, which clones the
 * builder so the result keeps the values of that moment. The getters read the copy's fields
 * directly. Options never set keep the values the builder's fields start with.
 */
package oracle.dbtools.data.loadservice;

import java.util.Locale;
import java.util.Map;

/**
 * Load parameters: a value taken from a {@link Builder}. The defaults are the builder's field values.
 */
public class LoadParmsAPI {
    public enum SERVICE_METHOD { JDBC_BATCH }

    public enum CLEAN_NAMES { TRANSFORM, TRANSFORM128, QUOTE, QUOTE128, UNIQUE }

    public enum DDL_COL_SIZE { ACTUAL, ROUNDED, MAX }

    public enum DELETE_ROWS { TRUE, FALSE }

    public static class Builder implements Cloneable {
        private final SERVICE_METHOD method;
        private boolean doCommit = true;
        private CLEAN_NAMES cleanNames = CLEAN_NAMES.TRANSFORM;
        private int batchRows = 50;
        private int batchesPerCommit = 10;
        private DDL_COL_SIZE ddlColSize = DDL_COL_SIZE.ROUNDED;
        private String dateFormat = "";
        private int errors = 50; // -1 = unlimited
        /**
         * Stays null until set, and getLocale then returns null.
         */
        private Locale locale = null;
        /**
         * Stays null until mapColumnNames is called.
         */
        private Map<String, String> aliasToColumnMap = null;
        private int scanRows = 100;
        private String timestampFormat = "";
        private String timestampTZFormat = "";
        private DELETE_ROWS deleteRows = DELETE_ROWS.FALSE;
        private boolean unknownColumnsFail = true;

        /**
         * The service method is the only setting without a default, and it can't change after
         * construction.
         */
        public Builder(SERVICE_METHOD method) {
            this.method = method;
        }

        /**
         * The setters store values without checking them, so zero or negative counts reach the
         * getters unchanged.
         */
        public Builder doCommit(boolean v) { doCommit = v; return this; }
        public Builder cleanNames(CLEAN_NAMES v) { cleanNames = v; return this; }
        public Builder batchRows(int v) { batchRows = v; return this; }
        public Builder batchesPerCommit(int v) { batchesPerCommit = v; return this; }
        public Builder ddlColSize(DDL_COL_SIZE v) { ddlColSize = v; return this; }
        public Builder dateFormat(String v) { dateFormat = v; return this; }
        public Builder errors(int v) { errors = v; return this; }
        public Builder locale(Locale v) { locale = v; return this; }
        public Builder mapColumnNames(Map<String, String> v) { aliasToColumnMap = v; return this; }
        public Builder scanRows(int v) { scanRows = v; return this; }
        public Builder timestampFormat(String v) { timestampFormat = v; return this; }
        public Builder timestampTZFormat(String v) { timestampTZFormat = v; return this; }
        public Builder deleteRows(DELETE_ROWS v) { deleteRows = v; return this; }
        public Builder unknownColumnsFail(boolean v) { unknownColumnsFail = v; return this; }

        /** A snapshot: later changes to this builder don't reach the built value. */
        public LoadParmsAPI build() {
            try {
                // The clone is shallow. The locale and the alias map given to mapColumnNames are
                // shared with the builder, so later changes to that map show through
                // getAliasToColumnMap.
                return new LoadParmsAPI((Builder) clone());
            } catch (CloneNotSupportedException e) {
                // Builder implements Cloneable, so Object.clone won't throw here.
                throw new IllegalStateException(e);
            }
        }
    }

    private final Builder b;

    private LoadParmsAPI(Builder b) {
        // The cloned builder is never handed out, so no setter can reach it after build.
        this.b = b;
    }

    public int getBatchRows() { return b.batchRows; }
    public int getBatchesPerCommit() { return b.batchesPerCommit; }
    public CLEAN_NAMES getCleanNames() { return b.cleanNames; }
    public DDL_COL_SIZE getDdlColSize() { return b.ddlColSize; }
    public boolean isDoCommit() { return b.doCommit; }
    /**
     * Returns the value set with dateFormat, which is an empty string by default.
     */
    public String getDataFormat() { return b.dateFormat; }
    public int getErrorsLimit() { return b.errors; }
    public Map<String, String> getAliasToColumnMap() { return b.aliasToColumnMap; }
    public String getTimestampFormat() { return b.timestampFormat; }
    public String getTimestampTZFormat() { return b.timestampTZFormat; }
    public Locale getLocale() { return b.locale; }
    /**
     * Returns the value set with scanRows, 100 by default.
     */
    public int getScanRows() { return b.scanRows; }
    public DELETE_ROWS getDeleteRows() { return b.deleteRows; }
    public boolean isUnknownColumnsFail() { return b.unknownColumnsFail; }
}
