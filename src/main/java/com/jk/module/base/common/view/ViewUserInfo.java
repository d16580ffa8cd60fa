/*
 * Profile header showing the avatar, user name, a description line and an optional refresh button.
 * A tap on the avatar or the name opens the login dialog when UserPreferences reports no login,
 * otherwise calls the matching listener, and otherwise opens the personal-info page. The refresh
 * button calls getUserInfo, which fetches the profile in the background and stores it in
 * UserPreferences. It then posts DataSynEvent codes when stored values changed, notifies
 * OnRefreshListener and calls refresh to redraw from the stored data.
 */
package com.jk.module.base.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.base.common.DataSynEvent;
import com.jk.module.base.module.login.LoginWeixinDialog;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.http.ApiBase;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.http.response.UserInfoResponse;
import com.jk.module.library.model.BeanUserInfo;
import com.jk.module.library.ui.ViewAvatar;

/**
 * Description:用户信息
 */
public class ViewUserInfo extends ConstraintLayout {
    public interface OnRefreshListener {
        void refresh();
    }

    public interface OnClickHeadListener {
        void onClick();
    }

    public interface OnClickLayoutNameListener {
        void onClick();
    }

    private final ViewAvatar ic_head;
    private final AppCompatTextView tv_name, tv_name_tips;
    private final AppCompatImageButton btn_refresh;
    /**
     * Stays false unless set from XML, so a view built without attrs never shows the refresh
     * button; from XML it defaults to true.
     */
    private boolean isShowRefreshBtn;
    private OnClickHeadListener onClickHeadListener;
    private OnClickLayoutNameListener onClickLayoutNameListener;
    private OnRefreshListener mOnRefreshListener;

    public ViewUserInfo(Context context) {
        this(context, null);
    }

    public ViewUserInfo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewUserInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_user_info, this);
        ic_head = findViewById(R.id.ic_head);
        tv_name = findViewById(R.id.tv_name);
        tv_name_tips = findViewById(R.id.tv_name_tips);
        btn_refresh = findViewById(R.id.btn_refresh);
        View layout_name = findViewById(R.id.layout_name);

        // Pixel size applied to both the avatar's width and height at the end of the constructor.
        // It defaults to 60dp, converted by getDefaultHeadSizePixels.
        float headSize;

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ViewUserInfo);

            Resources res = getResources();
            // getDimension already returns pixels, which is why setNameSize and setTextDescSize
            // use COMPLEX_UNIT_PX rather than scaling the value again.
            setNameSize(typedArray.getDimension(R.styleable.ViewUserInfo_vui_name_textSize, res.getDimension(R.dimen.text_size_18)));
            setTextDescSize(typedArray.getDimension(R.styleable.ViewUserInfo_vui_desc_textSize, res.getDimension(R.dimen.text_size_12)));
            //内部字体颜色
            setNameTextColor(typedArray.getColor(R.styleable.ViewUserInfo_vui_name_textColor, res.getColor(R.color.text_333, null)));
            setNameTipsTextColor(typedArray.getColor(R.styleable.ViewUserInfo_vui_desc_textColor, res.getColor(R.color.text_999, null)));
            isShowRefreshBtn = typedArray.getBoolean(R.styleable.ViewUserInfo_vui_show_refresh, true);

            headSize = typedArray.getDimension(R.styleable.ViewUserInfo_vui_head_size, getDefaultHeadSizePixels());

            typedArray.recycle();
        } else {
            headSize = getDefaultHeadSizePixels();
        }

        // Login is checked first, so only a logged-in user reaches the listeners or the default
        // page.
        ic_head.setOnClickListener(v -> {
            if (UserPreferences.isUnLogin()) {
                LoginWeixinDialog.start();
            } else if (onClickHeadListener != null) {
                onClickHeadListener.onClick();
            } else {
                CommLayoutActivityBase.start(EnumLayoutType.USER_INFO, "个人中心");//直接跳转到个人信息
            }
        });
        // Follows the same rules as the avatar tap, with its own listener.
        layout_name.setOnClickListener(v -> {
            if (UserPreferences.isUnLogin()) {
                LoginWeixinDialog.start();
            } else if (onClickLayoutNameListener != null) {
                onClickLayoutNameListener.onClick();
            } else {
                CommLayoutActivityBase.start(EnumLayoutType.USER_INFO, "个人中心");
            }
        });

        // Visibility here reflects only the XML flag; refresh later also hides the button while
        // the user is logged out.
        btn_refresh.setVisibility(isShowRefreshBtn ? VISIBLE : GONE);
        btn_refresh.setOnClickListener(v -> {
            if (UserPreferences.isUnLogin()) {
                LoginWeixinDialog.start();
                return;
            }
            getUserInfo();
        });
        // This changes the inflated layout params directly, so ic_head must already have params
        // from the layout. Example: on a 3.0-density screen the 60dp default becomes 180px.
        ic_head.getLayoutParams().width = ic_head.getLayoutParams().height = (int) headSize;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;
    }

    public void setOnClickHeadListener(OnClickHeadListener onClickHeadListener) {
        this.onClickHeadListener = onClickHeadListener;
    }

    public void setOnClickLayoutNameListener(OnClickLayoutNameListener listener) {
        this.onClickLayoutNameListener = listener;
    }


    public void refresh() {
        ic_head.show();
        showName();
        // The button appears only when a user is logged in and the XML flag allows it.
        if (UserPreferences.isUnLogin() || !isShowRefreshBtn) {
            btn_refresh.setVisibility(GONE);
        } else {
            btn_refresh.setVisibility(VISIBLE);
        }
        String text = tv_name_tips.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            // Only a description that already starts with the membership-expiry prefix is
            // rewritten with the current date from UserPreferences. Callers must set such text
            // first, and any other description is left as it is.
            if (text.startsWith("会员有效期")) {
                setTextDesc("会员有效期：" + UserPreferences.getNiuBiDate());
            }
        }
    }

    public AppCompatTextView getTextViewName() {
        return tv_name;
    }

    public AppCompatTextView getTextViewNameTips() {
        return tv_name_tips;
    }

    public void setNameTextColor(int color) {
        tv_name.setTextColor(color);
    }

    public void setNameTipsTextColor(int color) {
        tv_name_tips.setTextColor(color);
    }

    public void setName(String name) {
        tv_name.setText(name);
    }

    public void showName() {
        UserPreferences.showName(tv_name);
    }

    public void setTextDesc(String desc) {
        tv_name_tips.setText(Common.doNullStr(desc));
    }

    public String getTextDesc() {
        return tv_name_tips.getText().toString();
    }

    public void setNameSize(float size) {
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextDescSize(float size) {
        tv_name_tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Description:获取用户信息
     */
    public void getUserInfo() {
        // The spin animation is cleared in both onSuccess and onFailure, so it stops whatever the
        // outcome of the request.
        btn_refresh.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pl_rotate));
        AsyncTaskManager.getInstance(BaseApp.getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return ApiBase.getUserInfo();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                btn_refresh.clearAnimation();
                UserInfoResponse response = (UserInfoResponse) result;
                // An unsuccessful response only stops the animation and leaves stored data and the
                // view unchanged.
                if (response.isSucc()) {
                    // The old membership date and coach id are read before setUserInfo and
                    // setNiuBi overwrite them, so the comparisons below can detect a change.
                    String niuBiValidDate = UserPreferences.getNiuBiValidDate();
                    String coachId = UserPreferences.getCoachId();
                    BeanUserInfo userInfo = response.getData().getUserInfo();
                    UserPreferences.setUserInfo(userInfo);
                    String niuBiValidNewDate = UserPreferences.setNiuBi(userInfo.getId_(), response.getData().getUserNiubi());

                    // Each event is sent only when its value changed: a new membership date sends
                    // 130 and a new coach id sends 134, so unchanged data posts nothing.
                    if (!TextUtils.equals(niuBiValidDate, niuBiValidNewDate)) {
                        DataSynEvent.send(130);
                    }
                    if (!TextUtils.equals(coachId, userInfo.getCoachId())) {
                        DataSynEvent.send(134);
                    }
                    // The listener runs before refresh, so at that moment this header still shows
                    // the old name and description.
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.refresh();//回调刷新
                    }
                    refresh();
                }
            }

            @Override
            public void onFailure(int requestCode, int errorCode, Object errorMsg) {
                btn_refresh.clearAnimation();
            }
        });
    }

    private int getDefaultHeadSizePixels() {
        // Converts 60dp to pixels with the display metrics and truncates any fraction, for example
        // 60 * 2.75 = 165.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getContext().getResources().getDisplayMetrics());
    }
}
