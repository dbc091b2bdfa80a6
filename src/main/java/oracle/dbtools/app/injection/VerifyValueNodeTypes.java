package oracle.dbtools.app.injection;

import java.util.HashMap;

import oracle.dbtools.app.injection.ValueNode.ValueType;
import oracle.dbtools.parser.Earley;
import oracle.dbtools.parser.Parser;

/**
 * Infers a ValueType for every grammar symbol from the types the dispatch methods declare: a
 * symbol without a declared type takes the type its rules' children combine to, up to a fixed
 * point.
 */
class VerifyValueNodeTypes {
  private final Earley parser;
  private final Parser.Tuple[] rules;
  private final SqlInjectionGraph.DispatchInfo[] dispatch;
  private final HashMap<Integer, ValueType> declared;
  private HashMap<Integer, ValueType> types;

  VerifyValueNodeTypes(Earley parser, HashMap<String, Integer> tokenInt, Parser.Tuple[] sortedRules,
      SqlInjectionGraph.DispatchInfo[] dispatch, HashMap<Integer, ValueType> declared) {
    this.parser = parser;
    this.rules = sortedRules;
    this.dispatch = dispatch;
    this.declared = declared;
  }

  HashMap<Integer, ValueType> inferTypes() {
    types = new HashMap<>(declared);
    boolean changed = true;
    for (int round = 0; changed && round < 100; round++) {
      changed = false;
      for (int r = 0; r < rules.length; r++) {
        Parser.Tuple rule = rules[r];
        if (declared.containsKey(rule.head) || dispatch[r] != null)
          continue;
        ValueType[] children = new ValueType[rule.rhs.length];
        for (int i = 0; i < children.length; i++)
          children[i] = types.get(rule.rhs[i]);
        ValueType t = rule.rhs.length == 0 ? ValueType.TOKENNODE : ValueType.inferCompatibleType(false, children);
        ValueType merged = ValueType.inferCompatibleType(true, types.get(rule.head), t);
        if (merged != null && merged != types.get(rule.head)) {
          types.put(rule.head, merged);
          changed = true;
        }
      }
    }
    return types;
  }

  /** Prints the symbol's type and, depth levels down, the types of its rules' children. */
  void printInferenceTree(int sym, int depth) {
    System.out.println(parser.allSymbols[sym] + " : " + (types == null ? null : types.get(sym)));
    for (Parser.Tuple rule : rules)
      if (rule.head == sym && depth > 0)
        for (int child : rule.rhs)
          if (child != sym)
            printInferenceTree(child, depth - 1);
  }
}
