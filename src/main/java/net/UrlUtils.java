/*
 * Checks and parses a web address.
 */
package net;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Reads a web address.
 */
public class UrlUtils {
    /**
     * The address, or null when it is not a valid http(s) URL with a host.
     */
    public static URL parseUrl(String url) {
        try {
            // Leading and trailing spaces are removed before parsing. A null url throws
            // NullPointerException.
            URL parsed = new URL(url.trim());
            boolean web = "http".equals(parsed.getProtocol()) || "https".equals(parsed.getProtocol());
            return web && !parsed.getHost().isEmpty() ? parsed : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
