/*
 * Keeps the chosen approvers for each form type in memory, one mutable list per type in a
 * process-wide singleton. It also stores them per logged-in member in the shenpiren table.
 * getChoiseIds with init true refills the existing list in place from the table, so every holder
 * of that list sees the change. saveToDB replaces the stored rows for the member and type with the
 * current list.
 */
package com.talvatec.cnlife.shenpi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.BuMenListBean;
import com.talvatec.cnlife.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 各审批表单选中的审批人，按表单类型（1请假 2报销 3出差 4物品领用 5通用）分开保存。
 * 表单、审批人适配器和选择审批人界面共用同一个列表。
 */
public class AddCurrentIds {

    private static AddCurrentIds instance;
    /**
     * Keyed by form type. A list is created lazily and never replaced, so references handed out
     * stay valid.
     */
    private final SparseArray<List<BuMenListBean.MemberBean>> choises = new SparseArray<List<BuMenListBean.MemberBean>>();

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized AddCurrentIds getI() {
        if (instance == null) {
            instance = new AddCurrentIds();
        }
        return instance;
    }

    /**
     * @param init true：表单打开时，换成上次保存的审批人；false：取当前选中的审批人
     */
    public List<BuMenListBean.MemberBean> getChoiseIds(int type, boolean init) {
        List<BuMenListBean.MemberBean> list = choises.get(type);
        if (list == null) {
            list = new ArrayList<BuMenListBean.MemberBean>();
            choises.put(type, list);
        }
        if (init) {
            // Clears and refills the same list object rather than swapping in a new one.
            list.clear();
            Cursor c = getDB().query("shenpiren", null, "userid=? and type=?",
                    new String[]{SPUtils.getMemId(), String.valueOf(type)}, null, null, "rowid");
            while (c.moveToNext()) {
                BuMenListBean.MemberBean m = new BuMenListBean.MemberBean();
                m.setMemberId(c.getInt(c.getColumnIndex("memberId")));
                m.setMemberNm(c.getString(c.getColumnIndex("memberNm")));
                m.setMemberHead(c.getString(c.getColumnIndex("memberHead")));
                list.add(m);
            }
            c.close();
        }
        return list;
    }

    /** 保存当前选中的审批人，下次打开该类表单时带出 */
    public void saveToDB(int type) {
        SQLiteDatabase db = getDB();
        String[] args = new String[]{SPUtils.getMemId(), String.valueOf(type)};
        // Deletes this member's rows for the type before inserting, so a save replaces the stored
        // set rather than adding to it.
        db.delete("shenpiren", "userid=? and type=?", args);
        // For a type never opened, this creates an empty list, so saving just deletes the stored
        // rows.
        for (BuMenListBean.MemberBean m : getChoiseIds(type, false)) {
            ContentValues v = new ContentValues();
            v.put("userid", args[0]);
            v.put("type", type);
            v.put("memberId", m.getMemberId());
            v.put("memberNm", m.getMemberNm());
            v.put("memberHead", m.getMemberHead());
            db.insert("shenpiren", null, v);
        }
    }

    private SQLiteDatabase getDB() {
        SQLiteDatabase db = CloudLifeApplication.getDB();
        // Creates the table if it is missing on every access, so the first query or save works on
        // a fresh database.
        db.execSQL("create table if not exists shenpiren (userid text, type integer, memberId integer,"
                + " memberNm text, memberHead text)");
        return db;
    }
}
