/*
 * Orders strings naturally by splitting them into runs of digits and runs of non-digits and
 * comparing the runs pairwise. Digit runs are compared numerically: first by length, then digit by
 * digit. Other runs use String.compareTo. For example, "file2" vs "file10": "file" ties, then "2"
 * is shorter than "10", so "file2" sorts first.
 */
package fr.zenberel.modules.common.utils;

import java.util.Comparator;

public class AlphanumComparator implements Comparator {
    /**
     * Returns the longest run starting at marker whose chars are all digits or all non-digits,
     * matching the first char; marker must be below slength.
     */
    private final String getChunk(String s, int slength, int marker) {
        StringBuilder chunk = new StringBuilder();
        char c = s.charAt(marker);
        chunk.append(c);
        marker++;
        if (this.isDigit(c)) {
            while(marker < slength) {
                c = s.charAt(marker);
                if (!this.isDigit(c)) {
                    break;
                }

                chunk.append(c);
                ++marker;
            }
        } else {
            while(marker < slength) {
                c = s.charAt(marker);
                if (this.isDigit(c)) {
                    break;
                }

                chunk.append(c);
                ++marker;
            }
        }

        return chunk.toString();
    }

    public int compare(Object o1, Object o2) {
        if (o1 instanceof String && o2 instanceof String) {
            String s1 = (String)o1;
            String s2 = (String)o2;
            int thisMarker = 0;
            int thatMarker = 0;
            int s1Length = s1.length();
            int s2Length = s2.length();

            while(thisMarker < s1Length && thatMarker < s2Length) {
                String thisChunk = this.getChunk(s1, s1Length, thisMarker);
                thisMarker += thisChunk.length();
                String thatChunk = this.getChunk(s2, s2Length, thatMarker);
                thatMarker += thatChunk.length();
                int result = 0;
                if (this.isDigit(thisChunk.charAt(0)) && this.isDigit(thatChunk.charAt(0))) {
                    int thisChunkLength = thisChunk.length();
                    // A longer digit run counts as larger, so leading zeros matter: "02" sorts
                    // after "2".
                    result = thisChunkLength - thatChunk.length();
                    if (result == 0) {
                        for(int i = 0; i < thisChunkLength; ++i) {
                            result = thisChunk.charAt(i) - thatChunk.charAt(i);
                            if (result != 0) {
                                return result;
                            }
                        }
                    }
                } else {
                    result = thisChunk.compareTo(thatChunk);
                }

                if (result != 0) {
                    return result;
                }
            }

            // All compared runs matched, so the shorter string comes first, e.g. "a1" before
            // "a1b".
            return s1Length - s2Length;
        } else {
            // Any non-String argument makes the two values compare equal.
            return 0;
        }
    }

    private final boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }
}
