package oracle.dbtools.app.injection;

/** A call site, or the body of a subprogram, with the signature it refers to. */
record Call(Loc loc, FuncFormal formal) {
}
