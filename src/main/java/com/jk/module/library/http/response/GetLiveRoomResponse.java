/*
 * Response wrapper whose data is a list of BeanLiveRoom items; other behaviour comes from
 * BaseResponse.
 */
package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanLiveRoom;

import java.util.ArrayList;

public class GetLiveRoomResponse extends BaseResponse {
    private ArrayList<BeanLiveRoom> data;

    public ArrayList<BeanLiveRoom> getData() {
        return data;
    }

    public void setData(ArrayList<BeanLiveRoom> data) {
        this.data = data;
    }
}
