package oracle.dbtools.raptor.utils;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Base of the message classes: looks keys up in one resource bundle. A missing bundle or key gives
 * back the key itself, since enum initialisers call the lookups during class initialisation.
 */
public class MessagesBase {
    private final ResourceBundle bundle;
    private final ClassLoader loader;

    protected MessagesBase(String bundleName, ClassLoader loader) {
        this.loader = loader;
        ResourceBundle b = null;
        try {
            b = ResourceBundle.getBundle(bundleName, java.util.Locale.getDefault(), loader);
        } catch (MissingResourceException e) {
            // no bundle: every lookup gives back its key
        }
        this.bundle = b;
    }

    public ResourceBundle getResourceBundle() {
        return bundle;
    }

    protected String getStringImpl(String key) {
        try {
            return bundle != null && key != null ? bundle.getString(key) : key;
        } catch (MissingResourceException e) {
            return key;
        }
    }

    protected String formatImpl(String key, Object... arguments) {
        return MessageFormat.format(getStringImpl(key), arguments);
    }

    /** The key's text names an image resource on the class path; null when there is none. */
    protected Image getImageImpl(String key) {
        URL url = loader.getResource(getStringImpl(key));
        return url == null ? null : Toolkit.getDefaultToolkit().createImage(url);
    }

    protected Icon getIconImpl(String key) {
        URL url = loader.getResource(getStringImpl(key));
        return url == null ? null : new ImageIcon(url);
    }

    /** The key's text as a number; null when it is not one. */
    protected Integer getIntegerImpl(String key) {
        try {
            return Integer.valueOf(getStringImpl(key).trim());
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }
}
