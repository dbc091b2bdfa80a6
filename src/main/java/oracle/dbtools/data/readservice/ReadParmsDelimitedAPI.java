/*
 * Holds the options for reading delimited text as a read-only view over a cloned Builder. Chained
 * setters change the builder, build takes a snapshot of it, and the getters read the snapshot's
 * fields. Unset options keep the builder's starting values, such as a comma delimiter,
 * double-quote enclosures, UTF-8 and a header row.
 */
package oracle.dbtools.data.readservice;

/**
 * Parameters for reading delimited data: a value taken from a {@link Builder}. The defaults are the
 * builder's field values.
 */
public class ReadParmsDelimitedAPI {
    public static class Builder implements Cloneable {
        private String delimiter = ",";
        private String enclosureLeft = "\"";
        private String enclosureRight = "\"";
        private String encoding = "UTF-8";
        private int limitRows = -1; // -1 = no limit
        private boolean header = true;
        private boolean headerBeforeSkip = false;
        private String lineEnd = null; // null = the reader's default
        private int lineMax = 32767;
        private int skipRows = 0;

        public Builder delimiter(String v) { delimiter = v; return this; }
        public Builder enclosureLeft(String v) { enclosureLeft = v; return this; }
        public Builder enclosureRight(String v) { enclosureRight = v; return this; }
        /** Sets both enclosures to the same value (null = none). */
        public Builder enclosures(String v) { enclosureLeft = v; enclosureRight = v; return this; }
        public Builder encoding(String v) { encoding = v; return this; }
        /**
         * The value is stored as given, with no range check.
         */
        public Builder limitRows(int v) { limitRows = v; return this; }
        public Builder header(boolean v) { header = v; return this; }
        public Builder headerBeforeSkip(boolean v) { headerBeforeSkip = v; return this; }
        public Builder lineEnd(String v) { lineEnd = v; return this; }
        public Builder lineMax(int v) { lineMax = v; return this; }
        public Builder skipRows(int v) { skipRows = v; return this; }

        /** A snapshot: later changes to this builder don't reach the built value. */
        public ReadParmsDelimitedAPI build() {
            try {
                // Every field is a String, int or boolean, so this shallow clone fully separates
                // the snapshot from the builder.
                return new ReadParmsDelimitedAPI((Builder) clone());
            } catch (CloneNotSupportedException e) {
                // Builder implements Cloneable, so Object.clone won't throw here.
                throw new IllegalStateException(e);
            }
        }
    }

    private final Builder b;

    private ReadParmsDelimitedAPI(Builder b) {
        this.b = b;
    }

    public boolean isHeader() { return b.header; }
    public String getDelimiter() { return b.delimiter; }
    public String getEnclosureLeft() { return b.enclosureLeft; }
    public String getEnclosureRight() { return b.enclosureRight; }
    public String getEncoding() { return b.encoding; }
    public int getLimitRows() { return b.limitRows; }
    /**
     * Returns the value set with lineEnd, which is null unless set.
     */
    public String getTerminator() { return b.lineEnd; }
    public int getSkipRows() { return b.skipRows; }
    /**
     * Returns the value set with headerBeforeSkip, which is false by default.
     */
    public boolean isHeaderBeforeSkip() { return b.headerBeforeSkip; }
}
