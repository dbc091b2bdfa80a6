/*
 * Describes one child type of a navigator node, read once from its XML element: the inherited icon
 * and identifier, the queries block handed to ObjectQueries, the node type, the provider class, a
 * show-folder flag and an optional folder label and icon. Nothing changes after construction.
 */
package oracle.dbtools.xml.navigator;

import oracle.dbtools.raptor.query.ObjectQueries;
import oracle.xml.parser.v2.XMLNode;

public class ChildTypeElement extends ItemDescriptor {

    private static final String FOLDER_ELEMENT = "folder"; //$NON-NLS-1$

    private static final String SHOW_FOLDER = "showFolder"; //$NON-NLS-1$

    private static final String PROV_IMPL_CLASS = "provImplClass"; //$NON-NLS-1$

    private static final String NODE_TYPE = "nodeType"; //$NON-NLS-1$

    private ObjectQueries queries;

    private String nodeType;

    private String providerImplementationClass;

    private boolean showFolder;

    private LabelElement folderLabel;

    private IconElement folderIcon;

    ChildTypeElement(XMLNode node) {
        super(node);
        // The queries child is looked up and passed to ObjectQueries as found, before any
        // attribute of this element is read.
        this.queries = new ObjectQueries(super.getSingleElement(QUERIES_ELEMENT, node));
        this.nodeType = super.getAttributeValue(CURRENT_ELEMENT, NODE_TYPE, node);
        this.providerImplementationClass = super.getAttributeValue(CURRENT_ELEMENT, PROV_IMPL_CLASS, node);
        this.showFolder = super.getBooleanValue(CURRENT_ELEMENT, SHOW_FOLDER, node);
        // Folder label and icon are built from the same folder child, so they are either both set
        // or both null when no folder element exists.
        XMLNode folder = super.getSingleElement(FOLDER_ELEMENT, node);
        if (folder != null) {
            this.folderLabel = new LabelElement(folder);
            this.folderIcon = new IconElement(folder);
        }
    }

    /**
     * NodeElement drops any child type whose name is null.
     */
    public String getName() {
        return super.getID();
    }

    public ObjectQueries getQueries() {
        return this.queries;
    }

    public String getNodeType() {
        return this.nodeType;
    }
    
    public String getProviderImplementationClass() {
        return this.providerImplementationClass;
    }
    
    public boolean isShowFolder() {
        return this.showFolder;
    }
    
    public LabelElement getFolderLabel() {
        return this.folderLabel;
    }
    
    public IconElement getFolderIcon() {
        return this.folderIcon;
    }

}
