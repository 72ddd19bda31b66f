/*
 * Holds a configuration version string and parses it into eight integer fields so that versions
 * can be ordered and compared. isValid does the parsing and fills versionNums. It accepts either
 * four plain numbers, or five to eight dot-separated tokens whose first token ends in a
 * single-digit number. compareTo walks the fields in order, and equals and hashCode build on it.
 * Any version that fails to parse is handled as 5 followed by seven zeros.
 */
package com.ibm.casemgmt.lifecycle.utils;

import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * Class to represent the configuration version. 
 * These uniquely identify configuration 
 */
public class CMVersion implements Comparable<CMVersion> {
    private static final String DELIMITER = ".";
    private static final int NUM_FIELDS = 8;
    /**
     * Parses to 5 followed by seven zeros, so the default compares equal to any invalid version.
     */
    private static final String DEFAULT_VERSION = "icmconfig5.0.0.000.0000.000.000";
    
    
    private String version; // full version name
    /**
     * Filled by isValid. A failed parse can leave some fields partly written.
     */
    private int[] versionNums = new int[NUM_FIELDS]; // numbers pulled out of
                                                     // version field
    private boolean parsed = false;

    public CMVersion(String version) {
        this.version = version;
    }
    
    public CMVersion() {
    	this.version = DEFAULT_VERSION;
    }

    public String getVersion() {
        return this.version;
    }

    protected int[] getVersionNums() {
        return versionNums;
    }

    /**
     * Clears the fields so that numbers from the previous string cannot leak into the next parse.
     */
    public void setVersion(String version) {
        this.version = version;
        this.parsed = false;

        // Reset all the numbers to 0
        Arrays.fill(versionNums, 0);
    }

    /**
     * Return true if the object is set to a valid version.
     * 
     * @return true if the version could be parsed
     */
    public boolean isValid() {
        /**
         * icmconfig<n>.x.x.x^x
         * icmconfig<n>.x.x.x.xxxx
         */

        boolean valid = true;

        if (version == null) {
            valid = false;
        } else if (!parsed) {
            // Empty tokens are not produced, so "5..2" yields only two tokens and is invalid.
            StringTokenizer st = new StringTokenizer(version, DELIMITER);
            int numTokens = st.countTokens();
            if (numTokens == 4) {
                try {
                    // four numeric fields; the remaining fields are zero
                    int index = 0;
                    while (st.hasMoreTokens()) {
                        String token = st.nextToken();
                        int i = Integer.parseInt(token);
                        versionNums[index] = i;
                        index++;
                    }
                    while (index < NUM_FIELDS) {
                        versionNums[index] = 0;
                        index++;
                    }
                    valid = true;
                } catch (NumberFormatException nfe) {
                    valid = false;
                }
            } else if (numTokens >= 5 && numTokens <= 8) {
                try {
                    int index = 0;
                    String token = st.nextToken();
                    // A first token of a single character is rejected, so the first token needs
                    // some prefix before its digit.
                    if (token.length() > 1) {
                        // only the last character of the prefixed first token is the number
                        token = token.substring(token.length() - 1);
                        int i = Integer.parseInt(token);
                        versionNums[index] = i;
                        index++;

                        while (st.hasMoreTokens()) {
                            token = st.nextToken();
                            // The fifth token fills two fields. A four-character token such as
                            // "0001" splits into 0 and 1, while any other token fills the first
                            // field and puts 0 in the second.
                            if (index == 4) {
                                // the VP field
                                if (token.length() == 4) {
                                    i = Integer.parseInt(token.substring(0, 1));
                                    versionNums[index] = i;
                                    index++;
                                    i = Integer.parseInt(token.substring(1));
                                    versionNums[index] = i;
                                    index++;
                                } else {
                                    i = Integer.parseInt(token);
                                    versionNums[index] = i;
                                    index++;
                                    i = 0;
                                    versionNums[index] = i;
                                    index++;
                                }
                            } else {
                                i = Integer.parseInt(token);
                                versionNums[index] = i;
                                index++;
                            }
                        }

                        // When fewer tokens were given, the last field written is moved to field
                        // 7. For "icmconfig5.2.0.1.3", index is 6 with field 4 = 3, so field 7
                        // becomes 3, fields 4 to 6 become 0, and the result is [5,2,0,1,0,0,0,3].
                        while (index < NUM_FIELDS) {
                            if (index == 6) {
                                // next field before this should be moved to the
                                // end
                                versionNums[7] = versionNums[4];
                                versionNums[4] = 0;
                            } else {
                                versionNums[7] = versionNums[index - 1];
                                versionNums[index - 1] = 0;
                            }

                            while (index < 7) {
                                versionNums[index] = 0;
                                index++;
                            }
                            index++;
                        }

                        valid = true;
                    } else {
                        valid = false;
                    }
                } catch (NumberFormatException nfe) {
                    valid = false;
                }
            } else {
                valid = false;
            }
        }

        return valid;
    }

    @Override
    public int compareTo(CMVersion o) {
        // Uses all eight fields, which is what equals relies on.
        return compareTo(o, NUM_FIELDS);
    }

    /**
     * Compare this version to another. -ve = less than, +ve = greater than, 0 =
     * equal
     * 
     * @param o the version to compare with
     * @param precision the number of fields to compare
     * @return the result of the comparison
     */
    public int compareTo(CMVersion o, int precision) {
        int diff = 0;
        int[] oVersionNums = new int[NUM_FIELDS];

        // This object's own fields are overwritten, so an invalid version keeps the 5 followed by
        // zeros values after the call.
        if (!isValid()) {
            versionNums[0] = 5; // treated as version 5
            versionNums[1] = 0;
            versionNums[2] = 0;
            versionNums[3] = 0;
            versionNums[4] = 0;
            versionNums[5] = 0;
            versionNums[6] = 0;
            versionNums[7] = 0;
        }

        if (!o.isValid()) {
            // An invalid version is treated as version 5
            oVersionNums[0] = 5;
            oVersionNums[1] = 0;
            oVersionNums[2] = 0;
            oVersionNums[3] = 0;
            oVersionNums[4] = 0;
            oVersionNums[5] = 0;
            oVersionNums[6] = 0;
            oVersionNums[7] = 0;
        } else {
            // Reads the other object's array directly and only reads from it.
            oVersionNums = o.getVersionNums();
        }

        int i = 0;
        while (i < precision) {
            diff = Integer.compare(versionNums[i], oVersionNums[i]);
            if (diff != 0) {
                break;
            }
            i++;
        }
        return diff;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CMVersion) {
            return compareTo((CMVersion) o) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int[] nums = new int[NUM_FIELDS];
        // An invalid version hashes as 5 followed by zeros, matching compareTo, so objects that
        // are equal share a hash.
        if (isValid()) {
            nums = versionNums;
        } else {
            nums[0] = 5; // treated as version 5, as in compareTo
        }
        return Arrays.hashCode(nums);
    }

}
