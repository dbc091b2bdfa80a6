/*
 * Keeps the resource key read from the RSKEY attribute of the label element for the given node; it
 * is final and never changes.
 */
package oracle.dbtools.xml.navigator;

import oracle.xml.parser.v2.XMLNode;

public class LabelElement implements NavigatorXmlElements {

    private final String key;

    LabelElement(XMLNode node) {
        this.key = Descriptor.getAttributeValue(LABEL_ELEMENT, RSKEY_ATTRIBUTE, node);
    }

    public String getKey() {
        return this.key;
    }

}
