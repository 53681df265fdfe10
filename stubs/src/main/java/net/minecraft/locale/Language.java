// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's Language: the English texts of every namespace whose
 * assets/&lt;namespace&gt;/lang/en_us.json is on the classpath. An unknown key reads as itself.
 */
public final class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> texts = new HashMap<>();

    private Language() {
        load("minecraft");
    }

    public static Language getInstance() {
        return INSTANCE;
    }

    /** Adds a namespace's texts; the loader calls it for each mod it loads. */
    public void load(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) {
                Map<String, String> entries = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() { }.getType());
                texts.putAll(entries);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getOrDefault(String key) {
        return texts.getOrDefault(key, key);
    }

    /**
     * The key's text with its arguments put in: %s takes the next argument, %1$s a numbered one
     * and %% is a percent sign.
     */
    public String format(String key, Object... args) {
        String pattern = getOrDefault(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i++;
            } else if (d == 's') {
                out.append(next < args.length ? args[next] : "");
                next++;
                i++;
            } else if (Character.isDigit(d) && pattern.indexOf("$s", i) > i) {
                int end = pattern.indexOf("$s", i);
                int index = Integer.parseInt(pattern.substring(i + 1, end)) - 1;
                out.append(index >= 0 && index < args.length ? args[index] : "");
                i = end + 1;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
