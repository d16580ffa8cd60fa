/*
 * Response wrapper whose data is a BeanResult with user info and a userNiubi list, plus a helper
 * that turns the first qualifying list entry into a display name.
 */
package com.jk.module.library.http.response;

import com.jk.module.library.model.BeanUserInfo;
import com.jk.module.library.model.BeanUserNiubi;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoResponse extends BaseResponse implements Serializable {
    private BeanResult data;

    public BeanResult getData() {
        return data;
    }

    public void setData(BeanResult data) {
        this.data = data;
    }

    /**
     * Serializable holder for userInfo and userNiubi; both stay null until set.
     */
    public static class BeanResult implements Serializable {
        private BeanUserInfo userInfo;
        private ArrayList<BeanUserNiubi> userNiubi;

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

        public String getNiubiString() {//第一个有效会员的版本名称，没有则为null
            ArrayList<BeanUserNiubi> list = userNiubi;
            String ret = null;
            if (list != null && list.size() > 0) {
                for (BeanUserNiubi one : list) {
                    int type = one.getVip_type_();
                    // An entry qualifies only when enable_ is 1 and vip_type_ is 1, 11, 12 or 13,
                    // and the loop stops at the first match, so list order decides. For entries
                    // enable 0 with type 11, enable 1 with type 12, then enable 1 with type 1, the
                    // result is "超值版".
                    if (one.getEnable_() == 1 && (type == 1 || type == 11 || type == 12 || type == 13)) {
                        // Types 1 and 13 both map to "永久版"; only 11 and 12 get their own names.
                        String type1 = type == 11 ? "实惠版" : (type == 12 ? "超值版" : "永久版");
                        ret = type1;
                        break;
                    }
                }
            }
            return ret;
        }
    }
}
