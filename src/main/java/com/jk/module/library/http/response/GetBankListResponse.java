/*
 * Response wrapper whose data is a list of BeanLearn items; other behaviour comes from
 * BaseResponse.
 */
package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanLearn;

import java.util.ArrayList;

public class GetBankListResponse extends BaseResponse {
    private ArrayList<BeanLearn> data;

    public ArrayList<BeanLearn> getData() {
        return data;
    }

    public void setData(ArrayList<BeanLearn> data) {
        this.data = data;
    }
}
