package oracle.dbtools.raptor.vault;

import com.fasterxml.jackson.jr.ob.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A vault reply: its status code and its JSON body (read from the error stream for codes of 400 and
 * above, so an error reply is no exception). An empty body gives an empty map.
 */
public class VaultResponse {
    private final int responseCode;
    private final Map<String, Object> fullResponseData;

    public VaultResponse(HttpURLConnection con) throws IOException {
        responseCode = con.getResponseCode();
        try (InputStream in = responseCode >= 400 ? con.getErrorStream() : con.getInputStream()) {
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            fullResponseData = body.isBlank() ? new HashMap<>() : JSON.std.mapFrom(body);
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Map<String, Object> getFullResponseData() {
        return fullResponseData;
    }

    /** @return the reply's "data" member, or null */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getResponseData() {
        Object data = fullResponseData.get("data"); //$NON-NLS-1$
        return data instanceof Map ? (Map<String, Object>) data : null;
    }
}
