/*
 * Holds one quiz question record and turns its stored fields into text that is ready to display.
 * The answer is an int bit sum (A=16, B=32, C=64, D=128), and optionType selects judge (0), single
 * choice (1) or multiple choice (2); getAnswerReal, the four getItemN methods and isAnswerTrue all
 * read that encoding. getContentToSpanned builds the question line with icon placeholders, and
 * getContentToSpannedAndKeyword adds keyword colouring on top of that result. The explanation and
 * skill getters rewrite separators or tags into markup, and getOssPathReadQuestion builds an audio
 * URL from readPath, id and a stored voice preference.
 */
package com.jk.module.library.model;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.jk.module.library.BaseApp;
import com.jk.module.library.R;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.view.CenterImageSpan;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.storage.BaseLearnPreferences;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BeanLearn implements Serializable {

    private int id;                     // ID
    private int kmType;                 // 科目
    private String cityName;            // 城市
    private int chapterId;              // 章节ID
    private int label;                  // 知识点ID
    private int difficulty;             // 难度
    private double wrongRate;           // 易错率
    /**
     * Values are 0 for judge, 1 for single choice and 2 for multiple choice; any other value falls
     * through to the judge label and the judge icon.
     */
    private int optionType;             // 题目类型
    private String mediaUrl;            // 题目媒体路径
    private String question;            // 问题
    private String optionA;             // 答案A
    private String optionB;             // 答案B
    private String optionC;             // 答案C
    private String optionD;             // 答案D
    /**
     * Bit sum of the correct options with A=16, B=32, C=64, D=128, so 80 means A and C; 0 means no
     * stored answer, which isAnswerTrue never accepts.
     */
    private int answer;                 // 标准答案

    private String officialExpl;            // 官方解析
    private String conciseExplain;          // 简洁解析
    private String skill;                   // 技巧
    private String skillAnim;               // 动画
    private String skillQuestionKey;        // 技巧关键字问
    private String skillAnswerKey;          // 技巧关键字答
    private String skillAudioM;             // 技巧音频男
    private String readPath;               // 朗读音频路径

    private String createTime;
    private String tmp1;
    private int tmp2;
    private String modifyTime;
    private int isCar; // 是否小车 0:不能； 1:可以
    private int isBus; // 是否客车 0:不能； 1:可以
    private int isTruck; // 是否货车 0:不能； 1:可以
    private int isMoto;// 是否摩托车 0:不能； 1:可以


    public BeanLearn() {
    }

    /**
     * Sets only the fields needed to show a question and its skill; all other fields keep their
     * defaults (0, 0.0 or null), so getContentToSpanned leaves out the city icon and
     * getOfficialExpl returns an empty string.
     */
    public BeanLearn(int id, int optionType, String mediaUrl, String question, String optionA, String optionB, String optionC, String optionD, int answer, String skill, String skillAudioM) {
        this.id = id;
        this.optionType = optionType;
        this.mediaUrl = mediaUrl;
        this.question = question;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
        this.optionD = optionD;
        this.answer = answer;
        this.skill = skill;
        this.skillAudioM = skillAudioM;
    }

    public BeanLearn(int id, int kmType, String cityName, int chapterId, int label, int difficulty,
                     double wrongRate, int optionType, String mediaUrl, String question, String optionA,
                     String optionB, String optionC, String optionD, int answer, String officialExpl,
                     String conciseExplain, String skill, String skillAnim, String skillQuestionKey,
                     String skillAnswerKey, String skillAudioM, String readPath) {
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
        this.conciseExplain = conciseExplain;
        this.skill = skill;
        this.skillAnim = skillAnim;
        this.skillQuestionKey = skillQuestionKey;
        this.skillAnswerKey = skillAnswerKey;
        this.skillAudioM = skillAudioM;
        this.readPath = readPath;
    }

    /**
     * Converts the stored answer to letters under this question's type; for example, optionType 2
     * with answer 112 gives ABC (see the static overload).
     */
    public String getAnswerReal() {
        return getAnswerReal(optionType, answer);
    }

    /**
     * 是否判断题
     *
     * @return
     */
    public boolean isTrueOrFalse() {
        return optionType == 0;
    }

    /**
     * 是否多选题
     *
     * @return
     */
    public boolean isMultiPick() {
        return optionType == 2;
    }

    /**
     * 验证答案是否正确
     *
     * @param selectedValue
     * @return
     */
    public boolean isAnswerTrue(int selectedValue) {
        // The whole bit sum must match, so for multiple choice the caller passes the sum of every
        // picked option; picking A alone (16) against answer 48 counts as wrong. A zero or
        // negative value on either side always fails.
        return answer > 0 && selectedValue > 0 && selectedValue == answer;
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

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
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

    /**
     * Any optionType other than 1 or 2, including 0, gets the judge label.
     */
    public String getOptionTypeString() {
        if (optionType == 2) {
            return "多选题";
        }
        if (optionType == 1) {
            return "单选题";
        }
        return "判断题";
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
        // Null or empty text yields an empty string instead of null.
        if (TextUtils.isEmpty(officialExpl)) return "";
        // Literal backslash-n sequences become HTML breaks. ASCII ';' and ':' are first turned
        // into their full-width forms, so the next replace puts a break after both kinds; for
        // example, "a;b：c" becomes "a；<br/>b：<br/>c".
        return officialExpl.replace("\\n", "<br/>")
                .replace(";", "；")
                .replace("；", "；<br/>")
                .replace(":", "：")
                .replace("：", "：<br/>");
    }

    public void setOfficialExpl(String officialExpl) {
        this.officialExpl = officialExpl;
    }


    public String getConciseExplain() {
        // 是否与技巧一样
        if (TextUtils.isEmpty(conciseExplain)) return "";
        if (TextUtils.equals(conciseExplain, skill)) return "";

        // Only full-width semicolons get a newline after them, and these are plain newlines,
        // unlike the HTML breaks that getOfficialExpl produces.
        return conciseExplain.replace("；", "；\n");
    }

    public void setConciseExplain(String conciseExplain) {
        this.conciseExplain = conciseExplain;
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

    public String getReadPath() {
        return readPath;
    }

    public void setReadPath(String readPath) {
        this.readPath = readPath;
    }

    /**
     * Joins the question and answer keywords with '|', the same separator that
     * getContentToSpannedAndKeyword splits on; for example, "red" and "stop" give "red|stop".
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

    public String getTmp1() {
        return tmp1;
    }

    public void setTmp1(String tmp1) {
        this.tmp1 = tmp1;
    }

    public int getTmp2() {
        return tmp2;
    }

    public void setTmp2(int tmp2) {
        this.tmp2 = tmp2;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getIsCar() {
        return isCar;
    }

    public void setIsCar(int isCar) {
        this.isCar = isCar;
    }

    public int getIsBus() {
        return isBus;
    }

    public void setIsBus(int isBus) {
        this.isBus = isBus;
    }

    public int getIsTruck() {
        return isTruck;
    }

    public void setIsTruck(int isTruck) {
        this.isTruck = isTruck;
    }


    public int getIsMoto() {
        return isMoto;
    }

    public void setIsMoto(int isMoto) {
        this.isMoto = isMoto;
    }

    /**
     * Each call creates a new span from the application context, so no span instance is shared
     * between builders.
     */
    private CenterImageSpan getCityToImageSpan() {
        return new CenterImageSpan(BaseApp.getContext(), R.mipmap.ic_question_type_city);
    }

    /**
     * Types 1 and 2 have their own icons; every other value, including 0, gets the type-0 icon.
     */
    private CenterImageSpan getTypeToImageSpan() {
        if (optionType == 1) {
            return new CenterImageSpan(BaseApp.getContext(), R.mipmap.ic_question_type_1);
        } else if (optionType == 2) {
            return new CenterImageSpan(BaseApp.getContext(), R.mipmap.ic_question_type_2);
        } else {
            return new CenterImageSpan(BaseApp.getContext(), R.mipmap.ic_question_type_0);
        }
    }

    /**
     * Builds the line as text with placeholders and then lays image spans over them. A position of
     * -1 leaves out the numbering; any other position is shown 1-based, so position 2 gives "3、".
     * When isQuestion is true, a 【id,answer】 tag such as 【1024,AB】 goes before the question text.
     */
    public SpannableStringBuilder getContentToSpanned(boolean isQuestion, int position) {
        boolean hasCity = !TextUtils.isEmpty(cityName);
        String city = "";
        if (hasCity) {
            // "[city]" is 6 characters, and the space plus tab bring the prefix to 8, so with a
            // city the "[type]" placeholder covers indices 8 to 14 below.
            city = "[city] \t";
        }
        String content;
        if (isQuestion) {
            if (position == -1)
                content = city + "[type] \t" + "【" + id + "," + getAnswerReal() + "】" + question;
            else
                content = city + "[type] \t" + (position + 1) + "、【" + id + "," + getAnswerReal() + "】" + question;
        } else {
            if (position == -1)
                content = city + "[type] \t" + question;
            else
                content = city + "[type] \t" + (position + 1) + "、" + question;
        }

        // "[city]" 和 "[type]" 占位符替换为图标
        SpannableStringBuilder spansBuilder = new SpannableStringBuilder(content);
        if (hasCity) {
            // These offsets are fixed: 0–6 covers "[city]" and 8–14 covers "[type]", so any change
            // to the prefix strings needs matching changes here.
            spansBuilder.setSpan(getCityToImageSpan(), 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spansBuilder.setSpan(getTypeToImageSpan(), 8, 14, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            // Without a city the content starts with "[type]", so the type icon covers indices
            // 0–6.
            spansBuilder.setSpan(getTypeToImageSpan(), 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return spansBuilder;
    }

    public SpannableStringBuilder getContentToSpannedAndKeyword(boolean isQuestion, int position, String keyword) {
        return getContentToSpannedAndKeyword(isQuestion, position, keyword, true);
    }

    public SpannableStringBuilder getContentToSpannedAndKeyword(boolean isQuestion, int position, String keyword, boolean isShowBold) {
        // Starts from the line that already has its icons, so the keyword spans are added on top
        // of the image spans.
        SpannableStringBuilder spannedBuilder = getContentToSpanned(isQuestion, position);
        if (TextUtils.isEmpty(keyword)) return spannedBuilder;
        // Each "|"-separated term is quoted before compiling, so any metacharacters in it match
        // literally.
        String custerm[] = keyword.split("\\|");
        for (String strItem : custerm) {
            if (TextUtils.isEmpty(strItem)) continue;
            // A term is highlighted only if it appears in the raw question, but the matcher then
            // scans the whole built line, including the numbering and the 【id,answer】 tag, so a
            // term such as a digit can also be coloured there.
            if (question.contains(strItem)) {
                Pattern p = Pattern.compile(Pattern.quote(strItem));
                Matcher m = p.matcher(spannedBuilder);
                // Every occurrence is coloured red; bold is added only when isShowBold is true,
                // which the three-argument overload always passes.
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    spannedBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (isShowBold)
                        spannedBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
        return spannedBuilder;
    }

    public SpannableStringBuilder getSkill_keyword() {
        // Colours the combined question and answer keywords inside the skill text in a red shade.
        return Common.getKeywordsSpanned(skill, getAllKeyword(), Color.parseColor("#ff2200"), true);
    }

    // 答案按位组合：A=16, B=32, C=64, D=128
    // 16,32,48,64,80(16+64),96(32+64),112(16+32+64),128,
    // 144(16+128),160(32+128),176(16+32+128),
    // 192(64+128),208(16+64+128),224(32+64+128),240(16+32+64+128)
    public SpannableStringBuilder getItem1ToSpannedAndKeyword() {
        // 检验A是否正确答案
        if (answer != 16 && answer != 48 && answer != 80 && answer != 112 && answer != 144 && answer != 176
                && answer != 208 && answer != 240) {
            // The values listed are exactly the sums in the table that include A's 16, so any
            // other answer, including 0, returns A's text with no highlighting.
            return new SpannableStringBuilder(optionA);
        }
        // Only an option that is part of the correct answer gets the combined keywords
        // highlighted.
        return Common.getKeywordsSpanned(optionA, getAllKeyword());
    }

    public SpannableStringBuilder getItem2ToSpannedAndKeyword() {
        // 检验B是否正确答案
        if (answer != 32 && answer != 48 && answer != 96 && answer != 112 && answer != 160 && answer != 176
                && answer != 224 && answer != 240) {
            // B is in the answer only for sums that contain 32, such as 96 = 32+64; any other
            // value returns plain text.
            return new SpannableStringBuilder(optionB);
        }
        return Common.getKeywordsSpanned(optionB, getAllKeyword());
    }

    public SpannableStringBuilder getItem3ToSpannedAndKeyword() {
        // 检验C是否正确答案
        if (answer != 64 && answer != 80 && answer != 96 && answer != 112 && answer != 192 && answer != 208
                && answer != 224 && answer != 240) {
            // C is in the answer for sums that contain 64, such as 208 = 16+64+128.
            return new SpannableStringBuilder(optionC);
        }
        return Common.getKeywordsSpanned(optionC, getAllKeyword());
    }

    public SpannableStringBuilder getItem4ToSpannedAndKeyword() {
        // 检验D是否正确答案
        if (answer != 128 && answer != 144 && answer != 160 && answer != 176 && answer != 192 && answer != 208
                && answer != 224 && answer != 240) {
            // D is in the answer for sums that contain 128, from 128 up to 240.
            return new SpannableStringBuilder(optionD);
        }
        return Common.getKeywordsSpanned(optionD, getAllKeyword());
    }

    /**
     * 根据题目所拥有的章节和用户在科目中所学的章节做对比，取出第一个相同的值
     *
     * @param chapterIds
     * @param senior
     * @return
     */
    public static int getRealChapter(String chapterIds, List<Integer> senior) {
        // Empty or null input returns 0, which is distinct from the Integer.MIN_VALUE returned
        // when none of the listed chapters is in senior.
        if (TextUtils.isEmpty(chapterIds)) return 0;
        String _chapterIds[] = chapterIds.split("\\|");
        if (_chapterIds.length > 0) {
            // Scans in the order of chapterIds, not senior, so "3|7|9" with senior [9,7] returns
            // 7. Empty segments from "||" are skipped, and a non-numeric segment makes
            // Integer.parseInt throw NumberFormatException.
            for (String item : _chapterIds) {
                if (TextUtils.isEmpty(item)) continue;
                int id = Integer.parseInt(item);
                if (senior.contains(id))
                    return id;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * 更换技巧字体颜色（加强）
     *
     * @return
     */
    public String getSkillReplaceTagToRed() {
        // Tags are swapped only when both the opening and the closing tag are present; skill must
        // not be null, because contains is called on it directly.
        if (skill.contains("<b>") && skill.contains("</b>")) {
            return skill.replace("<b>", "<font color=red>").replace("</b>", "</font>");
        }
        return skill;
    }

    public String getSkillReplaceTagToWhite() {
        // Follows the same rule as getSkillReplaceTagToRed, but uses white font tags.
        if (skill.contains("<b>") && skill.contains("</b>")) {
            return skill.replace("<b>", "<font color=white>").replace("</b>", "</font>");
        }
        return skill;
    }

    public String getSkillRemoveTag() {
        // Strips the bold tags to leave plain text, under the same rule that both tags must be
        // present.
        if (skill.contains("<b>") && skill.contains("</b>")) {
            return skill.replace("<b>", "").replace("</b>", "");
        }
        return skill;
    }

    public String getOssPathReadQuestion() {
        String readPath = this.readPath;
        // 获取是否是女声,对答案路径做个小小替换
        if (BaseLearnPreferences.isPlaySkillAudioWomen()) {
            // The voice preference replaces every 'm' in readPath with 'w', not only the first, so
            // "m1" becomes "w1".
            readPath = this.readPath.replace("m", "w");
        }
        // Joins the OSS base path, "jk/read/", the read path and the question id as an mp3; for
        // example, id 5 with the preference on gives .../jk/read/w1/5.mp3.
        return BaseAction.getOSSPath() + "jk/read/" + readPath + "/" + id + ".mp3";
    }

    /**
     * Judge questions accept only 16 and 32, single choice accepts one bit from 16 to 128, and
     * multiple choice accepts only sums of two or more bits; any other combination, such as a
     * single bit 16 under optionType 2, returns "".
     */
    public static String getAnswerReal(int optionType, int answer) {
        if (optionType == 0) {
            if (answer == 16) return "A";
            else if (answer == 32) return "B";
        } else if (optionType == 1) {
            if (answer == 16) return "A";
            else if (answer == 32) return "B";
            else if (answer == 64) return "C";
            else if (answer == 128) return "D";
        } else if (optionType == 2) {
            // Each case is the sum of its letters' bits; for example, 176 = 16+32+128 gives ABD.
            switch (answer) {
                case 48:
                    return "AB";
                case 80:
                    return "AC";
                case 96:
                    return "BC";
                case 112:
                    return "ABC";
                case 144:
                    return "AD";
                case 160:
                    return "BD";
                case 176:
                    return "ABD";
                case 192:
                    return "CD";
                case 208:
                    return "ACD";
                case 224:
                    return "BCD";
                case 240:
                    return "ABCD";
            }
        }
        return "";
    }

}
