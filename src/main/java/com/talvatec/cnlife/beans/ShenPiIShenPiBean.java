/*
 * Reuses the launched-approval reply's state, total and msg, but reads its rows from
 * checkAuditList, so the inherited auditList stays null unless the reply also has it.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

/**
 * 我审批的（queryMyCheck 的返回）：和我发起的一样，列表叫 checkAuditList，每条多了审批时间和发起人头像
 */
public class ShenPiIShenPiBean extends ShenPiIsendBean {

    private List<ShenPiIShenPiItemBean> checkAuditList;

    public List<ShenPiIShenPiItemBean> getCheckAuditList() {
        return checkAuditList;
    }

    public void setCheckAuditList(List<ShenPiIShenPiItemBean> checkAuditList) {
        this.checkAuditList = checkAuditList;
    }

    /**
     * Because it extends the base item, code written for launched items can read these as well,
     * with checkTime and memberHead as extras.
     */
    public static class ShenPiIShenPiItemBean extends ShenPiIsendItemBean {
        private String checkTime;
        private String memberHead;

        public String getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(String checkTime) {
            this.checkTime = checkTime;
        }

        public String getMemberHead() {
            return memberHead;
        }

        public void setMemberHead(String memberHead) {
            this.memberHead = memberHead;
        }
    }
}
