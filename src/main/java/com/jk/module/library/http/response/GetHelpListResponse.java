/*
 * Response wrapper whose data is a list of BeanAppHelp items; other behaviour comes from
 * BaseResponse.
 */
package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanAppHelp;

import java.util.ArrayList;

public class GetHelpListResponse extends BaseResponse {
    private ArrayList<BeanAppHelp> data;

    public ArrayList<BeanAppHelp> getData() {
        return data;
    }

    public void setData(ArrayList<BeanAppHelp> data) {
        this.data = data;
    }
}
