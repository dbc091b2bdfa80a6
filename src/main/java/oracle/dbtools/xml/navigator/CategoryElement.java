/*
 * Captures one category definition from a navigator XML node: the constructor reads every value
 * once, after the FolderOwner superclass has processed the node, and the getters only hand the
 * stored values back. Its identifier doubles as the category type, and the required-object and
 * required-feature sets are returned through the superclass's set wrapper rather than directly.
 */
package oracle.dbtools.xml.navigator;

import java.util.List;
import java.util.Set;

import oracle.dbtools.common.utils.Version;
import oracle.xml.parser.v2.XMLNode;

public final class CategoryElement extends FolderOwner {

    private static final String REQUIRED_FEATURES = "requiredFeatures"; //$NON-NLS-1$

    private static final String REQUIRED_ACCESS_OBJECTS = "requiredAccessObjects"; //$NON-NLS-1$

    private FolderElement folder;
    private Version minimumVersion;
    private Version maximumVersion;
    private Set<String> requiredObjects;
    private Set<String> requiredFeatures;

    private boolean ignoreComparator;

    CategoryElement(XMLNode node) {
        super(node);

        // Attaches folder
        List<FolderElement> folders = super.getFolders();
        // Only the first folder the superclass found is kept; with no folders, folder stays null
        // and getFolder returns null.
        if (folders.size() > 0) {
            this.folder = folders.get(0);
        }

        // Determines minimum version
        this.minimumVersion = super.getVersion(CURRENT_ELEMENT, MIN_VERSION_ATTRIBUTE, node);

        // Determines maximum version
        this.maximumVersion = super.getVersion(CURRENT_ELEMENT, MAX_VERSION_ATTRIBUTE, node);

        // Parses required object set
        this.requiredObjects = super.parseSet(node, REQUIRED_ACCESS_OBJECTS);

        // Parses required feature set
        this.requiredFeatures = super.parseSet(node, REQUIRED_FEATURES);


        // The ignore-comparator flag is parsed by the same static helper that FolderElement
        // provides, so both classes read that attribute through one routine.
        this.ignoreComparator = FolderElement.parseIgnoreComparator(node);

    }

    public String getType() {
        return super.getID();
    }

    public FolderElement getFolder() {
        return this.folder;
    }

    public Version getMinimumVersion() {
        return this.minimumVersion;
    }

    public Version getMaximumVersion() {
        return this.maximumVersion;
    }

    public Set<String> getRequiredObjects() {
        return super.wrapSet(this.requiredObjects);
    }

    public Set<String> getRequiredFeatures() {
        return super.wrapSet(this.requiredFeatures);
    }

    public boolean isIgnoreComparator() {
        return this.ignoreComparator;
    }

}
