package com.ixretia.wasp.webservice;

import java.util.StringTokenizer;

/**
 * A version such as "1.2": numbers separated by dots.
 */
public class Version implements Comparable {

    private int[] parts;

    /**
     * Parses a version.
     * @param version the version, such as "1.2"
     * @throws NumberFormatException if it is not numbers separated by dots
     */
    public Version(String version) {
        StringTokenizer st = new StringTokenizer(version, ".", true);
        parts = new int[(st.countTokens() + 1) / 2];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = Integer.parseInt(st.nextToken());
            if (st.hasMoreTokens() && (!st.nextToken().equals(".") || !st.hasMoreTokens())) {
                throw new NumberFormatException("Invalid version: " + version);
            }
        }
        if (parts.length == 0) {
            throw new NumberFormatException("Invalid version: " + version);
        }
    }

    /**
     * Compares the numbers one by one; a missing number counts as 0.
     * @param o another version
     * @return less than, equal to or greater than 0
     */
    public int compareTo(Object o) {
        int[] other = ((Version) o).parts;
        for (int i = 0; i < Math.max(parts.length, other.length); i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.length ? other[i] : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }
}
