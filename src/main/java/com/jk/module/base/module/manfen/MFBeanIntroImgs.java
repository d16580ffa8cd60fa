/*
 * Holds the intro-image list parsed from a JSON file: each entry carries an aspect-ratio string
 * and a relative image path. getImageFull joins that path to the OSS base path from BaseAction,
 * and MFIntroFragment uses these values to lay out and load the images.
 */
package com.jk.module.base.module.manfen;

import com.jk.module.library.http.BaseAction;

import java.util.ArrayList;

/**
 * 满分，新手引导页面的图片信息
 */
public class MFBeanIntroImgs {

    private ArrayList<BeanResult> data;

    public ArrayList<BeanResult> getData() {
        return data;
    }

    public void setData(ArrayList<BeanResult> data) {
        this.data = data;
    }

    public static class BeanResult {

        private String ratio_;
        private String img_;

        public String getRatio_() {
            return ratio_;
        }

        public void setRatio_(String ratio_) {
            this.ratio_ = ratio_;
        }

        public String getImg_() {
            return img_;
        }

        public void setImg_(String img_) {
            this.img_ = img_;
        }

        /**
         * Joins the OSS base and img_ with no separator added, so img_ must already be relative to
         * that base; a null img_ yields a string ending in "null".
         */
        public String getImageFull() {
            return BaseAction.getOSSPath() + img_;
        }

    }

}
