package oracle.dbtools.app.injection;

import java.util.ArrayList;

/**
 * A dotted PL/SQL name such as SCHEMA.PACKAGE.FUNC, one element per component. Unquoted components
 * are upper-cased, quoted ones lose their quotes and keep their case.
 */
class Dotted extends ArrayList<String> {
  private static final long serialVersionUID = 1L;

  Dotted() {
  }

  Dotted(String name) {
    if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
      add(name.substring(1, name.length() - 1));
    else
      add(name.toUpperCase());
  }

  /** The components of src after the first skip ones. */
  Dotted(Dotted src, int skip) {
    super(src.subList(skip, src.size()));
  }

  String getFinal() {
    return get(size() - 1);
  }

  @Override
  public String toString() {
    return String.join(".", this);
  }
}
