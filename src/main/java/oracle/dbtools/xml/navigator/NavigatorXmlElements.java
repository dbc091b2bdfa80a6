/*
 * Shared XML element names, attribute names and paths used when reading navigator descriptor
 * files; the element classes implement or inherit this interface so they can use the names
 * unqualified.
 */
package oracle.dbtools.xml.navigator;

public interface NavigatorXmlElements {

    static final String CURRENT_ELEMENT = ""; //$NON-NLS-1$

    /**
     * Both paths are absolute from the navigator root and are passed to Descriptor.getElements by
     * NavigatorDescriptorFile.
     */
    static final String TYPE_ELEMENT_PATH = "/navigator/objectType"; //$NON-NLS-1$

    static final String CATEGORY_ELEMENT_PATH = "/navigator/categoryType"; //$NON-NLS-1$

    static final String ID_ATTRIBUTE = "id"; //$NON-NLS-1$

    static final String QUERY_ELEMENT = "query"; //$NON-NLS-1$

    /**
     * Category elements read these lower-case names; connection elements define their own
     * camel-case minVersion and maxVersion.
     */
    static final String MIN_VERSION_ATTRIBUTE = "minversion"; //$NON-NLS-1$

    static final String MAX_VERSION_ATTRIBUTE = "maxversion"; //$NON-NLS-1$

    static final String CONSTRAINED_ATTRIBUTE = "constrained"; //$NON-NLS-1$

    static final String ARGUMENTS_ELEMENT = "arguments"; //$NON-NLS-1$

    static final String REQUIRED_VALUE_ELEMENT = "requiredValue"; //$NON-NLS-1$

    static final String RESULT_ELEMENT = "result"; //$NON-NLS-1$

    static final String OPTIONAL_VALUE_ELEMENT = "optional"; //$NON-NLS-1$

    static final String TYPE_ATTRIBUTE = "type"; //$NON-NLS-1$

    static final String FILTERABLE_ATTRIBUTE = "filterable"; //$NON-NLS-1$

    static final String SORTABLE_ATTRIBUTE = "sortable"; //$NON-NLS-1$

    static final String TYPE_CATEGORY_ATTRIBUTE = "category"; //$NON-NLS-1$

    static final String LABEL_ELEMENT = "label"; //$NON-NLS-1$

    static final String ICON_ELEMENT = "icon"; //$NON-NLS-1$

    static final String QUERIES_ELEMENT = "queries"; //$NON-NLS-1$

    /**
     * Upper-case attribute names, read by LabelElement and IconElement.
     */
    static final String RSKEY_ATTRIBUTE = "RSKEY"; //$NON-NLS-1$

    static final String PATH_ATTRIBUTE = "PATH"; //$NON-NLS-1$

    static final String CHILDTYPE_ELEMENT = "childType"; //$NON-NLS-1$

    static final String NAVIGATOR_ELEMENT = "navigator"; //$NON-NLS-1$

    /**
     * Read from the navigator element as the descriptor's resource key.
     */
    static final String RESFILE_ATTRIBUTE = "RESOURCE_FILE"; //$NON-NLS-1$

    static final String CONNECTION_ELEMENT = "connection"; //$NON-NLS-1$

}
