package oracle.dbtools.arbori;

import java.util.Map;

/** A variable of a rule: a node variable, or "rule.attribute" for an attribute of another rule. */
public class Attribute {
	final String name;

	public Attribute(String name) {
		this.name = name;
	}

	/** Whether this attribute is the variable name, or an attribute of the rule name. */
	public boolean isDependent(String name, Map<String, Attribute> varDefs) {
		return this.name.equals(name) || this.name.startsWith(name + ".");
	}
}
