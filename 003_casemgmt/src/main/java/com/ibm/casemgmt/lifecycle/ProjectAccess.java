package com.ibm.casemgmt.lifecycle;

import com.ibm.casemgmt.intgimpl.messages.CaseMgmtLogger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One member of a project area (a user or group, by distinguished name) with its read, write and
 * administration rights on the project.
 */
public class ProjectAccess
{
    private static final Log logger = LogFactory.getLog(ProjectAccess.class);

    private final String member;
    private final Constants.MemberType memberType;
    private final boolean read;
    private final boolean write;
    private final boolean admin;

    public ProjectAccess(String member, Constants.MemberType memberType, boolean read, boolean write, boolean admin)
    {
        this.member = member;
        this.memberType = memberType;
        this.read = read;
        this.write = write;
        this.admin = admin;
    }

    public String getMember()
    {
        return member;
    }

    public Constants.MemberType getMemberType()
    {
        return memberType;
    }

    public boolean isRead()
    {
        return read;
    }

    public boolean isWrite()
    {
        return write;
    }

    public boolean isAdmin()
    {
        return admin;
    }

    /**
     * Writes the member to the trace log, as ProjectInfo.toString does for its lists.
     */
    @Override
    public String toString()
    {
        String text = "member = " + member + ", type = " + memberType + ", read = " + read + ", write = " + write + ", admin = " + admin;
        CaseMgmtLogger.trace(logger, "\t" + text);
        return text;
    }
}
