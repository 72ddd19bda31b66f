// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import java.util.Date;

public interface PropertyTemplateDateTime extends PropertyTemplate
{
    Date get_PropertyDefaultDateTime();
    void set_PropertyDefaultDateTime(Date value);
    Date get_PropertyMaximumDateTime();
    Date get_PropertyMinimumDateTime();
}
