/*
 * Holds the list of approvals the user launched, with state, total and msg around it. Each
 * ShenPiIsendItemBean carries an audit number, a type code, the applicant and checker names, a
 * status code and a time, all as Strings.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

/**
 * 我发起的审批（queryMyAudit 的返回）
 */
public class ShenPiIsendBean {

    private boolean state;
    /**
     * Defaults to 0 when missing; nothing here checks it against the size of auditList.
     */
    private int total;
    private String msg;
    /**
     * Null when the reply has no auditList key, so guard before iterating.
     */
    private List<ShenPiIsendItemBean> auditList;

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

    public List<ShenPiIsendItemBean> getAuditList() {
        return auditList;
    }

    public void setAuditList(List<ShenPiIsendItemBean> auditList) {
        this.auditList = auditList;
    }

    public static class ShenPiIsendItemBean {
        private String auditNo;
        /** 1请假 2报销 3出差 4物品领用 5通用审批 */
        private String auditTp;
        private String memberNm;
        /** 2等待审批，1-1同意，1-2拒绝，1-3撤销 */
        private String isOver;
        private String checkNm;
        private String stime;

        public String getAuditNo() {
            return auditNo;
        }

        public void setAuditNo(String auditNo) {
            this.auditNo = auditNo;
        }

        /**
         * Type codes are Strings, so compare them with "1".equals(...) and so on, not as ints.
         */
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

        /**
         * Codes such as "1-1" are not numbers, so match the whole string with equals; parsing
         * would throw.
         */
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

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }
    }
}
