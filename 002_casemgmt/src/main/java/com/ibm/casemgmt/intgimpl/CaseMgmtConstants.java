/*
 * Shared constant values for the case management integration code: a logger category, a system
 * property key, string markers, tree root node names and a read-only list of disallowed property
 * prefixes.
 */
package com.ibm.casemgmt.intgimpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CaseMgmtConstants {
  

    public static final String LOGGER_API = "com.ibm.casemgmt.api";
  public static final String PROPERTY_JAVA_IO_TEMPDIR = "java.io.tmpdir";
  public static final String EMPTY_STRING = "";
  public static final String UNDERSCORE = "_";
  public static final String EMPTY_CASES = "*** EMPTY ***";
  

    /**
   * Property prefixes that are not allowed.
   */
  private static final String[] DISALLOWED_PREFIXES_ARRAY = { "CM", "DITA", "RM", "EDM", "EDISC", "ICC", "VWV" };
  /**
   * Wrapping the private array in an unmodifiable list makes add, remove and set throw
   * UnsupportedOperationException, so callers cannot alter the shared prefix list.
   */
  public static final List<String> DISALLOWED_PREFIXES = Collections.unmodifiableList(Arrays.asList(DISALLOWED_PREFIXES_ARRAY));
  
    public static final String DOCTYPE_TREE_ROOTNODE_NAME = "_Document";

  public static final String BUSINESS_OBJECT_TREE_ROOTNODE_NAME = "_BusinessObject";

}
