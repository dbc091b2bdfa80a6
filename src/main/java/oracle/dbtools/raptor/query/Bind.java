package oracle.dbtools.raptor.query;

/**
 * A bind variable: its name, its declared type and its current value (null when unset).
 */
public class Bind {
    private final String name;
    private final String type;
    private final String value;

    public Bind(String name, String type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
