// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

import com.filenet.api.collection.VersionableSet;
import com.filenet.api.constants.ReservationType;
import com.filenet.api.property.Properties;
import com.filenet.api.util.Id;

public interface VersionSeries extends IndependentlyPersistableObject, RepositoryObject
{
    void checkout(ReservationType type, Id reservationId, String reservationClass, Properties reservationProperties);
    Versionable get_CurrentVersion();
    Versionable get_ReleasedVersion();
    IndependentObject get_Reservation();
    Boolean get_IsReserved();
    VersionableSet get_Versions();
}
