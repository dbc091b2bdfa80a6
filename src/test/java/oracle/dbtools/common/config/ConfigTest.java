/*
 * Tests the configuration stores. Defaults registers default values in a static registry that
 * lives for the whole run, so each test uses keys of its own. The common store reads a stored
 * value first and the registered default second. Writes go to whatever backing storage is set. The
 * environment store and the completion defaults are checked for their built-in values.
 */
package oracle.dbtools.common.config;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

import oracle.dbtools.insight.CompletionConfig;

class ConfigTest {

    @Test
    void storedValuesWinOverDefaults() {
        ICommonConfig.Defaults.put("cfg.size", 40);
        ICommonConfig.Defaults.put("cfg.name", "dflt");
        // The instance is taken before the backing storage is swapped and still uses the new store
        // afterwards.
        IStorage cfg = ICommonConfig.Storage.getInstance();
        ICommonConfig.Storage.setBackingStorage(null);
        // With no backing storage, a write throws IllegalAccessError.
        assertThrows(IllegalAccessError.class, () -> cfg.putInt("cfg.size", 1));
        ICommonConfig.Storage.setBackingStorage(new InMemoryStorage());
        assertEquals(40, cfg.getInt("cfg.size"));
        assertEquals("dflt", cfg.getString("cfg.name"));
        cfg.putInt("cfg.size", 7);
        cfg.putString("cfg.name", "mine");
        cfg.putBoolean("cfg.flag", true);
        assertEquals(7, cfg.getInt("cfg.size"));
        assertEquals("mine", cfg.getString("cfg.name"));
        assertTrue(cfg.getBoolean("cfg.flag"));
        // A boolean can be read back as its string form.
        assertEquals("true", cfg.getString("cfg.flag"));
        // no stored value and no default
        assertEquals(0, cfg.getInt("cfg.none"));
        assertNull(cfg.getString("cfg.none"));
        assertFalse(cfg.getBoolean("cfg.none"));
    }

    @Test
    void defaultsAreRegisteredOnceUnlessOverridden() {
        ICommonConfig.Defaults.put("cfg.once", 1);
        // Registering a key a second time throws unless the override flag is passed, as on the
        // next line.
        assertThrows(IllegalStateException.class, () -> ICommonConfig.Defaults.put("cfg.once", 2));
        ICommonConfig.Defaults.put("cfg.once", 3, true);
        assertEquals(3, ICommonConfig.Defaults.get("cfg.once"));
    }

    @Test
    void environmentDefaultsAndTempFolder() {
        IStorage env = IEnvironmentConfig.Storage.getInstance();
        String temp = env.getString(IEnvironmentConfig.ENV_USER_TEMP_DIR);
        // The user temp folder is home/tmp, and it must exist as a directory once it has been
        // looked up.
        assertEquals(System.getProperty("user.home") + File.separator + "tmp", temp);
        assertTrue(new File(temp).isDirectory());
        assertFalse(env.getBoolean(IEnvironmentConfig.ENV_GUI));
        assertEquals(0, env.getInt("env.none"));
    }

    @Test
    void completionDefaultsAreInstalledOnce() {
        assertTrue(CompletionConfig.DefaultInitializer.init());
        // A second call still returns true, and the defaults stay in place.
        assertTrue(CompletionConfig.DefaultInitializer.init());
        IStorage cfg = ICommonConfig.Storage.getInstance();
        assertEquals(400, cfg.getInt(CompletionConfig.DELAYCOMPLETION));
        assertEquals("UNION", cfg.getString(CompletionConfig.INSIGHTDBQUERYMODE));
        assertFalse(cfg.getBoolean(CompletionConfig.AUTOFORMAT));
    }
}
