package com.ck101.comics.data.object.retrun;

import java.util.List;

/**
 * Answer of api/user/task/remain: how many times each mission can still be done. Cached whole
 * under "config"/"remain".
 */
public class ObjUserMissionRemainReturn {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String task;
        private int remain_times;

        public String getTask() {
            return task;
        }

        public int getRemain_times() {
            return remain_times;
        }
    }
}
