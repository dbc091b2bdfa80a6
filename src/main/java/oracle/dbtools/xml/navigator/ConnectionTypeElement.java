/*
 * Holds one connection implementation type from a navigator XML file: its identifier serves as the
 * type, and the constructor copies an icon, a version range, four capability flags and four class
 * or label names from the element. Every value is read once at construction and only returned
 * afterwards, so a change to the XML means building a new element.
 */
package oracle.dbtools.xml.navigator;

import oracle.dbtools.common.utils.Version;
import oracle.xml.parser.v2.XMLNode;

/**
 * DB connection implementation type element.
 */
public final class ConnectionTypeElement extends Descriptor {

    private static final String CONNECTION_TAB_NAME = "connectionTabName"; //$NON-NLS-1$

    private static final String CONNECTION_PANEL_CLASS = "connectionPanelClass"; //$NON-NLS-1$

    private static final String PROVIDER_CLASS = "providerClass"; //$NON-NLS-1$

    private static final String IMPL_CLASS = "implClass"; //$NON-NLS-1$

    private static final String SUPPORTS_ROW_ID = "supportsRowId"; //$NON-NLS-1$

    private static final String SUPPORTS_CATALOG = "supportsCatalog"; //$NON-NLS-1$

    private static final String SHOW_ALL_SCHEMAS = "showAllSchemas"; //$NON-NLS-1$

    private static final String SUPPORTS_OTHER_SCHEMAS = "supportsOtherSchemas"; //$NON-NLS-1$

    /**
     * These version attribute names are spelled minVersion and maxVersion, while category elements
     * read the lower-case minversion and maxversion names from NavigatorXmlElements.
     */
    private static final String MAX_VERSION = "maxVersion"; //$NON-NLS-1$

    private static final String MIN_VERSION = "minVersion"; //$NON-NLS-1$

    private IconElement icon;

    private Version minimumVersion;

    private Version maximumVersion;

    private boolean otherSchemasSupport;

    private boolean showAllSchemas;

    private boolean supportsCatalogs;

    private boolean supportsRowID;

    private String implClass;

    private String providerClass;

    private String panelClass;

    private String panelLabel;

    ConnectionTypeElement(XMLNode node) {
        super(node);
        // The icon comes from IconElement, which reads the RSKEY and PATH attributes of the icon
        // element for this same node.
        this.icon = new IconElement(node);
        this.minimumVersion = super.getVersion(CURRENT_ELEMENT, MIN_VERSION, node);
        this.maximumVersion = super.getVersion(CURRENT_ELEMENT, MAX_VERSION, node);
        // The four flags come from boolean attributes; what a missing attribute yields is decided
        // by getBooleanValue in the superclass.
        this.otherSchemasSupport = super.getBooleanValue(CURRENT_ELEMENT, SUPPORTS_OTHER_SCHEMAS, node);
        this.showAllSchemas = super.getBooleanValue(CURRENT_ELEMENT, SHOW_ALL_SCHEMAS, node);
        this.supportsCatalogs = super.getBooleanValue(CURRENT_ELEMENT, SUPPORTS_CATALOG, node);
        this.supportsRowID = super.getBooleanValue(CURRENT_ELEMENT, SUPPORTS_ROW_ID, node);
        // The class names and the tab label are stored as plain strings; nothing here loads or
        // checks the named classes.
        this.implClass = super.getAttributeValue(CURRENT_ELEMENT, IMPL_CLASS, node);
        this.providerClass = super.getAttributeValue(CURRENT_ELEMENT, PROVIDER_CLASS, node);
        this.panelClass = super.getAttributeValue(CURRENT_ELEMENT, CONNECTION_PANEL_CLASS, node);
        this.panelLabel = super.getAttributeValue(CURRENT_ELEMENT, CONNECTION_TAB_NAME, node);
    }

    public String getType() {
        return super.getID();
    }

    public IconElement getIcon() {
        return this.icon;
    }

    public Version getMinimumVersion() {
        return this.minimumVersion;
    }

    public Version getMaximumVersion() {
        return this.maximumVersion;
    }

    public boolean isOtherSchemasSupport() {
        return this.otherSchemasSupport;
    }

    public boolean isShowAllSchemas() {
        return this.showAllSchemas;
    }

    public boolean isSupportsCatalogs() {
        return this.supportsCatalogs;
    }

    public boolean isSupportsRowID() {
        return this.supportsRowID;
    }

    public String getImplClass() {
        return this.implClass;
    }

    public String getProviderClass() {
        return this.providerClass;
    }

    public String getPanelClass() {
        return this.panelClass;
    }

    /**
     * Holds the connectionTabName attribute value, whatever the getter's name suggests.
     */
    public String getPanelLabel() {
        return this.panelLabel;
    }

}
