package oracle.dbtools.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small text helpers shared by the analysis and the language server.
 */
public class Service {
    private Service() {
    }

    /** The text of a class-path resource that lies beside the anchor class. */
    public static String readFile(Class<?> anchor, String name) throws IOException {
        try (InputStream in = anchor.getResourceAsStream(name)) {
            if (in == null)
                throw new IOException("Resource not found: " + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The 1-based line number of a character offset. */
    public static int charPos2LineNo(String text, int charPos) {
        int line = 1;
        for (int i = 0; i < charPos && i < text.length(); i++)
            if (text.charAt(i) == '\n')
                line++;
        return line;
    }

    /** A database name as stored: a quoted name keeps its case without the quotes, others are upper-cased. */
    public static String handleMixedCase(String name) {
        if (name == null)
            return null;
        if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
            return name.substring(1, name.length() - 1);
        return name.toUpperCase();
    }

    /** The string padded with blanks on the right to the given width. */
    public static String padln(String s, int width) {
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < width)
            sb.append(' ');
        return sb.toString();
    }
}
