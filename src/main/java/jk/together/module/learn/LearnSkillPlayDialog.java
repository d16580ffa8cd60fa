/*
 * Shows a bottom-anchored activity that displays a question's skill text with its keywords, an
 * optional animated image, and plays a male or female voice recording of that skill. start builds
 * the Intent, and onCreate reads the extras and preferences, wires the views and starts playback.
 * The avatar and audio buttons restart playback by calling stopPlay and then startPlay. The
 * mediaPlayer field is shared by startPlay, stopPlay and isPlay, and each startPlay creates a new
 * player, so stopPlay runs first to release the previous one. The voice choice lives in
 * LearnPreferences, and startPlay reads it on every call.
 */
package jk.together.module.learn;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.common.view.CircleImageView;
import com.jk.module.library.common.view.FlickerTextView;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanLearn;
import com.jk.module.library.storage.BaseLearnPreferences;
import com.welrotro.pldialog.PLDialogPhotoPreview;

import jk.together.App;
import jk.together.R;
import jk.together.module.member.OpenVipActivity;
import jk.together.storage.LearnPreferences;
import jk.together.storage.UserPreferences;

/**
 * 技巧语音播放弹窗，点击头像可切换男/女音
 */
public class LearnSkillPlayDialog extends BaseActivity {

    public static final String TAG = "LearnSkillPlayDialog";

    /**
     * Launches from the application context rather than an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is needed; startActivity from a non-activity context requires that
     * flag. The BeanLearn travels as a Serializable extra under the "BeanLearn" key, which
     * onCreate reads back.
     */
    public static void start(boolean isExperience, BeanLearn beanLearn) {
        Intent intent = new Intent(App.getContext(), LearnSkillPlayDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isExperience", isExperience);
        intent.putExtra("BeanLearn", beanLearn);
        App.getContext().startActivity(intent);
    }

    /**
     * These views are kept as fields because refreshTheme recolors them after onCreate has looked
     * them up.
     */
    private View layout, line1, line2;
    private FlickerTextView tv_content_skill;
    private AppCompatImageButton btn_close, btn_audio;
    private CircleImageView btn_head;
    private AppCompatTextView tv_title, tv_last_free_count;

    /**
     * Read once in onCreate; refreshTheme uses it to pick the dark or light palette.
     */
    private boolean isThemeBlack;
    private BeanLearn mBeanLearn;
    /**
     * Created anew by each startPlay that has an audio name, and released by stopPlay.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_dialog_audio_play);

        // Full width, content height and bottom gravity make the activity sit at the bottom of the
        // screen like a sheet.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);

        // Defaults to false when the extra is missing, which for non-members leads to the
        // remaining-count text below.
        boolean isExperience = getIntent().getBooleanExtra("isExperience", false);

        isThemeBlack = LearnPreferences.isThemeColorBlack();
        // mBeanLearn is used below without a null check, so start must always supply it.
        mBeanLearn = (BeanLearn) getIntent().getSerializableExtra("BeanLearn");

        AppCompatImageView img_skill_anim = findViewById(R.id.img_skill_anim);
        tv_content_skill = findViewById(R.id.tv_content_skill);

        AppCompatTextView tv_vip_only = findViewById(R.id.tv_vip_only);
        tv_last_free_count = findViewById(R.id.tv_last_free_count);
        AppCompatButton btn_pay = findViewById(R.id.btn_pay);

        layout = findViewById(R.id.layout);
        tv_title = findViewById(R.id.tv_title);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        btn_close = findViewById(R.id.btn_close);
        btn_audio = findViewById(R.id.btn_audio);
        AppCompatTextView tv_pay_tips = findViewById(R.id.tv_pay_tips);

        btn_head = findViewById(R.id.btn_head);
        if (LearnPreferences.isPlaySkillAudioWomen()) {
            btn_head.setImageResource(R.mipmap.ic_avatar_girl);
        } else {
            btn_head.setImageResource(R.mipmap.ic_avatar_boy);
        }
        // Flips the stored voice gender, updates the avatar, saves the choice and turns off the
        // switch hint before restarting. startPlay reads the preference, so setPlaySkillAudioWomen
        // has to run before it.
        btn_head.setOnClickListener(v -> {
            boolean isPlaySkillAudioWomen = !LearnPreferences.isPlaySkillAudioWomen();//切换性别
            if (isPlaySkillAudioWomen) {
                btn_head.setImageResource(R.mipmap.ic_avatar_girl);
            } else {
                btn_head.setImageResource(R.mipmap.ic_avatar_boy);
            }
            LearnPreferences.setPlaySkillAudioWomen(isPlaySkillAudioWomen);
            LearnPreferences.setUnPlaySkillAudioTips();

            tv_pay_tips.setVisibility(View.GONE);
            stopPlay();
            startPlay();
        });
        // The hint shows only while the preference asks for it; the avatar click above clears it.
        tv_pay_tips.setVisibility(LearnPreferences.isShowPlaySkillAudioTips() ? View.VISIBLE : View.GONE);
        // Runs after all the findViewById calls because refreshTheme touches layout, tv_title, the
        // lines, tv_content_skill, tv_last_free_count and btn_close.
        refreshTheme();

        tv_content_skill.setText(mBeanLearn.getSkill(), mBeanLearn.getAllKeyword());
        tv_content_skill.setTextSize(BaseLearnPreferences.getThemeTextSize(18f));
        // tv_content_skill is run as a Runnable on its own thread once its text and size are set.
        new Thread(tv_content_skill).start();

        // Hidden when the item has no skill animation path. Otherwise the GIF loads from the OSS
        // base path plus that relative path, and a tap opens a full preview.
        if (TextUtils.isEmpty(mBeanLearn.getSkillAnim())) {
            img_skill_anim.setVisibility(View.GONE);
        } else {
            img_skill_anim.setVisibility(View.VISIBLE);
            GlideUtil.showGif(img_skill_anim, BaseAction.getOSSPath() + mBeanLearn.getSkillAnim(), R.mipmap.default_img);
            img_skill_anim.setOnClickListener(v -> new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath() + mBeanLearn.getSkillAnim()).show());
        }
        btn_close.setOnClickListener(v -> finish());

        btn_pay.setOnClickListener(v -> OpenVipActivity.start(TAG));
        btn_audio.setOnClickListener(view -> {
            stopPlay();
            startPlay();
        });
        // Members for whom UserPreferences.isNiuBi is true see only the vip label. Others see the
        // pay button and a free-use line. Outside experience mode the line shows the remaining
        // count in red when it is above zero, so a count of 3 gives "剩余3次体验"; at 0 or below it
        // shows the used-up text.
        if (UserPreferences.isNiuBi()) {
            btn_pay.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            tv_last_free_count.setVisibility(View.GONE);
            tv_vip_only.setVisibility(View.VISIBLE);
        } else {
            btn_pay.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            if (isExperience) {
                tv_last_free_count.setText("免费体验中");
            } else {
                int laveFreeCount = LearnPreferences.getLaveFreeCount();
                if (laveFreeCount > 0) {
                    tv_last_free_count.setText(Html.fromHtml("剩余<font color='#ff0000'>" + laveFreeCount + "</font>次体验"));
                } else {
                    tv_last_free_count.setText("免费体验已用完");
                }
            }
            tv_vip_only.setVisibility(View.GONE);
            tv_last_free_count.setVisibility(View.VISIBLE);
        }
        // Playback starts automatically once the views are set up.
        startPlay();
    }

    @Override
    protected void onDestroy() {
        // Releases the player and resets the icon so audio does not outlive the activity.
        stopPlay();
        super.onDestroy();
    }

    /**
     * Picks the female or male audio name from the current preference. If that name is empty it
     * returns before creating a player, and the icon stays idle. Otherwise it builds the URL from
     * the OSS base path, "jk/skill/" and the name, and routes it through App.getProxy's
     * getProxyUrl. It then prepares asynchronously: the prepared listener starts playback, and on
     * completion stopPlay resets the icon.
     */
    private void startPlay() {
        String skillAudio;
        if (LearnPreferences.isPlaySkillAudioWomen()) {
            skillAudio = mBeanLearn.getSkillAudioW();
        } else {
            skillAudio = mBeanLearn.getSkillAudioM();
        }
        if (TextUtils.isEmpty(skillAudio)) return;

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setVolume(0.8f, 0.8f);
        mediaPlayer.setLooping(false);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // setDataSource can throw on a bad source; the catch logs the error, resets the icon and
        // releases the player.
        try {
            String url = App.getProxy(this).getProxyUrl(BaseAction.getOSSPath() + "jk/skill/" + skillAudio);
            mediaPlayer.setDataSource(this, Uri.parse(url));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(mp -> stopPlay());
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mediaPlayer.release();
                return false;
            });
            // The icon animation starts before the prepared callback, so it also runs while the
            // audio buffers.
            startAnim();
        } catch (Exception e) {
            NLog.e("info", e.getLocalizedMessage());
            e.printStackTrace();
            stopAnim();
            mediaPlayer.release();
        }
    }

    /**
     * Stops the icon animation first, so the icon returns to its first frame even when no player
     * exists. stop is called only while playing, and release is called in either case.
     */
    private void stopPlay() {
        stopAnim();
        if (mediaPlayer != null) {
            if (isPlay()) mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    /**
     * isPlaying throws on a player in an invalid state; any exception is treated as not playing,
     * so stopPlay still goes on to release.
     */
    private boolean isPlay() {
        if (mediaPlayer == null) return false;
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Does nothing unless btn_audio's drawable is an AnimationDrawable.
     */
    private void startAnim() {
        if (btn_audio != null && btn_audio.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable imgDrawable = (AnimationDrawable) btn_audio.getDrawable();
            imgDrawable.start();
        }
    }

    /**
     * selectDrawable(0) shows the first frame, so the stopped icon looks idle instead of frozen
     * mid-animation.
     */
    private void stopAnim() {
        if (btn_audio != null && btn_audio.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable imgDrawable = (AnimationDrawable) btn_audio.getDrawable();
            imgDrawable.stop();
            imgDrawable.selectDrawable(0);
        }
    }

    /**
     * Chooses background, title, tip and divider colors from isThemeBlack, and the content text
     * reuses the title color. The two-argument setTextColor on tv_content_skill receives color
     * resource ids (the background and red), while the one-argument call gets a resolved color.
     */
    public void refreshTheme() {
        int colorTitle, colorContent, colorTips, colorLine;
        if (isThemeBlack) {
            layout.setBackgroundColor(getResources().getColor(R.color.learn_bg_serial_black));
            colorTitle = getResources().getColor(R.color.text_ccc);
            colorTips = getResources().getColor(R.color.text_aaa);
            colorContent = colorTitle;
            colorLine = getResources().getColor(R.color.divider_black);
            tv_content_skill.setTextColor(R.color.learn_bg_serial_black, R.color.colorRed);
        } else {
            layout.setBackgroundColor(getResources().getColor(R.color.learn_bg));
            colorTitle = getResources().getColor(R.color.text_333);
            colorTips = getResources().getColor(R.color.text_666);
            colorContent = colorTitle;
            colorLine = getResources().getColor(R.color.divider);
            tv_content_skill.setTextColor(R.color.learn_bg, R.color.colorRed);
        }
        tv_title.setTextColor(colorTitle);
        tv_content_skill.setTextColor(colorContent);
        tv_last_free_count.setTextColor(colorTips);
        line1.setBackgroundColor(colorLine);
        line2.setBackgroundColor(colorLine);
        // The close icon is tinted with the same color as the tips.
        btn_close.setImageTintList(ColorStateList.valueOf(colorTips));
    }
}
