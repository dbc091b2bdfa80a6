package oracle.dbtools.lsp.dictionary;

/** A database object: name, type and owner. */
public class Item implements Comparable<Item> {
	/** Marks a list cut short; its name is the placeholder the outline shows. */
	public static Item MORE = new Item("more...", null, null);

	public String name;
	public String type;
	public String owner;

	public Item(String name, String type, String owner) {
		this.name = name;
		this.type = type;
		this.owner = owner;
	}

	/** The user's own objects before those of SYS and SYSTEM, then by type and name. */
	@Override
	public int compareTo(Item o) {
		int b = Boolean.compare(isSystem(), o.isSystem());
		if (b == 0)
			b = String.valueOf(type).compareTo(String.valueOf(o.type));
		return b != 0 ? b : String.valueOf(name).compareTo(String.valueOf(o.name));
	}

	private boolean isSystem() {
		return "SYS".equals(owner) || "SYSTEM".equals(owner);
	}
}
