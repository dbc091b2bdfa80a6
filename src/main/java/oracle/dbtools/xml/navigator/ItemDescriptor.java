/*
 * Base for descriptors that carry an icon, built from the same node right after the superclass
 * constructor runs.
 */
package oracle.dbtools.xml.navigator;

import oracle.xml.parser.v2.XMLNode;

public abstract class ItemDescriptor extends Descriptor {

    private IconElement icon;

    protected ItemDescriptor(XMLNode node) {
        super(node);
        this.icon = new IconElement(node);
    }

    public final IconElement getIcon() {
        return this.icon;
    }

}
