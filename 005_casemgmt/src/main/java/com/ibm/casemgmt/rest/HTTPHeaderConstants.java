/*
 * Holds HTTP header names, header values and one status code as constants for the REST code to
 * share, so no instance is ever needed.
 */
package com.ibm.casemgmt.rest;

/**
 * Every member is a public static final literal, read through the class name; header names match
 * case-insensitively in HTTP, so the mixed casing of "Cache-control" and "Accept-encoding" still
 * matches.
 */
public class HTTPHeaderConstants
{

  /** Accept Language */
  public static final String ACCEPT_LANGUAGE = "Accept-Language";

  /** Authorization */
  public static final String AUTHORIZATION = "Authorization";

  /** Cookie */
  public static final String COOKIE = "Cookie";

  /** Content Type */
  public static final String CONTENT_TYPE = "Content-Type";

  /** Content Length */
  public static final String CONTENT_LENGTH = "Content-Length";

  /** Date */
  public static final String DATE = "Date";

  /** If-Modified-Since */
  public static final String IF_MODIFIED_SINCE = "If-Modified-Since";

  /** If-None-Match */
  public static final String IF_NONE_MATCH = "If-None-Match";

  /** If-Match */
  public static final String IF_MATCH = "If-Match";

  /** Location */
  public static final String LOCATION = "Location";

  /** ETag */
  public static final String ETAG = "ETag";

  /** X-HTTP-Method-Override */
  public static final String X_HTTP_METHOD_OVERRIDE = "X-HTTP-Method-Override";

  /** Allow */
  public static final String ALLOW = "Allow";

  /** POE */
  public static final String POE = "POE";

  /** POE-Links */
  public static final String POE_LINKS = "POE-Links";

  /** Cache Control */
  public static final String CACHE_CONTROL = "Cache-control";

  /** Max Age */
  public static final String MAX_AGE = "max-age";

  /** Expires */
  public static final String EXPIRES = "Expires";

  /** Pragma */
  public static final String PRAGMA = "Pragma";

  /** Accept Encoding */
  public static final String ACCEPT_ENCODING = "Accept-encoding";

  /** Content-Encoding */
  public static final String CONTENT_ENCODING = "Content-Encoding";
  
  /** HTTP 405 Not Allowed Status */
  public static final int SC_NOT_ALLOWED = 405;

  // Content type constants
  public static final String VALUE_CONTENT_TYPE_JSON = "application/json;charset=UTF-8";
  /**
   * The trailing space lets callers append the encoded credentials directly, as in "Basic "
   * followed by the token.
   */
  public static final String VALUE_AUTHORIZATION_BASIC = "Basic ";

  // Content encoding constants
  public static final String VALUE_ENCODING_GZIP = "gzip";
}
