package oracle.dbtools.app.injection;

/**
 * One link of an injection path: a variable and where it is used. Two links are equal when the
 * variable and the location tuple are, whatever their Loc.
 */
public class DependencyLink {
  private final String var;
  private final Loc loc;
  private final LocationTuple tuple;

  /** A place in the source: file name (may be empty) and line. */
  public record LocationTuple(String file, int line) {
    @Override
    public String toString() {
      return (file.isEmpty() ? "" : file + ":") + line;
    }
  }

  public DependencyLink(String var, Loc loc, LocationTuple tuple) {
    this.var = var;
    this.loc = loc;
    this.tuple = tuple;
  }

  public String getVar() {
    return var;
  }

  public Loc getLoc() {
    return loc;
  }

  public LocationTuple getTuple() {
    return tuple;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof DependencyLink && var.equals(((DependencyLink) o).var) && tuple.equals(((DependencyLink) o).tuple);
  }

  @Override
  public int hashCode() {
    return var.hashCode() * 31 + tuple.hashCode();
  }

  @Override
  public String toString() {
    return var + ":" + tuple;
  }
}
