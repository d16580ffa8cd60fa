/*
 * Plays a one-shot animation while BankUpdateController checks for new questions, and reports
 * progress through OnUpdateAnimListener. startAnim shows the view, sets the status text, switches
 * to a second text after 960 ms and plays the GIF once, hiding the view when it ends. If the
 * controller reports new questions, the view hides and a DialogUpdateDB offers the update.
 * DefaultPreferences.setHomeGetDBAnimTime is recorded only after a successful update or when there
 * is nothing new.
 */
package com.jk.module.base.module.main.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jk.module.base.R;
import com.jk.module.base.controller.BankUpdateController;
import com.jk.module.base.module.bank.DialogUpdateDB;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.http.response.GetBankNewCountResponse;
import com.jk.module.library.model.BeanStaticParam;

import java.util.ArrayList;

public class ViewHomeUpdateAnim extends ConstraintLayout {
    private final AppCompatImageView img_update_db_anim;
    private final AppCompatTextView tv_update_db_title, tv_update_db_desc;
    /**
     * Fetched from BankUpdateController.getInstance on the first startAnim and reused on every
     * later call.
     */
    private BankUpdateController mBankUpdateController;
    /**
     * Optional; each use below checks it for null, so the view works without one.
     */
    private OnUpdateAnimListener onUpdateAnimListener;

    public ViewHomeUpdateAnim(Context context) {
        this(context, null);
    }

    public ViewHomeUpdateAnim(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewHomeUpdateAnim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.view_home_update_anim, this);
        img_update_db_anim = findViewById(R.id.img_update_db_anim);
        tv_update_db_title = findViewById(R.id.tv_update_db_title);
        tv_update_db_desc = findViewById(R.id.tv_update_db_desc);
    }

    public void setOnUpdateAnimListener(OnUpdateAnimListener onUpdateAnimListener) {
        this.onUpdateAnimListener = onUpdateAnimListener;
    }

    public void startAnim() {
        if (mBankUpdateController == null) {
            mBankUpdateController = BankUpdateController.getInstance();
        }
        setVisibility(View.VISIBLE);
        tv_update_db_title.setText("正在连接" + LearnPreferences.getCityChoose() + "交通管理官方题库");
        tv_update_db_desc.setText("实时更新官方题库，请稍后...");
        // The second status text is applied only if the image view is still visible after 960 ms.
        postDelayed(() -> {
            if (img_update_db_anim.getVisibility() == View.VISIBLE) {
                tv_update_db_title.setText(LearnPreferences.getCityChoose() + "交通管理最新题库比对中");
                tv_update_db_desc.setText("实时更新官方题库，请稍后...");
            }
        }, 960);
        // The GIF is decoded center-cropped at a fixed 1125×255 size. Both callbacks return false,
        // so Glide still handles failure and display itself.
        Glide.with(img_update_db_anim.getContext())
                .load(R.mipmap.home_update_db_anim)
                .apply(new RequestOptions())
                .centerCrop()
                .override(1125, 255)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The cast assumes the resource decodes as a GIF. With setLoopCount(1) it
                        // plays once, so onAnimationEnd fires a single time.
                        final GifDrawable gif = (GifDrawable) resource;
                        gif.setLoopCount(1);
                        gif.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationStart(Drawable drawable) {
                                super.onAnimationStart(drawable);
                            }

                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                super.onAnimationEnd(drawable);
                                // Unregistering removes this callback from the GifDrawable after
                                // that end, and hiding the view is posted through the view's
                                // handler.
                                gif.unregisterAnimationCallback(this);
                                getHandler().post(() -> setVisibility(View.GONE));
                                if (onUpdateAnimListener != null) {
                                    onUpdateAnimListener.onAnimEnd();
                                }
                            }
                        });
                        return false;
                    }
                }).into(img_update_db_anim);

        // The listener is set again on every startAnim, before start is called, so results from
        // this check reach the current callbacks.
        mBankUpdateController.setBankCheckListener(new BankUpdateController.IBankCheckListener() {
            @Override
            public void onNewSucc(String createTime, ArrayList<GetBankNewCountResponse.BeanResult> result) {
                // hasNewQuestion is called right away on the callback's thread. The view and
                // dialog work below is posted to the main thread.
                if (onUpdateAnimListener != null) {
                    onUpdateAnimListener.hasNewQuestion();
                }
                // View changes and the dialog are posted through this view so they run on the
                // main thread, whatever thread the callback arrives on.
                post(() -> {
                    setVisibility(View.GONE);
                    DialogUpdateDB dialog = new DialogUpdateDB(getContext(), createTime);
                    dialog.setUpdateTips(result);
                    // Only a successful update records the time and calls onUpdateOver. A failed
                    // or dismissed update leaves both untouched.
                    dialog.setUpdateDBListener(isSuccess -> {
                        if (isSuccess) {
                            DefaultPreferences.setHomeGetDBAnimTime();
                            if (onUpdateAnimListener != null) {
                                onUpdateAnimListener.onUpdateOver();
                            }
                        }
                    });
                    dialog.show();
                });
            }

            @Override
            public void onNewEmpty() {
                // With no new questions the time is recorded as well, but no listener method is
                // called. onNewError records nothing.
                DefaultPreferences.setHomeGetDBAnimTime();
            }

            @Override
            public void onNewError(String msg) {
            }
        });
        // The flag passed to start is exactly the value of BeanStaticParam.isCheckBankTipsAdd().
        if (BeanStaticParam.isCheckBankTipsAdd()) {
            mBankUpdateController.start(true);
        } else {
            mBankUpdateController.start(false);
        }
    }

    /**
     * The host gets three events: onAnimEnd when the GIF finishes, hasNewQuestion when new
     * questions are found, and onUpdateOver after a successful update.
     */
    public interface OnUpdateAnimListener {
        void onAnimEnd();

        void hasNewQuestion();

        void onUpdateOver();
    }
}
