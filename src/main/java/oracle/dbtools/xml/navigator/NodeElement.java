/*
 * Describes the node definition inside an object type: three class-name attributes plus the nested
 * child types, each parsed into a ChildTypeElement. The icon and identifier come from the
 * inherited descriptor, and all values are fixed once the constructor finishes.
 */
package oracle.dbtools.xml.navigator;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.parser.v2.XMLNode;

public class NodeElement extends ItemDescriptor {

    private static final String INSTANCE_CLASS = "instanceClass"; //$NON-NLS-1$

    private static final String ITEM_CLASS = "itemClass"; //$NON-NLS-1$

    private static final String NODE_CLASS = "nodeClass"; //$NON-NLS-1$

    private List<ChildTypeElement> childTypes;

    private String nodeClass;

    private String implementationClass;

    private String instanceClass;

    NodeElement(XMLNode node) {
        super(node);

        this.nodeClass = super.getAttributeValue(CURRENT_ELEMENT, NODE_CLASS, node);
        this.implementationClass = super.getAttributeValue(CURRENT_ELEMENT, ITEM_CLASS, node);
        this.instanceClass = super.getAttributeValue(CURRENT_ELEMENT, INSTANCE_CLASS, node);

        XMLNode[] children = super.getElements(CHILDTYPE_ELEMENT, node);
        // The list is created only when childType elements exist, so childTypes stays null when
        // there are none and may end up empty if every child is dropped.
        if (children != null && children.length > 0) {
            this.childTypes = new ArrayList<ChildTypeElement>();
            for (XMLNode child : children) {
                ChildTypeElement childDesc = new ChildTypeElement(child);
                // A child type whose name is null is skipped; for example, three children where
                // one has a null name give a list of two.
                if (childDesc.getName() != null) {
                    this.childTypes.add(childDesc);
                }
            }
        }
    }

    public List<ChildTypeElement> getChildTypes() {
        return super.wrapList(this.childTypes);
    }

    public String getNodeClass() {
        return this.nodeClass;
    }

    public String getImplementationClass() {
        return this.implementationClass;
    }

    public String getInstanceClass() {
        return this.instanceClass;
    }

}
