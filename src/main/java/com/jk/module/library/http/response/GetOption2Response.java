/*
 * Response wrapper whose data is one BeanResult bundling static options, user info and a userNiubi
 * list. A single response thus carries what GetOptionResponse and UserInfoResponse carry
 * separately.
 */
package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanStaticParam;
import com.jk.module.library.model.BeanUserInfo;
import com.jk.module.library.model.BeanUserNiubi;

import java.io.Serializable;
import java.util.ArrayList;

public class GetOption2Response extends BaseResponse {
    private BeanResult data;

    public BeanResult getData() {
        return data;
    }

    public void setData(BeanResult data) {
        this.data = data;
    }

    /**
     * Serializable group of three independent fields set one by one; each stays null when it is
     * not set.
     */
    public static class BeanResult implements Serializable {
        private BeanStaticParam options;
        private BeanUserInfo userInfo;
        private ArrayList<BeanUserNiubi> userNiubi;

        public BeanStaticParam getOptions() {
            return options;
        }

        public void setOptions(BeanStaticParam options) {
            this.options = options;
        }

        public BeanUserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(BeanUserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public ArrayList<BeanUserNiubi> getUserNiubi() {
            return userNiubi;
        }

        public void setUserNiubi(ArrayList<BeanUserNiubi> userNiubi) {
            this.userNiubi = userNiubi;
        }
    }
}
