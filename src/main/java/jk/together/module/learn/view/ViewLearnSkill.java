/*
 * A compound view that shows a question's skill keyword, either openly or behind a lock panel.
 * Whether it is locked depends on a VIP-only flag, an experience flag, and whether the question id
 * is already in the free-use set kept by LearnPreferences. setContent must run before show,
 * because show and the audio button both read the bean that setContent stores. The audio button's
 * handler uses the lock panel's visibility, set by show, to decide between three actions: spending
 * a free use, opening the VIP dialog, or going straight to the play dialog. setTextSize and
 * refreshTheme only restyle the children and can be called independently of the others.
 */
package jk.together.module.learn.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.library.model.BeanLearn;

import jk.together.R;
import jk.together.common.DataSynEvent;
import jk.together.module.learn.LearnSkillPlayDialog;
import jk.together.module.member.OpenVipDialog;
import jk.together.storage.LearnPreferences;

import org.greenrobot.eventbus.EventBus;

public class ViewLearnSkill extends ConstraintLayout {
    public static final String TAG = "ViewLearnSkill";

    /**
     * Set only by setContent; read by show and by the audio button handler.
     */
    private BeanLearn beanLearn;

    private AppCompatTextView tv_content_skill;
    private AppCompatTextView tv_vip_only;
    private View layout_lock;
    private TextView tv_last_free_count;

    private AppCompatTextView tv_tips1;
    private AppCompatTextView tv_tips2;
    private AppCompatTextView tv_title;

    private View line_top;

    /**
     * Copied on every show call and handed to the play dialog when the audio button is pressed.
     */
    private boolean isExperience;

    private AppCompatImageView ic_lock;

    public ViewLearnSkill(@NonNull Context context) {
        super(context);
        init(null);
    }

    public ViewLearnSkill(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewLearnSkill(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        // The layout is attached to this view itself, so every findViewById below depends on this
        // call coming first.
        inflate(getContext(), R.layout.learn_view_skill, this);

        tv_content_skill = findViewById(R.id.tv_content_skill);
        tv_vip_only = findViewById(R.id.tv_vip_only);
        layout_lock = findViewById(R.id.layout_lock);
        tv_last_free_count = findViewById(R.id.tv_last_free_count);

        tv_tips1 = findViewById(R.id.tv_tips1);
        tv_tips2 = findViewById(R.id.tv_tips2);

        line_top = findViewById(R.id.line_top);

        ic_lock = findViewById(R.id.ic_lock);
        tv_title = findViewById(R.id.tv_title);

        AppCompatButton btn_audio = findViewById(R.id.btn_audio);

        layout_lock.setOnClickListener(v -> {
            OpenVipDialog.start(TAG);
        });

        btn_audio.setOnClickListener(v -> {
            // A visible lock panel, as set by show, is what marks the question as locked here.
            if (layout_lock.getVisibility() == View.VISIBLE) {
                if (LearnPreferences.getLaveFreeCount() > 0) {
                    // The question id joins the free-use set before the dialog opens, so a later
                    // show for the same id takes the unlocked branch; the event is posted only
                    // when the add reports true.
                    if (LearnPreferences.addFreeQuestionIds(beanLearn.getId())) {
                        EventBus.getDefault().post(new DataSynEvent(114, beanLearn.getId()));
                    }

                    LearnSkillPlayDialog.start(isExperience, beanLearn);
                } else {
                    OpenVipDialog.start(TAG);
                }
            } else {
                if (beanLearn == null) {
                    return;
                }

                LearnSkillPlayDialog.start(isExperience, beanLearn);
            }
        });
    }

    public void setContent(BeanLearn bean) {
        beanLearn = bean;

        tv_content_skill.setText(bean.getSkill_keyword());
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show(boolean isVipOnly, boolean isExperience, int questionId) {
        // An empty skill text hides the whole view, but the branches below still run and set the
        // children's state.
        if (TextUtils.isEmpty(beanLearn.getSkill())) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }

        this.isExperience = isExperience;

        // The cases are checked in order: VIP-only, then experience, then the per-question free
        // state; the first two return early and never read the free count.
        if (isVipOnly) {
            tv_content_skill.setVisibility(VISIBLE);
            layout_lock.setVisibility(GONE);

            tv_last_free_count.setText("");
            tv_last_free_count.setVisibility(GONE);
            tv_vip_only.setVisibility(VISIBLE);
            return;
        }

        if (isExperience) {
            tv_content_skill.setVisibility(VISIBLE);
            layout_lock.setVisibility(GONE);

            tv_last_free_count.setText("免费体验中");
            tv_last_free_count.setVisibility(VISIBLE);
            tv_vip_only.setVisibility(GONE);
            return;
        }

        // Membership is looked up by questionId, so a question unlocked once stays unlocked on
        // every later show.
        if (LearnPreferences.isInFreeQuestionIds(questionId)) {
            tv_content_skill.setVisibility(VISIBLE);
            layout_lock.setVisibility(GONE);
        } else {
            tv_content_skill.setVisibility(GONE);
            layout_lock.setVisibility(VISIBLE);
        }

        tv_vip_only.setVisibility(GONE);
        tv_last_free_count.setVisibility(VISIBLE);

        // For example, a count of 3 shows the remaining-uses text with 3 in red, while 0 or less
        // shows the used-up message instead.
        int count = LearnPreferences.getLaveFreeCount();
        if (count > 0) {
            tv_last_free_count.setText(Html.fromHtml("剩余<font color='#ff0000'>" + count + "</font>次体验"));
        } else {
            tv_last_free_count.setText("免费体验已用完");
        }
    }

    public void setTextSize() {
        // The content text and tips1 share the size looked up with 16, while tips2 uses the one
        // looked up with 10.
        float size = LearnPreferences.getThemeTextSize(16.0F);
        tv_content_skill.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);

        tv_tips1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        tv_tips2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LearnPreferences.getThemeTextSize(10.0F));
    }

    public void refreshTheme(boolean isNight) {
        if (isNight) {
            line_top.setBackgroundColor(getResources().getColor(R.color.learn_view_line_top_black));
            tv_content_skill.setTextColor(getResources().getColor(R.color.text_aaa));
            tv_last_free_count.setTextColor(getResources().getColor(R.color.text_aaa));
            tv_title.setTextColor(getResources().getColor(R.color.text_ccc));

            setBackgroundColor(getResources().getColor(R.color.learn_bg_black));

            layout_lock.setBackgroundResource(R.drawable.btn_r4_stroke_night);

            tv_tips1.setTextColor(getResources().getColor(R.color.text_ccc));
            tv_tips2.setTextColor(getResources().getColor(R.color.text_555));

            ic_lock.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.text_aaa)));
        } else {
            line_top.setBackgroundColor(getResources().getColor(R.color.learn_view_line_top));
            tv_content_skill.setTextColor(getResources().getColor(R.color.text_666));
            tv_last_free_count.setTextColor(getResources().getColor(R.color.text_666));
            tv_title.setTextColor(getResources().getColor(R.color.text_333));

            setBackgroundColor(getResources().getColor(R.color.learn_bg));

            layout_lock.setBackgroundResource(R.drawable.btn_r4_f8f9fb);

            tv_tips1.setTextColor(getResources().getColor(R.color.text_333));
            tv_tips2.setTextColor(getResources().getColor(R.color.text_999));

            ic_lock.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.text_666)));
        }

        // The tips2 text is rebuilt on every refresh, whichever theme is chosen.
        tv_tips2.setText(Html.fromHtml("所有题都有<font color=" + getResources().getColor(R.color.colorRed) + ">技巧讲解</font>和<font color=" + getResources().getColor(R.color.colorRed) + ">关键字</font>，牢记每一道题，快速通过考试"));
    }
}
