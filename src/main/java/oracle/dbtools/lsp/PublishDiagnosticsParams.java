/*
 * Pairs a document uri with one or more Diagnostics and writes them as a JSON object, joining each
 * entry's own toJson output with commas inside the diagnostics array.
 */
package oracle.dbtools.lsp;

import oracle.dbtools.lsp.features.Diagnostics;

public class PublishDiagnosticsParams implements Jsonable {

    String uri;
    Diagnostics[] diagnostics;

    public PublishDiagnosticsParams(String uri, Diagnostics diagnostic) {
        super();
        this.uri = uri;
        // A single diagnostic is wrapped in a one-element array so toJson handles both
        // constructors alike.
        diagnostics = new Diagnostics[1];
        diagnostics[0] = diagnostic;
    }

    public PublishDiagnosticsParams(String uri, Diagnostics[] diagnostics) {
        super();
        this.uri = uri;
        this.diagnostics = diagnostics;
    }

    @Override
    public String toJson() {
        // The uri is written without added quotes, so for valid JSON it must already carry them.
        StringBuilder ret = new StringBuilder("{  \"uri\": " + uri + ", \"diagnostics\": [");
        int pos = 0;
        for (Diagnostics entry : diagnostics) {
            // pos is compared before it is incremented, which puts a comma before every entry but
            // the first.
            if (0 < pos++) {
                ret.append(',');
            }
            ret.append(entry.toJson());
        }
        ret.append("]}");
        return ret.toString();
    }

}
