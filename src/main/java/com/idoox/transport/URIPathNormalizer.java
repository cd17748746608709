package com.idoox.transport;

import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Resolves the "." and ".." segments of a URI path.
 */
public class URIPathNormalizer {

    /**
     * Returns the path with its "." and ".." segments resolved. A ".." that climbs above the
     * start of the path stays in front, so "/a/../../b" gives "/../b".
     * @param path the path
     * @return the normalized path
     */
    public static String normalize(String path) {
        LinkedList /*<String>*/ segments = new LinkedList();
        int climbs = 0;
        StringTokenizer st = new StringTokenizer(path, "/");
        while (st.hasMoreTokens()) {
            String segment = st.nextToken();
            if (segment.equals("..")) {
                if (segments.isEmpty()) {
                    climbs++;
                } else {
                    segments.removeLast();
                }
            } else if (!segment.equals(".")) {
                segments.add(segment);
            }
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < climbs; i++) {
            segments.addFirst("..");
        }
        for (int i = 0; i < segments.size(); i++) {
            if (i > 0 || path.startsWith("/")) {
                sb.append('/');
            }
            sb.append(segments.get(i));
        }
        if (path.endsWith("/") && segments.size() > 0) {
            sb.append('/');
        }
        return sb.length() == 0 && path.startsWith("/") ? "/" : sb.toString();
    }
}
