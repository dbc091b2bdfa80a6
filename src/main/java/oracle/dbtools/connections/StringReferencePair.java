package oracle.dbtools.connections;

/**
 * The <code>StringReferencePair</code> class: a plain text key/value of a connection reference.
 */
public class StringReferencePair extends ReferencePair<String> {
    private final String value;

    public StringReferencePair(String key, String value) {
        super(key);
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
