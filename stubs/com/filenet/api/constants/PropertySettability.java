// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.constants;

public enum PropertySettability
{
    READ_ONLY, READ_WRITE, SETTABLE_ONLY_BEFORE_CHECKIN, SETTABLE_ONLY_ON_CREATE
}
