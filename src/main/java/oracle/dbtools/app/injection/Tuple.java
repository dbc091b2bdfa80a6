package oracle.dbtools.app.injection;

/** A pair of values. */
record Tuple<A, B>(A first, B second) {
}
