/*
 * Implements java.net.CookieStore with an in-memory map from URI to cookie set, mirrored into a
 * private "cookieStore" preferences file. Each file entry is keyed "uri|name" and holds the cookie
 * encoded by SerializableHttpCookie. The constructor rebuilds the map from the file. add files
 * cookies under a URI built from their domain and path, lookups match by host and path, and
 * expired cookies found during a lookup are dropped from both memory and file. The public methods
 * are synchronized on the instance, and the private helpers touch the map only from inside them.
 */
package com.elmeria.questdroid.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersistentCookieStore implements CookieStore {

    private static final String TAG = PersistentCookieStore.class.getSimpleName();
    private final SharedPreferences prefs;
    /**
     * Keys are the URIs produced by normalizeUri (or the raw URI when the cookie has no domain).
     * The sets use HttpCookie equality, which compares name, domain and path but not value.
     */
    private Map<URI, Set<HttpCookie>> cookies;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("cookieStore", Context.MODE_PRIVATE);
        loadCookies();
    }

    private static URI normalizeUri(URI uri, HttpCookie cookie) {
        URI normalizeuri = uri;
        String domain = cookie.getDomain();
        try {
            if (domain != null) {
                normalizeuri = new URI(uri.getScheme() == null ? "http" : uri.getScheme(), cookie.getDomain(), cookie.getPath() == null ? "/" : cookie.getPath(), null);
            }
        } catch (URISyntaxException e) {
            Log.w(TAG, e);
        }
        return normalizeuri;
    }

    /**
     * The part of each key before the first '|' is the URI. The limit of 2 keeps the rest whole.
     * An entry whose URI fails to parse is logged and skipped.
     */
    private void loadCookies() {
        cookies = new HashMap<>();
        Map<String, ?> cookieStrings = prefs.getAll();
        for (Map.Entry<String, ?> cookieStringEntry : cookieStrings.entrySet()) {
            String[] keys = cookieStringEntry.getKey().split("\\|", 2);
            try {
                URI cookieUri = new URI(keys[0]);
                String cookieString = (String) cookieStringEntry.getValue();
                HttpCookie cookie = new SerializableHttpCookie().decode(cookieString);

                Set<HttpCookie> uriCookies = cookies.get(cookieUri);

                if (uriCookies == null) {
                    uriCookies = new HashSet<>();
                    cookies.put(cookieUri, uriCookies);
                }

                uriCookies.add(cookie);
            } catch (URISyntaxException e) {
                Log.w(TAG, e);
            }
        }

    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        URI uriToUse = normalizeUri(uri, cookie);
        Set<HttpCookie> uriCookies = cookies.get(uriToUse);

        if (uriCookies == null) {
            uriCookies = new HashSet<>();
            cookies.put(uriToUse, uriCookies);
        }

        // HashSet.add keeps an existing equal element, so without this remove a cookie with a new
        // value or expiry would not replace the old one.
        uriCookies.remove(cookie);
        uriCookies.add(cookie);

        // The file key uses only the URI and name, so a newer cookie with the same name under the
        // same URI overwrites the stored entry.
        saveCookie(uriToUse, cookie);

    }

    private void saveCookie(URI uri, HttpCookie cookie) {
        SharedPreferences.Editor editor = prefs.edit();
        String entryName = uri.toString() + "|" + cookie.getName();
        editor.putString(entryName, new SerializableHttpCookie().encode(cookie));
        editor.apply();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return getCookiesForUri(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        // A root-path cookie matches every stored URI of its host; the set keeps it once.
        Set<HttpCookie> result = new HashSet<>();

        for (URI uri : cookies.keySet())
            result.addAll(getCookiesForUri(uri));

        return new ArrayList<>(result);
    }

    /**
     * Gathers cookies from each stored URI with the same host whose path is null, "/", equal to
     * the request path or a prefix of it. For example, a stored /api matches a request for
     * /api/users. Expired cookies are then removed from the result and from storage.
     */
    private List<HttpCookie> getCookiesForUri(URI uri) {
        Set<HttpCookie> matchingCookies = new HashSet<>();

        for (URI storedUri : cookies.keySet()) {
            if (storedUri.getHost().equals(uri.getHost()))
                if (storedUri.getPath() == null || storedUri.getPath().equals("/") || storedUri.getPath().equals(uri.getPath()) || uri.getPath().startsWith(storedUri.getPath()))
                    for (HttpCookie cookie : cookies.get(storedUri))
                        if (cookie != null)
                            matchingCookies.add(cookie);
        }

        if (matchingCookies != null) {
            List<HttpCookie> cookiesToRemove = new ArrayList<>();

            Iterator<HttpCookie> cookieIterator = matchingCookies.iterator();

            while (cookieIterator.hasNext()) {
                HttpCookie cookie = cookieIterator.next();
                if (cookie.hasExpired()) {
                    cookiesToRemove.add(cookie);
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the set is being walked.
                    cookieIterator.remove();
                }
            }

            if (!cookiesToRemove.isEmpty())
                removeExpiredCookies(uri, cookiesToRemove);

        }

        return new ArrayList<>(matchingCookies);
    }

    private void removeExpiredCookies(URI uri, List<HttpCookie> cookiesToRemove) {
        SharedPreferences.Editor editor = prefs.edit();
        // Each cookie leaves memory and the file under the stored URI of the host that holds it,
        // the key saveCookie wrote, not under the request URI.
        for (URI storedUri : cookies.keySet())
            if (storedUri.getHost().equals(uri.getHost()))
                for (HttpCookie cookie : cookiesToRemove)
                    if (cookies.get(storedUri).remove(cookie))
                        editor.remove(storedUri.toString() + "|" + cookie.getName());
        editor.apply();
    }

    @Override
    public synchronized List<URI> getURIs() {
        // Returns a new list, so callers can't change the map's key set through it.
        return new ArrayList<>(cookies.keySet());
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        // Looks up the exact URI given, with no normalization, so a cookie added with a domain is
        // found only under its normalized URI. The file entry is deleted only when something was
        // actually removed.
        Set<HttpCookie> uriCookies = cookies.get(uri);
        boolean result = false;
        if (uriCookies != null)
            result = uriCookies.remove(cookie);
        if (result)
            deleteCookie(uri, cookie);
        return result;
    }

    /**
     * The key must match the "uri|name" format that saveCookie writes.
     */
    private void deleteCookie(URI uri, HttpCookie cookie) {
        SharedPreferences.Editor editor = prefs.edit();
        String entryName = uri.toString() + "|" + cookie.getName();
        editor.remove(entryName);
        editor.apply();
    }

    @Override
    public synchronized boolean removeAll() {
        // Empties both the map and the whole preferences file, and always reports true.
        cookies.clear();
        clearPrefs();
        return true;
    }

    private void clearPrefs() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }
}
