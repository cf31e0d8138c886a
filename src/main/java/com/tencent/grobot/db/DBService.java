/*
 * Single entry point that forwards message and DM storage calls to three table objects sharing the
 * AnswerHelper database. Message nodes go to AnswerTable, DM records keyed by account and root id
 * go to DMInfoTable, and the per-account enable record goes to DMEnableTable.
 */
package com.tencent.grobot.db;

import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.core.IService;
import com.tencent.grobot.dm.DMStoreEnableInfo;
import com.tencent.grobot.dm.DMStoreInfo;

import java.util.ArrayList;
import java.util.List;

public class DBService implements IService {
    /**
     * These fields are package-visible. Each method recreates its table if the field has been set
     * to null, so calls are never made on a null table.
     */
    AnswerTable answerTable = new AnswerTable();
    DMInfoTable dmInfoTable = new DMInfoTable();
    DMEnableTable dmEnableTable = new DMEnableTable();

    /**
     * The value returned by the table's save is dropped.
     */
    public void saveDatasToDB(String accountId, List<BaseNode> nodeList) {
        if (this.answerTable == null) {
            this.answerTable = new AnswerTable();
        }
        this.answerTable.saveDatasToDB(accountId, nodeList);
    }

    public ArrayList<BaseNode> getDatasFromDB(int currIndex, int max, String accountId, long currTime) {
        if (this.answerTable == null) {
            this.answerTable = new AnswerTable();
        }
        return this.answerTable.getDatasFromDB(currIndex, max, accountId, currTime);
    }

    public int update(String key, String column, String value) {
        if (this.answerTable == null) {
            this.answerTable = new AnswerTable();
        }
        return this.answerTable.update(key, column, value);
    }

    public int delete(String key) {
        if (this.answerTable == null) {
            this.answerTable = new AnswerTable();
        }
        return this.answerTable.delete(key);
    }

    /**
     * Always adds a new row; updateDMInfo is the way to rewrite an existing account and root id
     * pair.
     */
    public void saveDMInfo(String accountId, String rootId, DMStoreInfo info) {
        if (this.dmInfoTable == null) {
            this.dmInfoTable = new DMInfoTable();
        }
        this.dmInfoTable.saveDataToDB(accountId, rootId, info);
    }

    /**
     * Changes nothing when no row has this account and root id; it does not insert.
     */
    public void updateDMInfo(String accountId, String rootId, DMStoreInfo info) {
        if (this.dmInfoTable == null) {
            this.dmInfoTable = new DMInfoTable();
        }
        this.dmInfoTable.updateDataToDB(accountId, rootId, info);
    }

    public ArrayList<DMStoreInfo> getDMInfosFromDB(String accountId) {
        if (this.dmInfoTable == null) {
            this.dmInfoTable = new DMInfoTable();
        }
        return this.dmInfoTable.getDMStoreInfosFromDB(accountId);
    }

    public void saveDMEnableInfo(String accountId, DMStoreEnableInfo info) {
        if (this.dmEnableTable == null) {
            this.dmEnableTable = new DMEnableTable();
        }
        this.dmEnableTable.saveDataToDB(accountId, info);
    }

    /**
     * Returns a default object when the account has no stored row.
     */
    public DMStoreEnableInfo getDMEnableInfo(String accountId) {
        if (this.dmEnableTable == null) {
            this.dmEnableTable = new DMEnableTable();
        }
        return this.dmEnableTable.getDMStoreEnableInfoFromDB(accountId);
    }
}
