/*
 * Records where an analysis fact comes from. A location is either a parsed node, optionally with a
 * file and line number, or a database declaration named by a dotted name. A synthetic flag and
 * message mark locations that do not map straight onto source text. getFile and toString render
 * the location for display, and a line number set through setLinenum replaces the parse node in
 * the printed form.
 */
package oracle.dbtools.app.injection;

import oracle.dbtools.parser.ParseNode;

public class Loc implements Comparable<Loc>{

  private LocType locType;
  private boolean synthetic;
  private String syntheticMsg;
  private String file;
  private ParseNode pos;
  Integer linenum;
  private Dotted dotted;
  
  /**
   * Copies every field by reference, so the new location shares the same parse node and
   * dotted-name objects as the source.
   */
  Loc(Loc source) {
    this.locType = source.locType;
    this.synthetic = source.synthetic;
    this.syntheticMsg = source.syntheticMsg;
    this.file = source.file;
    this.pos = source.pos;
    this.linenum = source.linenum;
    this.dotted = source.dotted;
  }

  Loc(ParseNode pos) {
    this.locType = LocType.PARSENODE;
    this.synthetic = false;
    this.pos = pos;
    this.linenum = null;
  }

  /**
   * Synthetic variant: the message is printed after the file name by getFile.
   */
  Loc(ParseNode pos, String syntheticMsg) {
    this.locType = LocType.PARSENODE;
    this.pos = pos;
    this.linenum = null;
    this.synthetic = true;
    this.syntheticMsg = syntheticMsg;
  }

  /**
   * Database-declaration location; synthetic stays false, and file, pos and linenum stay null.
   */
  Loc(Dotted dotted) {
    this.locType = LocType.DBDECL;
    this.dotted = dotted;
  }

  Loc(Dotted dotted, String syntheticMsg) {
    this.locType = LocType.DBDECL;
    this.dotted = dotted;
    this.synthetic = true;
    this.syntheticMsg = syntheticMsg;
  }

  void setLinenum(Integer line) {
    this.linenum = line;
  }
  
  boolean isSynthetic() {
    return synthetic;
  }

  void setSyntheticMsg(String msg) {
    this.synthetic = true;
    this.syntheticMsg = msg;
  }

  public LocType getLocType() {
    return locType;
  }

  public Dotted getDbDecl() {
    assert locType == LocType.DBDECL;
    return dotted;
  }

  public ParseNode getParseNode() {
    assert locType == LocType.PARSENODE;
    return pos;
  }

  public String getFile() {
    // A synthetic location with no message gets the suffix " synthetic", so file "a.sql" prints as
    // "a.sql synthetic"; a non-synthetic location gets no suffix.
    String synMsg = (synthetic ? " " + (syntheticMsg == null ? "synthetic" : syntheticMsg) : "");
    switch (locType) {
      case DBDECL:
        return "DB:" + dotted + synMsg;
      case PARSENODE:
        return (file == null ? "" : file) + synMsg;
      default:
        throw new IllegalStateException("locType=" + locType);
    }
  }

  String getSyntheticMsg() {
    return syntheticMsg;
  }

  enum LocType {
    PARSENODE, DBDECL
  };

  @Override
  public String toString() {
    // With no line number, the parse node is appended after a space; otherwise ":" and the line
    // are appended, e.g. "a.sql:12".
    return getFile() + (linenum == null ? " " + pos : ":" + linenum);
  }

  @Override
  public int compareTo(Loc o) {
    return 0;
  }
  
}
