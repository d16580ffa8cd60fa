/*
 * Response wrapper whose data is a list of BeanResult entries, each a dated count.
 */
package com.jk.module.library.http.response;

import java.util.ArrayList;

public class GetBankNewCountResponse extends BaseResponse {
    private ArrayList<BeanResult> data;

    public ArrayList<BeanResult> getData() {
        return data;
    }

    public void setData(ArrayList<BeanResult> data) {
        this.data = data;
    }

    /**
     * Pairs a createTime string with an int count_; count_ reads 0 until it is set.
     */
    public static class BeanResult {
        private String createTime;
        private int count_;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getCount_() {
            return count_;
        }

        public void setCount_(int count_) {
            this.count_ = count_;
        }
    }
}
