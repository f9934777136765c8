/*
 * Keeps the properties in one static field, loaded by the first getter and kept for the life of
 * the process; load is synchronized, so two threads never read the file twice. getHost derives the
 * host from base_url, and getPreferences gives the one private preferences file that screens
 * share.
 */
package caldavex.haotef;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.net.URI;
import java.util.Properties;

/**
 * The site's address and the app's credentials, read once from the settings file app.properties
 * that ships beside this class.
 */
public class AppConfig {
    private static Properties settings;

    public static synchronized void load() {
        if (settings != null)
            return;
        Properties properties = new Properties();
        // A missing resource gives a null stream, which Properties.load rejects; either way the
        // caller gets IllegalStateException and settings stays null, so the next call tries again.
        try (InputStream in = AppConfig.class.getResourceAsStream("app.properties")) {
            properties.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("app.properties can't be read", e);
        }
        settings = properties;
    }

    private static String get(String key) {
        load();
        return settings.getProperty(key);
    }

    public static String getBaseUrl() {
        return get("base_url");
    }

    public static String getHost() {
        return URI.create(getBaseUrl()).getHost();
    }

    public static String getUsername() {
        return get("username");
    }

    public static String getUserPass() {
        return get("userpass");
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("caldavex.haotef", Context.MODE_PRIVATE);
    }
}
