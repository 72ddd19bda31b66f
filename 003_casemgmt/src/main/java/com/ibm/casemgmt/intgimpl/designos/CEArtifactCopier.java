package com.ibm.casemgmt.intgimpl.designos;

public class CEArtifactCopier {}

