// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.meta;

import java.util.Date;

public interface PropertyDescriptionDateTime extends PropertyDescription
{
    Date get_PropertyDefaultDateTime();
    Date get_PropertyMaximumDateTime();
    Date get_PropertyMinimumDateTime();
}
