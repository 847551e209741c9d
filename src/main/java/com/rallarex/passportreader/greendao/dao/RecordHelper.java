/*
 * Static wrappers over the record DAO, fetched from the application singleton on each call, to
 * clear, insert or load all RecordEntity rows; nothing is cached here.
 */
package com.rallarex.passportreader.greendao.dao;

import com.rallarex.passportreader.MyApplication;
import com.rallarex.passportreader.greendao.entity.RecordEntity;

import java.util.List;

public class RecordHelper {

    /**
     * Clears every stored record, selected or not.
     */
    public static void deleteAll() {
        MyApplication.getInstance().getRecordDao().deleteAll();
    }

    public static void insert(RecordEntity recordEntity) {
        // Wraps the one entity in an array to use the transactional batch insert.
        MyApplication.getInstance().getRecordDao().insertInTx(new RecordEntity[]{recordEntity});
    }


    public static List<RecordEntity> loadAll() {

        List<RecordEntity> dataBean = MyApplication.getInstance().getRecordDao().loadAll();
        return dataBean;
    }

}
