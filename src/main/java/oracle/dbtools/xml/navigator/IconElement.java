/*
 * Holds an icon's resource key and path, both read at construction from the RSKEY and PATH
 * attributes of the icon element for the given node.
 */
package oracle.dbtools.xml.navigator;

import oracle.xml.parser.v2.XMLNode;

public class IconElement implements NavigatorXmlElements {

    private String key;

    private String path;

    IconElement(XMLNode node) {
        this.key = Descriptor.getAttributeValue(ICON_ELEMENT, RSKEY_ATTRIBUTE, node);
        this.path = Descriptor.getAttributeValue(ICON_ELEMENT, PATH_ATTRIBUTE, node);
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }

}
