package com.talvatec.cnlife.beans;

import java.util.List;

/**
 * 我审批的（queryMyCheck 的返回）
 */
public class ShenPiIShenPiBean {

    private boolean state;
    private int total;
    private String msg;
    private List<ShenPiIShenPiItemBean> checkAuditList;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ShenPiIShenPiItemBean> getCheckAuditList() {
        return checkAuditList;
    }

    public void setCheckAuditList(List<ShenPiIShenPiItemBean> checkAuditList) {
        this.checkAuditList = checkAuditList;
    }

    public static class ShenPiIShenPiItemBean {
        private String auditNo;
        /** 1请假 2报销 3出差 4物品领用 5通用审批 */
        private String auditTp;
        private String memberNm;
        private String isOver;
        private String checkNm;
        private String checkTime;
        private String memberHead;

        public String getAuditNo() {
            return auditNo;
        }

        public void setAuditNo(String auditNo) {
            this.auditNo = auditNo;
        }

        public String getAuditTp() {
            return auditTp;
        }

        public void setAuditTp(String auditTp) {
            this.auditTp = auditTp;
        }

        public String getMemberNm() {
            return memberNm;
        }

        public void setMemberNm(String memberNm) {
            this.memberNm = memberNm;
        }

        public String getIsOver() {
            return isOver;
        }

        public void setIsOver(String isOver) {
            this.isOver = isOver;
        }

        public String getCheckNm() {
            return checkNm;
        }

        public void setCheckNm(String checkNm) {
            this.checkNm = checkNm;
        }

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
