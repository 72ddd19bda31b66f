// Stand-in for the content repository's Java API (com.filenet.api): in-memory, no server.
package com.filenet.api.core;

import com.filenet.api.collection.FolderSet;
import com.filenet.api.constants.AutoClassify;
import com.filenet.api.constants.CheckinType;
import com.filenet.api.constants.LifecycleChangeFlags;
import com.filenet.api.constants.ReservationType;
import com.filenet.api.constants.VersionStatus;
import com.filenet.api.property.Properties;
import com.filenet.api.util.Id;

public interface Versionable extends Containable
{
    FolderSet get_FoldersFiledIn();
    VersionSeries get_VersionSeries();
    void checkin(AutoClassify autoClassify, CheckinType checkinType);
    void checkout(ReservationType type, Id reservationId, String reservationClass, Properties reservationProperties);
    IndependentlyPersistableObject cancelCheckout();
    IndependentObject get_Reservation();
    Versionable get_CurrentVersion();
    Versionable get_ReleasedVersion();
    Boolean get_IsCurrentVersion();
    Boolean get_IsReserved();
    Integer get_MajorVersionNumber();
    Integer get_MinorVersionNumber();
    VersionStatus get_VersionStatus();
    void changeState(LifecycleChangeFlags lifecycleChangeFlags);
}
