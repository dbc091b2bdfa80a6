/*
 * Describes one object type from a navigator file: its identifier is the type, the
 * implementationClass attribute is kept as a string, and a node child, if present, becomes a
 * NodeElement.
 */
package oracle.dbtools.xml.navigator;

import oracle.xml.parser.v2.XMLNode;

/**
 * Object type element.
 */
public final class ObjectTypeElement extends FolderOwner {

    private static final String NODE_ELEMENT = "node"; //$NON-NLS-1$

    private static final String IMPLEMENTATION_CLASS = "implementationClass"; //$NON-NLS-1$

    private String implementationClass;

    private NodeElement node;

    ObjectTypeElement(XMLNode xmlNode) {
        super(xmlNode);
        this.implementationClass = super.getAttributeValue(CURRENT_ELEMENT, IMPLEMENTATION_CLASS, xmlNode);
        XMLNode child = super.getSingleElement(NODE_ELEMENT, xmlNode);
        // Without a node child, node stays null and getNode returns null.
        if (child != null) {
            this.node = new NodeElement(child);
        }
    }

    public String getType() {
        return super.getID();
    }

    public NodeElement getNode() {
        return this.node;
    }

    public String getImplementationClass() {
        return this.implementationClass;
    }

}
