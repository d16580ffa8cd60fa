/*
 * A required-input dialog whose text field is set up for one kind of number. setShowType sets the
 * title, the characters accepted and the length limit, then returns the dialog so calls can chain.
 * PHONE caps input at 11 characters, and any other type takes the ID-card branch.
 */
package com.welrotro.pldialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;

/**
 * 号码输入框：phone number or ID card number, set with setShowType.
 */
public class PLDialogInputNum extends PLDialogInput {

    public enum TYPE {
        PHONE, IDCARD
    }

    public PLDialogInputNum(Context context) {
        super(context);
        setMustInput(true);
    }

    public PLDialogInputNum setShowType(TYPE type) {
        if (type == TYPE.PHONE) {
            setTitle("请输入手机号码");
            getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
            getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else {
            setTitle("请输入身份证号码");
            // 18 characters, the last may be X.
            getEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
            // AllCaps turns a typed x into X. setFilters replaces the whole filter list, so the
            // length limit has to be given again here.
            getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), new InputFilter.AllCaps()});
        }
        return this;
    }
}
