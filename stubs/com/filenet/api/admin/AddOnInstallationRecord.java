// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.admin;

import com.filenet.api.constants.InstallationStatus;
import com.filenet.api.core.DependentObject;

public interface AddOnInstallationRecord extends DependentObject
{
    AddOn get_AddOn();
    InstallationStatus get_InstallationStatus();
}
