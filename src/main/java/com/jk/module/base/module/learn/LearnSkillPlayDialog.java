/*
 * An activity shown as a sized dialog window that displays one question's skill text, with an
 * optional animated image, and plays its audio. It also shows how many questions share the skill,
 * and the user's VIP or free-trial status. The static start methods pack their arguments into
 * Intent extras; onCreate reads the extras back, sizes the window, colours the views, fills them
 * and starts playback. startPlay, stopPlay and the replay button share the mediaPlayer field;
 * replay always stops before starting again, and onDestroy stops playback and the icon animation.
 * The same-skill count either arrives as a number or, when it is -1, is counted from the question
 * database.
 */
package com.jk.module.base.module.learn;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

import com.jk.module.base.R;
import com.jk.module.base.module.member.OpenVipActivity;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.DBBankManager;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.common.view.FlickerTextView;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanLearn;
import com.jk.module.library.storage.BaseLearnPreferences;
import com.welrotro.pldialog.PLDialogPhotoPreview;

import java.util.List;

/**
 * 答题 - 口诀详情
 * 开通vip的用户，显示vip专享
 * 未开通vip的用户，显示剩余免费体验次数及开通入口
 * 支持显示动图，查看同口诀题
 */
public class LearnSkillPlayDialog extends BaseActivity {
    /**
     * Also passed to OpenVipActivity.start as the caller's tag.
     */
    public static final String TAG = "LearnSkillPlayDialog";
    private FlickerTextView tv_content_skill;
    private AppCompatTextView tv_title;
    private AppCompatTextView tv_identical_skill_count;
    private AppCompatTextView tv_last_free_count;
    private AppCompatImageButton btn_audio;
    private AppCompatImageButton btn_close;
    private View line1;
    private View line2;
    private View layout;
    /**
     * A new player is built on each startPlay call; stopPlay stops and releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Forced to false when isSanli is set, otherwise read from the stored theme; refreshTheme
     * reads it.
     */
    private boolean isThemeBlack;
    /**
     * Question read from the Serializable extra; the methods below read it without a null check.
     */
    private BeanLearn mBeanLearn;

    /**
     * @param isExperience   是否为免费体验
     * @param beanLearn      item
     * @param identicalCount 相同口诀题数，-1代表需要计算
     */
    public static void start(boolean isExperience, BeanLearn beanLearn, int identicalCount) {
        // Same as the four-argument start with isSanli false.
        LearnSkillPlayDialog.start(isExperience, beanLearn, false, identicalCount);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the launch comes from the application context
     * rather than an Activity. The extra keys must match those read in onCreate.
     */
    public static void start(boolean isExperience, BeanLearn beanLearn, boolean isSanli, int identicalCount) {
        Intent dialogIntent = new Intent(BaseApp.getContext(), LearnSkillPlayDialog.class);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogIntent.putExtra("isExperience", isExperience);
        dialogIntent.putExtra("BeanLearn", beanLearn);
        dialogIntent.putExtra("isSanli", isSanli);
        dialogIntent.putExtra("identicalSkillCount", identicalCount);
        BaseApp.getContext().startActivity(dialogIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_dialog_audio_play);
        // Missing extras default to false, false and 0; a count of 0 leaves the same-skill label
        // empty.
        boolean isExperience = getIntent().getBooleanExtra("isExperience", false);
        boolean isSanli = getIntent().getBooleanExtra("isSanli", false);
        mBeanLearn = (BeanLearn) getIntent().getSerializableExtra("BeanLearn");
        int identicalSkillCount = getIntent().getIntExtra("identicalSkillCount", 0);
        //dialog宽度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // On a pad the width is Common.getPixels(520); otherwise it is the screen width minus
        // Common.getPixels(32). For example, 1080 px minus 96 gives 984.
        params.width = Common.isPadBySize() ? Common.getPixels(520) : getResources().getDisplayMetrics().widthPixels - Common.getPixels(32);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_r6_white);
        // isThemeBlack must be set here, because refreshTheme below reads it.
        if (isSanli) {
            isThemeBlack = false;
        } else {
            isThemeBlack = LearnPreferences.isThemeColorBlack();
        }
        getWindow().setAttributes(params);

        //口诀图片
        AppCompatImageView img_skill_anim = findViewById(R.id.img_skill_anim);
        //口诀内容
        tv_content_skill = findViewById(R.id.tv_content_skill);
        //vip专享
        AppCompatTextView tv_vip_only = findViewById(R.id.tv_vip_only);
        //剩余体验次数
        tv_last_free_count = findViewById(R.id.tv_last_free_count);
        //相同口诀题
        tv_identical_skill_count = findViewById(R.id.tv_identical_skill_count);
        //开通vip
        AppCompatButton btn_pay = findViewById(R.id.btn_pay);
        //主体layout
        layout = findViewById(R.id.layout);
        //标题
        tv_title = findViewById(R.id.tv_title);
        //相同口诀题分割线
        line1 = findViewById(R.id.line1);
        //免费体验分割线
        line2 = findViewById(R.id.line2);
        //关闭
        btn_close = findViewById(R.id.btn_close);
        //播放
        btn_audio = findViewById(R.id.btn_audio);

        // Must run after every findViewById above, because it recolours those fields.
        refreshTheme();

        if (isSanli) {
            // For isSanli, the skill is shown in three forms (tags removed, tags as red, tags as
            // white) with base size 20; otherwise the skill is shown with its keywords at base
            // size 18.
            tv_content_skill.setText(mBeanLearn.getSkillRemoveTag(), HtmlCompat.fromHtml(mBeanLearn.getSkillReplaceTagToRed(), HtmlCompat.FROM_HTML_MODE_LEGACY), HtmlCompat.fromHtml(mBeanLearn.getSkillReplaceTagToWhite(), HtmlCompat.FROM_HTML_MODE_LEGACY));
            tv_content_skill.setTextSize(BaseLearnPreferences.getThemeTextSize(20f));
        } else {
            tv_content_skill.setText(mBeanLearn.getSkill(), mBeanLearn.getAllKeyword());
            tv_content_skill.setTextSize(BaseLearnPreferences.getThemeTextSize(18f));
        }

        // The text view is run as a Runnable on its own thread.
        new Thread(tv_content_skill).start();

        // With no animation path the image is hidden; otherwise the gif is loaded from the OSS
        // base path plus that path, and tapping it opens a full preview.
        if (TextUtils.isEmpty(mBeanLearn.getSkillAnim())) {
            img_skill_anim.setVisibility(View.GONE);
        } else {
            img_skill_anim.setVisibility(View.VISIBLE);
            GlideUtil.showGif(img_skill_anim, BaseAction.getOSSPath() + mBeanLearn.getSkillAnim(), R.mipmap.default_img);
            img_skill_anim.setOnClickListener(v -> new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath() + mBeanLearn.getSkillAnim()).show());
        }

        //同口诀题
        tv_identical_skill_count.setOnClickListener(v -> {
            // An empty label means there was no positive count, so the tap does nothing.
            if (TextUtils.isEmpty(tv_identical_skill_count.getText().toString())) return;
            LearnActivity.start(EnumLearnType.TYPE_NORMAL_IDENTICAL_SKILL, mBeanLearn.getSkill(), false, null, true);
        });
        {
            showIdenticalSkillCount(identicalSkillCount);
        }

        //点击关闭
        btn_close.setOnClickListener(v -> finish());
        //开通VIP
        btn_pay.setOnClickListener(v -> OpenVipActivity.start(TAG));
        //重新播放
        btn_audio.setOnClickListener(v -> {
            // Releasing the current player first keeps two players from sounding at once on
            // repeated taps.
            stopPlay();
            startPlay();
        });

        // When UserPreferences.isNiuBi is true, the pay button and trial line are replaced by the
        // VIP-only label.
        if (UserPreferences.isNiuBi()) {
            btn_pay.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            tv_last_free_count.setVisibility(View.GONE);
            tv_vip_only.setVisibility(View.VISIBLE);
        } else {
            btn_pay.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            //免费体验
            if (isExperience) {
                tv_last_free_count.setText("免费体验中");
            } else {
                // For example, 3 shows 剩余3次体验 with a red 3; 0 or below shows that the trial is
                // used up.
                int times = LearnPreferences.getLaveFreeCount();
                if (times > 0) {
                    tv_last_free_count.setText(Html.fromHtml("剩余<font color='#ff0000'>" + times + "</font>次体验"));
                } else {
                    tv_last_free_count.setText("免费体验已用完");
                }
            }
            tv_vip_only.setVisibility(View.GONE);
            tv_last_free_count.setVisibility(View.VISIBLE);
        }

        // Audio starts as soon as the dialog opens, without a tap.
        startPlay();
    }

    @Override
    protected void onDestroy() {
        // Playback and the icon animation stop before the activity is torn down.
        stopPlay();
        super.onDestroy();

    }

    /**
     * 根据口诀内容显示相同口诀题数
     *
     * @param identicalSkillCount 相同口诀题数，-1代表需要计算
     */
    private void showIdenticalSkillCount(int identicalSkillCount) {
        // A positive count shows as a gold number inside the label text.
        if (identicalSkillCount > 0) {
            String goldFontTag = "<font color=" + getResources().getColor(R.color.yq_colorGold, null) + " >";
            tv_identical_skill_count.setText(HtmlCompat.fromHtml("该技巧适用于" + goldFontTag + identicalSkillCount + "</font>道题", HtmlCompat.FROM_HTML_MODE_LEGACY));
            tv_identical_skill_count.setVisibility(View.VISIBLE);
        } else if (identicalSkillCount == -1) {
            List<BeanLearn> skillIdenticalData = DBBankManager.getInstance(mContext).selectByIdenticalSkill(mBeanLearn.getSkill());
            showIdenticalSkillCount(skillIdenticalData.size());
        } else {
            tv_identical_skill_count.setText("");
        }
    }

    /**
     * 播放口诀录音
     */
    private void startPlay() {
        // Only getSkillAudioM is played. An empty path returns before any player is made or any
        // animation starts.
        String audioPath = mBeanLearn.getSkillAudioM();
        if (TextUtils.isEmpty(audioPath)) return;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setVolume(0.8f, 0.8f);
        mediaPlayer.setLooping(false);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // The OSS URL is routed through the app's proxy, and the player reads from the proxied
            // URL.
            String playUrl = BaseApp.getProxy(this).getProxyUrl(BaseAction.getOssPathSkill(audioPath));
            mediaPlayer.setDataSource(this, Uri.parse(playUrl));
            // Preparation is asynchronous, and the player starts only from the prepared callback.
            // On completion, stopPlay resets the icon and releases the player.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(mp -> stopPlay());
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mediaPlayer.release();
                return false;
            });
            // The icon starts animating as soon as preparation is queued, before any sound is
            // heard.
            startAnim();
        } catch (Exception e) {
            NLog.e("info", e.getLocalizedMessage());
            e.printStackTrace();
            stopAnim();
            mediaPlayer.release();
        }
    }

    /**
     * 停止音频
     */
    private void stopPlay() {
        stopAnim();
        if (mediaPlayer != null) {
            // stop is called only while playing; release then runs in either case.
            if (isPlay()) mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    //播放状态
    private boolean isPlay() {
        // Any exception from isPlaying counts as not playing, so this query never throws.
        if (mediaPlayer == null) return false;
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 开始声音图标动画
     */
    private void startAnim() {
        if (btn_audio != null) {
            Drawable drawable = btn_audio.getDrawable();
            // Only an AnimationDrawable icon animates; any other drawable is left as it is.
            if (drawable instanceof AnimationDrawable) {
                //开始动画
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.start();
            }
        }
    }

    /**
     * 停止声音图标动画
     */
    private void stopAnim() {
        if (btn_audio != null) {
            Drawable drawable = btn_audio.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                //停止动画并回到第一帧
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.stop();
                // Returning to frame 0 leaves the icon in its resting look.
                animationDrawable.selectDrawable(0);
            }
        }
    }

    /**
     * The FlickerTextView's two-colour setTextColor receives resource ids rather than resolved
     * colours, unlike the other calls here; its plain text colour is then set to main_text below.
     */
    public void refreshTheme() {
        int main_text;
        int sub_text;
        int lab_text;
        int divider;
        if (isThemeBlack) {
            layout.setBackgroundColor(getResources().getColor(R.color.learn_bg_serial_black, null));
            main_text = getResources().getColor(R.color.text_ccc, null);
            sub_text = getResources().getColor(R.color.text_aaa, null);
            lab_text = getResources().getColor(R.color.text_555, null);
            divider = getResources().getColor(R.color.divider_black, null);
            tv_content_skill.setTextColor(R.color.learn_bg_serial_black, R.color.colorRed);
        } else {
            layout.setBackgroundColor(getResources().getColor(R.color.learn_bg, null));
            main_text = getResources().getColor(R.color.text_333, null);
            sub_text = getResources().getColor(R.color.text_666, null);
            lab_text = getResources().getColor(R.color.text_999, null);
            divider = getResources().getColor(R.color.divider, null);
            tv_content_skill.setTextColor(R.color.learn_bg, R.color.colorRed);
        }
        tv_title.setTextColor(main_text);
        tv_content_skill.setTextColor(main_text);
        tv_last_free_count.setTextColor(sub_text);
        line1.setBackgroundColor(divider);
        line2.setBackgroundColor(divider);
        tv_identical_skill_count.setTextColor(lab_text);
        // The close icon is tinted with the secondary text colour so that it follows the theme.
        btn_close.setImageTintList(ColorStateList.valueOf(sub_text));
    }
}
