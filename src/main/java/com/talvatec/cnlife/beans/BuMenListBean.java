/*
 * Response for a department list. state and msg report the outcome, and bumenList holds the
 * departments, each with an id, a name and its members. The nested classes are static, so
 * deserialisation can build them without an outer instance.
 */
package com.talvatec.cnlife.beans;

import java.util.List;

/**
 * 公司的部门及各部门的成员（queryMemlist 的返回）
 */
public class BuMenListBean {

    /**
     * Success flag of the request, false by default; msg travels with it.
     */
    private boolean state;
    private String msg;
    private List<BuMenBean> bumenList;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<BuMenBean> getBumenList() {
        return bumenList;
    }

    public void setBumenList(List<BuMenBean> bumenList) {
        this.bumenList = bumenList;
    }

    /** 部门 */
    public static class BuMenBean {
        /**
         * Numeric department id; bumenNm is the display name.
         */
        private int bumenId;
        private String bumenNm;
        /**
         * May be null for a department whose member list is absent from the response.
         */
        private List<MemberBean> memberList;

        public int getBumenId() {
            return bumenId;
        }

        public void setBumenId(int bumenId) {
            this.bumenId = bumenId;
        }

        public String getBumenNm() {
            return bumenNm;
        }

        public void setBumenNm(String bumenNm) {
            this.bumenNm = bumenNm;
        }

        public List<MemberBean> getMemberList() {
            return memberList;
        }

        public void setMemberList(List<MemberBean> memberList) {
            this.memberList = memberList;
        }
    }

    /** 成员 */
    public static class MemberBean {
        /**
         * memberHead holds the head image reference as a string; nothing here loads it.
         */
        private int memberId;
        private String memberNm;
        private String memberHead;

        public int getMemberId() {
            return memberId;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public String getMemberNm() {
            return memberNm;
        }

        public void setMemberNm(String memberNm) {
            this.memberNm = memberNm;
        }

        public String getMemberHead() {
            return memberHead;
        }

        public void setMemberHead(String memberHead) {
            this.memberHead = memberHead;
        }
    }
}
