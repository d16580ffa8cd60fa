/*
 * Holds one driving-test question and turns its fields into display text, where the answer is a
 * bit set with A=16, B=32, C=64 and D=128. getAnswerReal turns that bit set into option letters,
 * and isAnswerTrue compares a picked bit set with it. getContentToSpanned builds the question line
 * with an icon in place of each [city] and [type] placeholder, and getContentToSpannedAndKeyword
 * reuses that builder to colour and bold search words. The option-item methods test which option
 * bits the answer holds, and only those options get keyword highlighting through Common.
 */
package com.jk.module.db.model;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.jk.module.db.R;
import com.jk.module.db.view.CenterImageSpan;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.http.BaseAction;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BeanLearn implements Serializable {
    private int id;
    private int kmType;
    private String cityName;
    private int chapterId;
    private String label;
    private int difficulty;
    private double wrongRate;
    /** 选项类型 0.判断题 1.单选题 2.多选题 */
    private int optionType;
    private String mediaUrl;
    private String question;
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    /**
     * Bit set of the correct options; a multi-pick answer ORs the option values, e.g. A and C give
     * 16 | 64 = 80.
     */
    private int answer;
    private String officialExpl;
    private String skill;
    private String skillAnim;
    /**
     * Joined with skillAnswerKey by getAllKeyword into one "question|answer" keyword string for
     * highlighting.
     */
    private String skillQuestionKey;
    private String skillAnswerKey;
    private String skillAudioM;
    private String skillAudioW;
    private String createTime;

    public BeanLearn() {
        super();
    }

    public BeanLearn(int id, int kmType, String cityName, int chapterId, String label, int difficulty, double wrongRate, int optionType, String mediaUrl, String question, String optionA, String optionB, String optionC, String optionD, int answer, String officialExpl, String skill, String skillAnim, String skillQuestionKey, String skillAnswerKey, String skillAudioM, String skillAudioW, String createTime) {
        this.id = id;
        this.kmType = kmType;
        this.cityName = cityName;
        this.chapterId = chapterId;
        this.label = label;
        this.difficulty = difficulty;
        this.wrongRate = wrongRate;
        this.optionType = optionType;
        this.mediaUrl = mediaUrl;
        this.question = question;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
        this.optionD = optionD;
        this.answer = answer;
        this.officialExpl = officialExpl;
        this.skill = skill;
        this.skillAnim = skillAnim;
        this.skillQuestionKey = skillQuestionKey;
        this.skillAnswerKey = skillAnswerKey;
        this.skillAudioM = skillAudioM;
        this.skillAudioW = skillAudioW;
        this.createTime = createTime;
    }

    /**
     * 获得正确正确答案
     */
    public String getAnswerReal() {
        // Uses this question's own optionType, so the same answer of 16 reads "A 正确" for a
        // true/false question and "A" for a single pick.
        return getAnswerReal(optionType, answer);
    }

    /**
     * 判断题
     */
    public boolean isTrueOrFalse() {
        return getOptionType() == 0;
    }

    /**
     * 多选题
     */
    public boolean isMultiPick() {
        return getOptionType() == 2;
    }

    /**
     * Returns true only on an exact match of the whole bit set, so a multi-pick answer of AB (48)
     * is not matched by A alone (16).
     */
    public boolean isAnswerTrue(int answerTemp) {
        // 16 A
        // 32 B
        // 64 C
        // 128 D

        // 48 AB
        // 80 AC
        // 112 ABC
        // 144 AD
        // 176 ABD
        // 208 ACD
        // 240 ABCD

        int anwser = getAnswer();

        // A stored answer of 0 or a picked value of 0 never counts as correct, even when both are
        // 0.
        if (anwser > 0 && answerTemp > 0 && answerTemp == anwser) {
            return true;
        }

        return false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getKmType() {
        return kmType;
    }

    public void setKmType(int kmType) {
        this.kmType = kmType;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public double getWrongRate() {
        return wrongRate;
    }

    public void setWrongRate(double wrongRate) {
        this.wrongRate = wrongRate;
    }

    public int getOptionType() {
        return optionType;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public String getOfficialExpl() {
        return officialExpl;
    }

    public void setOfficialExpl(String officialExpl) {
        this.officialExpl = officialExpl;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getSkillAnim() {
        return skillAnim;
    }

    public void setSkillAnim(String skillAnim) {
        this.skillAnim = skillAnim;
    }

    public String getSkillQuestionKey() {
        return skillQuestionKey;
    }

    public void setSkillQuestionKey(String skillQuestionKey) {
        this.skillQuestionKey = skillQuestionKey;
    }

    public String getSkillAnswerKey() {
        return skillAnswerKey;
    }

    public void setSkillAnswerKey(String skillAnswerKey) {
        this.skillAnswerKey = skillAnswerKey;
    }

    public String getSkillAudioM() {
        return skillAudioM;
    }

    public void setSkillAudioM(String skillAudioM) {
        this.skillAudioM = skillAudioM;
    }

    public String getSkillAudioW() {
        return skillAudioW;
    }

    public void setSkillAudioW(String skillAudioW) {
        this.skillAudioW = skillAudioW;
    }

    /**
     * Both keys go into one string with a "|" between them, for the Common highlighting calls
     * below.
     */
    public String getAllKeyword() {
        return skillQuestionKey + "|" + skillAnswerKey;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    private CenterImageSpan getCityToImageSpan() {
        return new CenterImageSpan(BaseApp.getContext(), R.mipmap.ic_question_type_city);
    }

    /**
     * optionType 1 and 2 get their own icons; 0 and any other value fall back to the true/false
     * icon.
     */
    private CenterImageSpan getTypeToImageSpan() {
        if (optionType == 1) {
            return new CenterImageSpan(BaseApp.getContext(), R.mipmap.ic_question_type_1);
        } else if (optionType == 2) {
            return new CenterImageSpan(BaseApp.getContext(), R.mipmap.ic_question_type_2);
        }
        return new CenterImageSpan(BaseApp.getContext(), R.mipmap.ic_question_type_0);
    }

    /**
     * Builds "[city]\t[type]\t" + optional "n、【id,answer】" + question, then puts icons over the
     * placeholders. For example, with a city, number 4, id 123 and single-pick answer 32, the text
     * is "[city]\t[type]\t5、【123,B】" followed by the question.
     */
    public SpannableStringBuilder getContentToSpanned(boolean isShowNumber, int number) {

        // True when cityName has text, which is the case that adds the [city] prefix.
        boolean isEmpty = !TextUtils.isEmpty(cityName);

        String contentTemp = "";
        if (isEmpty) {
            contentTemp = contentTemp + "[city]\t";
        }

        if (isShowNumber) {
            // number is zero-based and is shown plus one; -1 leaves out the ordinal but still
            // shows the id and answer.
            if (number == -1) {
                contentTemp = contentTemp + "[type]\t" + "【" + id + "," + getAnswerReal() + "】" + question;
            } else {
                contentTemp = contentTemp + "[type]\t" + (number + 1) + "、" + "【" + id + "," + getAnswerReal() + "】" + question;
            }
        } else {
            contentTemp = contentTemp + "[type]\t" + question;
        }

        SpannableStringBuilder css = new SpannableStringBuilder(contentTemp);

        // 用图标替换 [city] / [type] 占位符
        if (isEmpty) {
            // Offsets follow from the literal prefixes: the city icon covers 0 to 6 and the type
            // icon covers 7 to 13, i.e. "[city]\t".length() up to "[city]\t[type]".length().
            // Changing the placeholder text means these offsets must change with it.
            css.setSpan(getCityToImageSpan(), 0, "[city]".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            css.setSpan(getTypeToImageSpan(), "[city]\t".length(), "[city]\t[type]".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            css.setSpan(getTypeToImageSpan(), 0, "[type]".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return css;
    }

    /**
     * text is a list of words split on the full-width comma; an empty or null text returns the
     * plain spanned question unchanged.
     */
    public SpannableStringBuilder getContentToSpannedAndKeyword(boolean isShowNumber, int number, String text) {
        SpannableStringBuilder ss = getContentToSpanned(isShowNumber, number);

        if (TextUtils.isEmpty(text)) {
            return ss;
        }

        // Only the full-width "，" separates keys; an ASCII comma stays part of a key.
        String[] line = text.split("，");
        for (String key : line) {
            // The key is checked against the raw question, but the matcher below runs over the
            // whole built text, including the prefix with the id and answer.
            if (!TextUtils.isEmpty(key) && question.contains(key)) {
                // Each key is quoted before compiling, so pattern characters in a key match
                // literally.
                Pattern pattern = Pattern.compile(Pattern.quote(key));
                // Every occurrence in the built text gets a red colour span and a bold span.
                Matcher matcher = pattern.matcher(ss);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    // 设置颜色
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 设置为粗体字
                    ss.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }

        return ss;
    }

    /**
     * Highlights both joined keywords inside the skill text in a fixed red, by way of
     * Common.getKeywordsSpanned.
     */
    public SpannableStringBuilder getSkill_keyword() {
        return Common.getKeywordsSpanned(skill, getAllKeyword(), Color.parseColor("#ff2200"), true);
    }

    /**
     * The eight values listed are exactly the bit sets from 16 to 240 that hold the A bit (16);
     * only then does option A get keyword highlighting, else it is returned as plain text.
     */
    public SpannableStringBuilder getItem1ToSpannedAndKeyword() {
        int anwser = getAnswer();

        if (anwser == 16 || anwser == 48 || anwser == 80 ||
                anwser == 112 || anwser == 144 || anwser == 176 ||
                anwser == 208 || anwser == 240) {
            return Common.getKeywordsSpanned(optionA, getAllKeyword());
        }

        return new SpannableStringBuilder(optionA);
    }

    /**
     * Same pattern for B: the listed values are those holding bit 32, including BC (96) and BCD
     * (224).
     */
    public SpannableStringBuilder getItem2ToSpannedAndKeyword() {
        int anwser = getAnswer();

        if (anwser == 32 || anwser == 48 || anwser == 96 ||
                anwser == 112 || anwser == 160 || anwser == 176 ||
                anwser == 224 || anwser == 240) {
            return Common.getKeywordsSpanned(optionB, getAllKeyword());
        }

        return new SpannableStringBuilder(optionB);
    }

    /**
     * Same pattern for C: the listed values hold bit 64.
     */
    public SpannableStringBuilder getItem3ToSpannedAndKeyword() {
        int anwser = getAnswer();

        if (anwser == 64 || anwser == 80 || anwser == 96 ||
                anwser == 112 || anwser == 192 || anwser == 208 ||
                anwser == 224 || anwser == 240) {
            return Common.getKeywordsSpanned(optionC, getAllKeyword());
        }

        return new SpannableStringBuilder(optionC);
    }

    /**
     * Same pattern for D: the listed values hold bit 128.
     */
    public SpannableStringBuilder getItem4ToSpannedAndKeyword() {
        int anwser = getAnswer();

        if (anwser == 128 || anwser == 144 || anwser == 160 ||
                anwser == 176 || anwser == 192 || anwser == 208 ||
                anwser == 224 || anwser == 240) {
            return Common.getKeywordsSpanned(optionD, getAllKeyword());
        }

        return new SpannableStringBuilder(optionD);
    }

    /**
     * Audio URL built from the BaseAction base path plus "jk/read/w/" and the question id, e.g. id
     * 123 ends in "jk/read/w/123.mp3".
     */
    public String getReadQuestionUrl() {
        return BaseAction.getOSSPath() + "jk/read/w/" + id + ".mp3";
    }

    /**
     * Maps a type and bit set to letters through fixed cases, not bit decoding, so any pair not
     * listed returns "".
     */
    public static String getAnswerReal(int optionType, int answer) {
        // optionType 0.判断题 1.单选题 2.多选题
        // 判断题 16 A 正确  32 B 错误
        // 单选题  16 A  32 B 64 C 128 D (16 | 32 | 64 | 128 = 240)

        if (optionType == 0) {
            // True/false questions use only A (16, correct) and B (32, wrong).
            if (answer == 16) {
                return "A 正确";
            } else if (answer == 32) {
                return "B 错误";
            }
        } else if (optionType == 1) {
            if (answer == 16) {
                return "A";
            } else if (answer == 32) {
                return "B";
            } else if (answer == 64) {
                return "C";
            } else if (answer == 128) {
                return "D";
            }
        } else if (optionType == 2) {
            // Multi-pick lists only combinations of two or more options, so a single bit such as
            // 16 under type 2 gives "".
            if (answer == (16 | 32)) {
                return "AB";
            } else if (answer == (16 | 64)) {
                return "AC";
            } else if (answer == (32 | 64)) {
                return "BC";
            } else if (answer == (16 | 32 | 64)) {
                return "ABC";
            } else if (answer == (16 | 128)) {
                return "AD";
            } else if (answer == (32 | 128)) {
                return "BD";
            } else if (answer == (16 | 32 | 128)) {
                return "ABD";
            } else if (answer == (64 | 128)) {
                return "CD";
            } else if (answer == (16 | 64 | 128)) {
                return "ACD";
            } else if (answer == (32 | 64 | 128)) {
                return "BCD";
            } else if (answer == (16 | 32 | 64 | 128)) {
                return "ABCD";
            }
        }
        // Reached for an unknown optionType or an answer value that matches none of the cases.
        return "";
    }

}
