/*
 * Runs VaultUtils against an in-process HTTP server on loopback that keeps secrets in a map keyed
 * by the path after /v1/. The server answers health checks without a token and refuses other
 * requests whose X-Vault-Token header differs. It lists keys one level under a path, and stores,
 * deletes or reads a JSON body by path. The test stores two connections, lists, reopens and
 * deletes them, and checks that a wrong token sees nothing.
 */
package oracle.dbtools.raptor.vault;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.jr.ob.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VaultUtilsTest {
    private static final String TOKEN = "t0ken";
    private final Map<String, Object> secrets = new TreeMap<>();
    private HttpServer server;
    private String address;

    /** A vault-style secret store on loopback: health, list, read, write and delete under /v1/cubbyhole/. */
    @BeforeEach
    void start() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/", this::handle);
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        // Paths are matched without the /v1/ prefix, so stored keys start with cubbyhole/.
        String path = ex.getRequestURI().getPath().substring("/v1/".length());
        Object reply = null;
        int code = 200;
        if (path.equals("sys/health")) {
            reply = Map.of("initialized", true, "sealed", false);
        } else if (!TOKEN.equals(ex.getRequestHeaders().getFirst("X-Vault-Token"))) {
            code = 403;
            reply = Map.of("errors", List.of("permission denied"));
        } else if ("list=true".equals(ex.getRequestURI().getQuery())) {
            TreeSet<String> keys = new TreeSet<>();
            // Each key under the requested path is cut to its first segment, keeping the slash, so
            // deeper keys appear as one folder entry. The TreeSet sorts them and removes
            // duplicates.
            secrets.keySet().stream().filter(k -> k.startsWith(path)).map(k -> k.substring(path.length()))
                    .forEach(k -> keys.add(k.contains("/") ? k.substring(0, k.indexOf('/') + 1) : k));
            // An empty listing has no keys field at all.
            reply = Map.of("data", keys.isEmpty() ? Map.of() : Map.of("keys", List.copyOf(keys)));
        } else if (ex.getRequestMethod().equals("POST")) {
            secrets.put(path, JSON.std.mapFrom(ex.getRequestBody()));
            code = 204;
        } else if (ex.getRequestMethod().equals("DELETE")) {
            secrets.remove(path);
            code = 204;
        } else if (secrets.containsKey(path)) {
            reply = Map.of("data", secrets.get(path));
        } else {
            code = 404;
            reply = Map.of("errors", List.of());
        }
        byte[] body = reply == null ? new byte[0] : JSON.std.asString(reply).getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpServer that no body follows, as for the 204 replies.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private VaultUtils vault(String token) {
        return new VaultUtils.Builder().setAddress(address).setToken(token).build();
    }

    @Test
    void storesListsConnectsAndDeletes() throws Exception {
        VaultUtils vault = vault(TOKEN);
        assertTrue(vault.isValid());
        assertEquals(List.of(), vault.listVault());
        String url = "jdbc:oracle:thin:@//localhost:1521/vaulttest";
        Properties props = new Properties();
        props.setProperty("user", "hr");
        props.setProperty("password", "hr");
        try (Connection c = DriverManager.getConnection(url, props)) {
            // the default key is service/user, an upper-case user lowered
            assertEquals(address + "/v1/cubbyhole/vaulttest/hr", vault.store2vault(c, url, props, null));
        }
        // Without a connection an explicit key is given; its trailing slash is gone in the list
        // below.
        vault.store2vault(null, url, props, "apps/x/");
        assertEquals(List.of("apps/x", "vaulttest/hr"), vault.listVault());

        // getConnection reads the stored URL and properties back and gives a connection whose
        // schema is the upper-case HR.
        VaultConnection vc = vault.getConnection("vaulttest/hr");
        assertEquals(url, vc.getUrl());
        assertEquals("HR", vc.getConnection().getSchema());
        vc.getConnection().close();

        vault.delete("apps/x");
        assertEquals(List.of("vaulttest/hr"), vault.listVault());
        // A deleted key yields null instead of a connection.
        assertNull(vault.getConnection("apps/x"));
        // a wrong token lists nothing and reads no data
        assertEquals(List.of(), vault("wrong").listVault());
        assertNull(vault("wrong").getConnection("vaulttest/hr"));
        // the printed form names the address but not the token
        assertTrue(vault.toString().contains(address));
        assertFalse(vault.toString().contains(TOKEN));
    }
}
