/*
 * Holds the details of one process application used during deployment: its connection info,
 * application name and acronym, and snapshot name and ID. The constructor checks them once. All
 * fields are final, so each getter returns the value given to the constructor.
 */
package com.ibm.casemgmt.intgimpl.deploy.handlers;

import com.ibm.casemgmt.onebpm.OneBPMConnectionInfo;

public final class OneBPMContext {
  private final OneBPMConnectionInfo connectionInfo;
  private final String appName;
  private final String appAcronym;
  private final String snapshotName;
  private final String snapshotId;
  
  /**
   * Constructor.
   * 
   * @param connectionInfo
   * @param appName
   * @param appAcronym
   * @param snapshotName
   * @param snapshotId
   */
  public OneBPMContext(
      OneBPMConnectionInfo connectionInfo,
      String appName,
      String appAcronym,
      String snapshotName,
      String snapshotId)
  {
    // The connection info must be non-null, and the name, acronym and snapshot ID must be non-null
    // and non-empty; otherwise an IllegalArgumentException with no message is thrown. The snapshot
    // name is not checked and may be null or empty.
    if (  (connectionInfo == null)
       || (appName == null) || (appName.length() == 0)
       || (appAcronym == null) || (appAcronym.length() == 0)
       || (snapshotId == null) || (snapshotId.length() == 0)
       )
    {
      throw new IllegalArgumentException(); 
    }
    
    this.connectionInfo = connectionInfo;
    this.appName = appName;
    this.appAcronym = appAcronym;
    this.snapshotName = snapshotName;
    this.snapshotId = snapshotId;
  }


  public OneBPMConnectionInfo getConnectionInfo() {
    return connectionInfo;
  }


  public String getApplicationName() {
    return appName;
  }


  public String getApplicationAcronym() {
    return appAcronym;
  }


  public String getSnapshotName() {
    return snapshotName;
  }


  public String getSnapshotId() {
    return snapshotId;
  }
}
