/*
 * Tests the storage of named connections in a JSON file. One manager with autosave writes every
 * add, rename, update and remove to the file at once. A second manager built without autosave
 * reads that file back, and it writes only when save is called.
 */
package oracle.dbtools.connections;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.dbtools.connections.db.DatabaseProvider;
import oracle.dbtools.connections.db.DatabaseProviderStorageFactory;

class StorageManagerTest {

    /**
     * Builds an Oracle JDBC provider for the given host, carrying a password credential.
     */
    private static DatabaseProvider provider(String host) {
        return DatabaseProvider.builder(null).property("subtype", "oraJDBC").property("hostname", host)
                .credential("password", "s3cret".toCharArray()).build();
    }

    @Test
    void storesListsRenamesAndLoadsConnections(@TempDir Path dir) throws Exception {
        File file = dir.resolve(StorageManager.DEFAULT_CONNECTIONS_FILENAME).toFile();
        // With autosave on, the file is rewritten after each change, so the reads below see every
        // step.
        StorageManager sm = StorageManager.builder().location(FileLocation.createFileLocation(file)).autosave(true).build();
        Storage<DatabaseProvider> jdbc = sm.getStorage(DatabaseProviderStorageFactory.TYPE);
        jdbc.addConnection("hr", provider("db1"));
        jdbc.addConnection("scott", provider("db2"));
        assertThrows(NameExistsException.class, () -> jdbc.addConnection("hr", provider("db3")));
        // Renaming onto a name that is already taken fails like a duplicate add.
        assertThrows(NameExistsException.class, () -> jdbc.renameConnection("hr", "scott"));
        jdbc.renameConnection("scott", "tiger");
        jdbc.updateConnection("tiger", provider("db9"));
        // Removing returns true only when the name existed.
        assertTrue(jdbc.removeConnection("hr"));
        assertFalse(jdbc.removeConnection("hr"));
        String json = Files.readString(file.toPath());
        // Passing json as the message shows the file content when the check fails.
        assertTrue(json.startsWith("{\"connections\":[{") && json.contains("\"name\":\"tiger\"") && json.contains("\"type\":\"jdbc\""), json);

        // a second manager reads the file back; a store of another type does not see these names
        StorageManager again = StorageManager.builder().location(FileLocation.createFileLocation(file)).build();
        Storage<DatabaseProvider> read = again.getStorage(DatabaseProviderStorageFactory.TYPE);
        // Of the three names, only tiger remains after the rename and the removal.
        assertArrayEquals(new String[] {"tiger"}, read.listConnections());
        assertEquals(0, again.getStorage("other").listConnections().length);
        DatabaseProvider tiger = read.getConnection("tiger", new DatabaseProviderStorageFactory());
        assertEquals("tiger", tiger.getName());
        // db9 comes from the update, not from the original provider.
        assertEquals("db9", tiger.getProperties().getProperty("hostname"));
        // no worker in the environment: the default (null) worker gives the password back
        assertEquals("s3cret", tiger.getProperties().getProperty("password"));
        // A removed name gives null rather than an exception.
        assertNull(read.getConnection("hr", new DatabaseProviderStorageFactory()));

        // without autosave nothing reaches the file until save
        read.addConnection("later", provider("db4"));
        // The second manager was built without autosave, so the new name is not in the file yet.
        assertFalse(Files.readString(file.toPath()).contains("later"));
        again.save();
        assertTrue(Files.readString(file.toPath()).contains("later"));
    }
}
