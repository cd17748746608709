package com.ixretia.wasp.webservice;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Versions of a service, each with the item that serves it, in ascending order of version.
 */
public class VersionCollection {

    private Map /*<Version, Object>*/ items = new TreeMap();
    private int modCount;

    /**
     * Adds the item that serves the given version, replacing any item of that version.
     * @param version the version
     * @param item the item
     */
    public synchronized void add(Version version, Object item) {
        items.put(version, item);
        modCount++;
    }

    /**
     * Returns the number of versions.
     * @return the size
     */
    public int size() {
        return items.size();
    }

    /**
     * Iterates the items in ascending order of version; synchronize on the collection while
     * iterating.
     * @return the iterator of the items
     */
    public Iterator iterator() {
        return items.values().iterator();
    }

    /**
     * Returns the item of the given version.
     * @param version the version
     * @return the item, or null when that version is not held
     */
    public synchronized Object getSpecified(Version version) {
        return items.get(version);
    }

    /**
     * Returns the count of changes made to the collection.
     * @return the modification count
     */
    public int getModCount() {
        return modCount;
    }
}
