/*
 * Turns a parsed navigator XML document into lists of connection types, object types and
 * categories plus a resource file key. The static factory finds the navigator element and the
 * private constructor walks it, building one element object per matching node. Empty lists are
 * stored as null, and each getter passes its list through Descriptor.wrapList before returning it.
 */
package oracle.dbtools.xml.navigator;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;

public final class NavigatorDescriptorFile implements NavigatorXmlElements {

    private final String resourceKey;

    private final List<ConnectionTypeElement> connectionTypes;

    private final List<ObjectTypeElement> types;

    private final List<CategoryElement> categories;

    /**
     * Returns null when the document has no navigator child, so callers must check the result
     * before using it.
     */
    public static NavigatorDescriptorFile createDescriptor(XMLDocument doc) {
        NavigatorDescriptorFile desc = null;
        XMLNode navNode = (XMLNode) XMLHelper.getChildNode(doc, NAVIGATOR_ELEMENT);
        if (navNode != null) {
            desc = new NavigatorDescriptorFile(navNode);
        }
        return desc;
    }

    private NavigatorDescriptorFile(XMLNode node) {
        this.resourceKey = XMLHelper.getAttributeNode(node, RESFILE_ATTRIBUTE);
        List<ConnectionTypeElement> connections = new ArrayList<ConnectionTypeElement>();
        XMLNode[] connectionNodes = XMLHelper.getChildNodes(node, CONNECTION_ELEMENT);
        if (connectionNodes != null && connectionNodes.length > 0) {
            for (int i = 0; i < connectionNodes.length; i++) {
                connections.add(new ConnectionTypeElement(connectionNodes[i]));
            }
        }
        // An empty collection is kept as null rather than an empty list; the same rule applies to
        // types and categories below.
        this.connectionTypes = connections.size() > 0 ? connections : null;

        List<ObjectTypeElement> objectTypes = new ArrayList<ObjectTypeElement>();
        // Object types and categories are found through absolute paths starting at navigator,
        // unlike connections, which are direct children looked up by element name.
        for (XMLNode objectNode : Descriptor.getElements(TYPE_ELEMENT_PATH, node)) {
            objectTypes.add(new ObjectTypeElement(objectNode));
        }
        this.types = objectTypes.size() > 0 ? objectTypes : null;

        List<CategoryElement> categoryTypes = new ArrayList<CategoryElement>();
        for (XMLNode categoryNode : Descriptor.getElements(CATEGORY_ELEMENT_PATH, node)) {
            categoryTypes.add(new CategoryElement(categoryNode));
        }
        this.categories = categoryTypes.size() > 0 ? categoryTypes : null;

    }

    public List<ObjectTypeElement> getTypes() {
        return Descriptor.wrapList(this.types);
    }

    public List<CategoryElement> getCategories() {
        return Descriptor.wrapList(this.categories);
    }

    public String getResourceKey() {
        return this.resourceKey;
    }

    public List<ConnectionTypeElement> getConnectionTypes() {
        return Descriptor.wrapList(this.connectionTypes);
    }

}
