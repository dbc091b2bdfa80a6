/*
 * Holds the typed values produced while walking a PL/SQL parse tree. Each node pairs a ParseNode
 * position with an expression, a dotted name, a declaration, a parameter mode, a type or a raw
 * token, and reports its kind as a ValueType tag. ValueType groups these tags, so
 * inferCompatibleType can decide which single kind a set of child values combines into, or report
 * CONFLICTED. The as...() methods narrow a node by casting. The exceptions are asExprNode and
 * asIdentifierNode on dotted names, which resolve the name through a SymbolTable, turning it into
 * a symbol read Usage or a typed identifier. Multi nodes collect several values of one kind in
 * insertion order.
 */
package oracle.dbtools.app.injection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.Token;

class ValueNode {
    ParseNode pos;

    enum Debug {
        /**
         * parms[0] is read as the Boolean passed to SymbolTable.dump when a dotted name has no
         * read usage.
         */
        DUMP_NOTFOUND(true, true);

        boolean debug = false;
        Object[] parms;

        Debug(boolean debug, Object... parms) {
            this.parms = parms;
        }
    }

    /**
     * The group numbers drive compatibility. Group 1 holds expression-like kinds, group 2 holds
     * declarations and tokens, and group 3 holds names. Kinds built without a group, such as
     * MODENODE, NULLNODE, CONFLICTED and BOGUS_SYMBOL, get -1, as does MULTIARGNODE. Declaration
     * order matters because inferCompatibleType compares ordinals.
     */
    public enum ValueType {
        MULTIEXPRNODE(1, true),
        TYPENODE(1),
        EXPRNODE(1),
        LITERALNODE(1),
        MULTIIDENTIFIERNODEDECLARATION(2, true),
        IDENTIFIERNODEDECLARATION(2),
        FUNCTIONNODEDECLARATION(2),
        DOTTEDNODE(3),
        IDENTIFIERNODE(3),
        MULTIARGNODE(-1,true),
        ARGNODE(1),
        MODENODE, // group -1
        TOKENNODE(2),
        NULLNODE,
        // ensure the following to be declared last
        CONFLICTED,
        BOGUS_SYMBOL;

        final int group;
        final boolean multi;

        ValueType(int group, boolean multi) {
            this.group = group;
            this.multi = multi;
        }

        ValueType(int group) {
            this(group, false);
        }

        ValueType() {
            this(-1, false);
        }

        boolean isExpression() {
            return group == 1;
        }

        boolean isMulti() {
            return multi;
        }

        /**
         * Maps a kind to its collection kind. Group 1 kinds other than TYPENODE map to
         * MULTIEXPRNODE, including MULTIEXPRNODE itself. Group 2 kinds, including TOKENNODE, map
         * to MULTIIDENTIFIERNODEDECLARATION. Anything else maps to CONFLICTED.
         */
        ValueType asMulti() {
            if (group == 1 && this != ValueType.TYPENODE) {
                return ValueType.MULTIEXPRNODE;
            } else if (group == 2) {
                return MULTIIDENTIFIERNODEDECLARATION;
            } else {
                return ValueType.CONFLICTED;
            }
        }

        /**
         * Leading nulls are skipped, and an all-null or empty argument list yields null.
         * BOGUS_SYMBOL is replaced by the next kind, and any group -1 kind or a group mismatch
         * yields CONFLICTED. With multiRule the lowest ordinal wins, so EXPRNODE, LITERALNODE
         * gives EXPRNODE. Without it the result is promoted through asMulti, so EXPRNODE,
         * LITERALNODE gives MULTIEXPRNODE, and even EXPRNODE, EXPRNODE gives MULTIEXPRNODE because
         * EXPRNODE is not a multi kind.
         */
        static ValueType inferCompatibleType(boolean multiRule, ValueType... type) throws IllegalArgumentException {
            int i;
            for (i = 0; (i < type.length && type[i] == null); i++);
            if (i >= type.length) {
                return null;
            }
            ValueType ret = type[i];
            int group = type[i].group;
            for (++i; i < type.length; i++) {
                ValueType current = type[i];
                if (current == null) continue;
                if (ret == ValueType.BOGUS_SYMBOL) {
                    ret = current;
                    group = type[i].group;
                } else if (ret == ValueType.TOKENNODE && current != ValueType.BOGUS_SYMBOL) {
                    ret = current;
                    group = type[i].group;
                } else if (current == ValueType.TOKENNODE) {
                    // ignore this dude
                } else if (current == ret &&
                        (multiRule || current.isMulti())) {
                    continue;
                } else if (group == -1 || current.group == -1) {
                    return ValueType.CONFLICTED;
                } else if (group != current.group) {
                    return ValueType.CONFLICTED;
                }
                if (multiRule) {
                    if (current.ordinal() < ret.ordinal()) ret = current;
                } else {
                    ret = ret.asMulti();
                }
            }
            return ret;
        }
    }
    private ValueNode(ParseNode pos) {
        this.pos = pos;
    }

    ParseNode getPos() {
        return pos;
    }

    void setPos(ParseNode pos) {
        this.pos = pos;
    }

    /**
     * Reached only for a bare ValueNode. Each subclass here overrides it or inherits an override,
     * and MultiNode makes it abstract.
     */
    ValueType getValueType() {
        throw new IllegalStateException("Raw ValueNode");
    }

    /**
     * An ExprNode is returned unchanged. A DottedNode, including identifiers and declarations, is
     * resolved through the symbol table, and the symbol's read Usage becomes the only usage of a
     * new ExprNode at the same position, typed by that usage. A missing usage ends the analysis
     * with SqlInjectionAnalysisFailure. Any other kind fails the final cast with
     * ClassCastException.
     */
    ExprNode asExprNode(SymbolTable symbols) {
        if (this instanceof ExprNode) return (ExprNode)this;
        // If we have a DottedNode (potential identifier) not resolved into an IdentifierNode, do it
        if (this instanceof DottedNode) {
            DottedNode name = (DottedNode)this;
            Symbol sym = symbols.resolveDotted(name.getDotted()).symbol;
            Usage u = sym.read();
            if (u == null) {
                if (Debug.DUMP_NOTFOUND.debug) symbols.dump((Boolean)Debug.DUMP_NOTFOUND.parms[0]);
                throw new SqlInjectionAnalysisFailure("No usage for symbol " + name.getName());
            }
            // The list from Collections.singletonList is fixed-size, so addUsage or a merge that
            // adds usages on the returned node throws UnsupportedOperationException unless
            // setUsages replaces the list first.
            List<Usage> usages = Collections.singletonList(u);
            return new ExprNode(pos, u.getType(), usages);
        }
        return (ExprNode)this;
    }

    FunctionNodeDeclaration asFunctionNodeDeclaration() {
        return (FunctionNodeDeclaration) this;
    }

    IdentifierNode asIdentifierNode() {
        return (IdentifierNode)this;
    }

    /**
     * The base version only casts; DottedNode overrides it to resolve the name and attach the
     * symbol's type.
     */
    IdentifierNode asIdentifierNode(SymbolTable symbols) {
        return (IdentifierNode) this;
    }

    IdentifierNodeDeclaration asIdentifierNodeDeclaration() {
        return (IdentifierNodeDeclaration)this;
    }

    ArgNode asArgNode() {
        return (ArgNode)this;
    }

    DottedNode asDottedNode() {
        return (DottedNode)this;
    }

    public ModeNode asModeNode() {
        return (ModeNode)this;
    }

    public MultiExprNode asMultiExprNode() {
        return (MultiExprNode)this;
    }

    public MultiArgNode asMultiArgNode() {
        return (MultiArgNode)this;
    }

    public MultiIdentifierNodeDeclaration asMultiIdentifierNodeDeclaration() {
        return (MultiIdentifierNodeDeclaration)this;
    }

    TokenNode asTokenNode() {
        return (TokenNode)this;
    }

    TypeNode asTypeNode() {
        return (TypeNode)this;
    }

    /**
     * Prints the parse position as a half-open range of token offsets, from inclusive to
     * exclusive.
     */
    public String posToString() {
        return "[" + pos.from + "," + pos.to + ")";
    }

    public String valueNodeToString() {
        return "[" + pos.toString() + "]";
    }

    @Override
    public String toString() {
        return valueNodeToString();
    }

    // An expression represents an opaque read/write to a symbol
    // An expression is also an argument (with possible names) with literal
    // PlsqlType can be null, for literals (and other rvalues?)
    static class ExprNode extends TypeNode {
        /**
         * Stores the list passed in without copying it, so a caller or another node built from the
         * same list sees every later addUsage or merge.
         */
        private List<Usage> usages;

        ExprNode(ParseNode pos, PlsqlType type, List<Usage> usages) {
            super(pos, type);
            if (usages != null) this.usages = usages;
            else this.usages = new ArrayList<Usage>(2);
        }

        PlsqlType getType() {
            return this.type;
        }

        void setType(PlsqlType type) {
            this.type = type;
        }

        void addUsage(Usage u) {
            this.usages.add(u);
        }

        List<Usage> getUsages() {
            return usages;
        }

        void setUsages(List<Usage> newUsages) {
            this.usages = newUsages;
        }

        /**
         * Appends en's usages to this node. The node adopts en's type only when its own type is
         * null, and that assignment happens before the conversion check. A node without a type
         * therefore checks en's type against itself. The returned set is whatever TypeConversion
         * reports for combining the two types.
         */
        EnumSet<PlsqlException> merge(ExprNode en) {
            this.usages.addAll(en.usages);
            if (this.type == null) this.type = en.getType();
            return TypeConversion.exceptionsFromMerge(this.type, en.getType());
        }

        @Override
        ValueType getValueType() {
            return ValueType.EXPRNODE;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer("[expr " + posToString() + " " + this.type);
            if (usages.size() > 0) sb.append(" <-");
            for (Usage u: usages) {
                sb.append(" " + u);
            }
            sb.append("]");
            return sb.toString();
        }
    }

    static class ArgNode extends ExprNode {
        /**
         * Holds the parameter name when the argument uses named notation, which toString prints
         * after "=>".
         */
        DottedNode namedArg = null;
        String literal;

        ArgNode(ParseNode pos, PlsqlType type, List<Usage> usages) {
            super(pos, type, usages);
            this.literal = null;
        }

        /**
         * Shares position, type and the same usages list object with expr. The literal text is
         * kept only when expr is a LiteralNode.
         */
        ArgNode(ExprNode expr) {
            super(expr.pos, expr.type, expr.usages);
            if (expr instanceof LiteralNode) {
                this.literal = ((LiteralNode)expr).val;
            } else {
                this.literal = null;
            }
        }

        public DottedNode getNamedArg() {
            return namedArg;
        }

        public void setNamedArg(DottedNode namedArg) {
            this.namedArg = namedArg;
        }

        @Override
        ValueType getValueType() {
            return ValueType.ARGNODE;
        }

        @Override
        public String toString() {
            String exprString = super.toString();
            // Drops the closing bracket of the ExprNode form and then appends the name and
            // literal. For example, "[expr [0,1) T]" with name p and literal x becomes "[expr
            // [0,1) T=>p "x"]".
            return exprString.substring(0, exprString.length()-1) + (namedArg == null ? "" : "=>" + namedArg.getName()) + (literal == null ? "" : " \"" + literal + "\"") + "]";
        }
    }

    static class LiteralNode extends ExprNode {
        String val;
        LiteralNode(ParseNode pos, PlsqlType type, String val) {
            // Collections.emptyList is immutable, so calling addUsage on a literal, or on an
            // ArgNode built from one, throws UnsupportedOperationException.
            super(pos, type, Collections.emptyList());
            this.val = val;
        }

        String getVal() {
            return this.val;
        }

        @Override
        ValueType getValueType() {
            return ValueType.LITERALNODE;
        }

        @Override
        public String toString() {
            return "[literal " + posToString() + "=" + val + "]";
        }
    }

    // Might be a package, calls are object.method(args).
    static class DottedNode extends ValueNode {
        final Dotted dotted;

        /**
         * Wraps the plain identifier text in a Dotted name.
         */
        DottedNode(ParseNode pos, String decl_id) {
            super(pos);
            this.dotted = new Dotted(decl_id);
        }

        DottedNode(ParseNode pos, Dotted dotted) {
            super(pos);
            this.dotted = dotted;
        }

        Dotted getDotted() {
            return dotted;
        }

        @Override
        IdentifierNode asIdentifierNode(SymbolTable symbols) {
            Symbol sym = symbols.resolveDotted(this.getDotted()).symbol;
            return new IdentifierNode(pos, this.getDotted(), sym.getType());
        }

        public String getName() {
            return dotted.toString();
        }

        @Override
        ValueType getValueType() {
            return ValueType.DOTTEDNODE;
        }

        @Override
        public String toString() {
            return "[dotted " + getName() + "]";
        }
    }

    // Can be undeclared
    static class IdentifierNode extends DottedNode {
        /**
         * The type is kept separately from TypeNode, since identifiers do not derive from
         * TypeNode.
         */
        private PlsqlType type;

        IdentifierNode(ParseNode pos, Dotted dotted, PlsqlType type) {
            super(pos, dotted);
            this.type = type;
        }

        IdentifierNode(ParseNode pos, String simpleName, PlsqlType type) {
            this(pos, new Dotted(simpleName), type);
        }

        @Override
        public String getName() {
            return super.getName();
        }

        public PlsqlType getType() {
            return type;
        }

        @Override
        ValueType getValueType() {
            return ValueType.IDENTIFIERNODE;
        }

        @Override
        public String toString() {
            return "[identifier " + super.getName() + "/" + type + "]";
        }
    }

    static abstract class MultiNode<T> extends ValueNode {
        /**
         * Values are kept in insertion order. addAll copies the elements, not the list object
         * passed in.
         */
        private ArrayList<T> values = new ArrayList<>();
        private MultiNode(ParseNode pos) {
            super(pos);
        }

        void add(T value) {
            values.add(value);
        }

        void addAll(List<T> values) {
            this.values.addAll(values);
        }

        List<T> getValues() {
            return this.values;
        }

        /**
         * Joins the values with "+" inside braces and prints null entries as "null". For example,
         * two values a and b print as "{a+b}".
         */
        public String valToString() {
            StringBuffer sb = new StringBuffer("{");
            String sep = "";
            for (T value: values) {
                sb.append(sep + (value == null ? "null" : value.toString()));
                sep = "+";
            }
            sb.append("}");
            return sb.toString();
        }

        @Override
        abstract ValueType getValueType();
        @Override
        public String toString() {
            return "[multi " + valToString() + "]";
        }
    }

    /**
     * Carries a parameter mode and its NOCOPY flag; IdentifierNodeDeclaration copies both when it
     * is built from this node.
     */
    static class ModeNode extends ValueNode {
        SqlInjectionGraph.ParameterMode mode;
        boolean noCopy;

        ModeNode(ParseNode pos, SqlInjectionGraph.ParameterMode mode, boolean noCopy) {
            super(pos);
            this.mode = mode;
            this.noCopy = noCopy;
        }

        @Override
        ValueType getValueType() {
            return ValueType.MODENODE;
        }

        @Override
        public String toString() {
            return "[mode " + mode + (noCopy ? " NOCOPY" : "")+ "]";
        }
    }

    static class MultiArgNode extends MultiNode<ArgNode> {
        MultiArgNode(ParseNode pos) {
            super(pos);
        }

        @Override
        ValueType getValueType() {
            return ValueType.MULTIARGNODE;
        }

        @Override
        ExprNode asExprNode(SymbolTable s) {
            PlsqlType type = null;
            ArrayList<Usage> usages = new ArrayList<>();
            for (ExprNode expr: this.getValues()) {
                // Take least convertible!!
                if (type == null || type.isConvertibleFrom(expr.getType())) type = expr.getType();
                usages.addAll(expr.usages);
            }
            return new ExprNode(pos, type, usages);
        }

        @Override
        public String toString() {
            return "[multiarg " + valToString() + "]";
        }
    }

    static class MultiExprNode extends MultiNode<ExprNode> {
        MultiExprNode(ParseNode pos) {
            super(pos);
        }

        @Override
        ValueType getValueType() {
            return ValueType.MULTIEXPRNODE;
        }

        @Override
        public String toString() {
            return "[multiexpr " + valToString() + "]";
        }
    }

    static class MultiIdentifierNodeDeclaration extends MultiNode<IdentifierNodeDeclaration> {
        MultiIdentifierNodeDeclaration (ParseNode pos) {
            super(pos);
        }

        /**
         * Parameter positions are zero-based indexes in declaration order, and each carries the
         * declaration's name, type and mode.
         */
        List<ParmSpec> getAsParms() {
            ArrayList<ParmSpec> parms = new ArrayList<>();
            for (int i = 0; i < getValues().size(); i++) {
                IdentifierNodeDeclaration decl = getValues().get(i);
                parms.add(new ParmSpec(i, decl.getName(), decl.getType(), decl.getMode()));
            }
            return parms;
        }

        @Override
        ValueType getValueType() {
            return ValueType.MULTIIDENTIFIERNODEDECLARATION;
        }

        @Override
        public String toString() {
            return "[MultiIdentifierNodeDeclaration " + valToString() + "]";
        }
    }

    static class IdentifierNodeDeclaration extends IdentifierNode {
        /**
         * symtab and declaration are never set by these constructors; they start null until other
         * code assigns them.
         */
        SymbolTable symtab;
        Usage declaration;
        SqlInjectionGraph.ParameterMode mode;
        boolean noCopy;

        IdentifierNodeDeclaration(ParseNode pos, Dotted name, PlsqlType type, SqlInjectionGraph.ParameterMode mode, boolean noCopy) {
            super(pos, name, type);
            this.mode = mode;
            this.noCopy = noCopy;
        }

        /**
         * A null ModeNode leaves mode null and noCopy false.
         */
        IdentifierNodeDeclaration(ParseNode pos, Dotted name, PlsqlType type, ModeNode mode) {
            super(pos, name, type);
            if (mode != null) {
                this.mode = mode.mode;
                this.noCopy = mode.noCopy;
            }
        }

        SqlInjectionGraph.ParameterMode getMode() {
            return this.mode;
        }

        @Override
        ValueType getValueType() {
            return ValueType.IDENTIFIERNODEDECLARATION;
        }

        @Override
        public MultiIdentifierNodeDeclaration asMultiIdentifierNodeDeclaration() {
            MultiIdentifierNodeDeclaration multi = new MultiIdentifierNodeDeclaration(this.pos);
            multi.add(this);
            return multi;
        }

        @Override
        public String toString() {
            return "[identifierdeclared " + super.toString() + " " + mode + (noCopy ? " NOCOPY" : "") + "]";
        }
    }
    static class FunctionNodeDeclaration extends IdentifierNodeDeclaration {
        Symbol.FunctionSym func;
        FuncFormal formal;

        FunctionNodeDeclaration(ParseNode pos, Dotted dotted, Symbol.FunctionSym func, FuncFormal formal) {
            // The declaration takes the function symbol's type and no mode, so mode stays null and
            // noCopy false.
            super(pos, dotted, func.getType(), (ModeNode) null);
            this.func = func;
            this.formal = formal;
        }
    }

    /**
     * Base of ExprNode, so the type field here is the same field that ExprNode.getType and setType
     * read and write.
     */
    static class TypeNode extends ValueNode {
        PlsqlType type;
        TypeNode(ParseNode pos, PlsqlType type) {
            super(pos);
            this.type = type;
        }

        PlsqlType getType() {
            return this.type;
        }

        @Override
        ValueType getValueType() {
            return ValueType.TYPENODE;
        }

        @Override
        public String toString() {
            return "[type " + type + "]";
        }
    }

    static class TokenNode extends ValueNode {
        Token lextype;
        private String name;
        /**
         * Copies the lexer token's type and text at construction, so the node does not keep a
         * reference to the LexerToken.
         */
        TokenNode(ParseNode pos, LexerToken lextok) {
            super(pos);
            this.lextype = lextok.type;
            this.name = lextok.content;
        }

        public Token getLextype() {
            return lextype;
        }

        String getName() {
            return name;
        }

        @Override
        ValueType getValueType() { return ValueType.TOKENNODE; }

        @Override
        public String toString() {
            return "[token " + posToString() + " " + name + " <" + lextype + ">]";
        }
    }
}
