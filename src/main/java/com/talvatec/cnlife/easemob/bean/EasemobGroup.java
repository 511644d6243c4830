/*
 * LitePal-persisted row linking a chat group id to the account stored in easeUid, plus a flag;
 * EaseMobHelp saves, updates and queries these rows to rebuild its list of groups that get no
 * notifications.
 */
package com.talvatec.cnlife.easemob.bean;

import org.litepal.crud.DataSupport;

public class EasemobGroup  extends DataSupport {
    private String easeUid;
    private String groupId;
    private boolean isUnBlock;

    public String getEaseUid() {
        return easeUid;
    }

    public void setEaseUid(String easeUid) {
        this.easeUid = easeUid;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isUnBlock() {
        return isUnBlock;
    }

    public void setIsUnBlock(boolean isUnBlock) {
        this.isUnBlock = isUnBlock;
    }
}
