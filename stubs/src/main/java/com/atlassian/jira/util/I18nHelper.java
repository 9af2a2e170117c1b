// Stand-in for Jira's I18nHelper (host API): texts from the host's and the plugin's i18n properties,
// with {0}-style arguments; an unknown key is answered with the key itself.
package com.atlassian.jira.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

public class I18nHelper {
    private final Properties texts = new Properties();

    /** Loads each properties file, by classpath name without ".properties"; later ones win. */
    public I18nHelper(String... bundles) {
        for (String bundle : bundles) {
            try (InputStream in = I18nHelper.class.getClassLoader().getResourceAsStream(bundle + ".properties")) {
                texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public String getText(String key) {
        return texts.getProperty(key, key);
    }

    public String getText(String key, Object... args) {
        return new MessageFormat(getText(key)).format(args);
    }
}
