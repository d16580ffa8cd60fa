/*
 * Response wrapper whose data is a list of BeanAppFeedbackRefund items; other behaviour comes from
 * BaseResponse.
 */
package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanAppFeedbackRefund;

import java.util.ArrayList;

public class GetFeedbackRefundResponse extends BaseResponse {
    private ArrayList<BeanAppFeedbackRefund> data;

    public ArrayList<BeanAppFeedbackRefund> getData() {
        return data;
    }

    public void setData(ArrayList<BeanAppFeedbackRefund> data) {
        this.data = data;
    }
}
