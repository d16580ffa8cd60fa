/*
 * Holds the server-sent app configuration and turns its flags and comma lists into decisions for
 * the current learner. The static helpers read the shared instance through get(), so callers never
 * see null: without a stored instance they get an empty object whose int flags are 0 and strings
 * null. Several checks combine a field with the learner's car type from BaseLearnPreferences and a
 * subject number, where subject 4 picks one half of a list, 12 is handled separately and any other
 * subject picks the first half. Banner and splash strings are split on commas, and relative paths
 * get the OSS prefix from BaseAction.
 */
package com.jk.module.library.model;

import android.text.TextUtils;

import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.EnumCarType;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.storage.BaseLearnPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BeanStaticParam  implements Serializable {
    /**
     * Comma list of "image|link" entries that getBannerHome puts in front of every car and subject
     * specific list except subject 12.
     */
    private String homeBanner;//所有默认Banner
    /**
     * Used alone for subject 12, without homeBanner in front.
     */
    private String homeBannerMF;//面代车Banner
    //小车
    private String homeBannerKm1Car;
    /**
     * Subject 4 variant; every subject other than 4 and 12 falls to the Km1 field of the same
     * vehicle, and the same pairing holds for bus, truck and moto below.
     */
    private String homeBannerKm4Car;
    //客车
    private String homeBannerKm1Bus;
    private String homeBannerKm4Bus;
    //货车
    private String homeBannerKm1Truck;
    private String homeBannerKm4Truck;
    //摩托车
    private String homeBannerKm1Moto;
    private String homeBannerKm4Moto;
    /**
     * Comma list of image paths or full URLs, one of which is chosen at random by
     * getSplashAdImageUrl.
     */
    private String splashImage;
    /**
     * Only the value 1 turns this on in isCheckBankTipsAdd.
     */
    private int checkBankTipsAdd;

    private int enableComment; //是否启用评论功能
    private int enableCommentLive; //直播课堂是否启用评论功能
    /**
     * Eight comma flags in the order car, bus, truck, moto for subjects other than 4 (indexes 0 to
     * 3), then the same four for subject 4 (indexes 4 to 7); only "1" enables.
     */
    private String enableShortVideo; //是否启用短视频
    private int enableKm23;

    /**
     * Same eight-entry layout as enableShortVideo.
     */
    private String enableCourse; //是否启用课程功能

    private int enableCoachProxy;

    /**
     * A value of 0, as in a missing config, is read as 72 by the getter.
     */
    private int adSplashHour;//广告间隔多少小时出现新的
    private int adLearnBannerHour; //刷题头部广告刷新间隔小时
    /**
     * A value of 0 is read as 12 by the getter, unlike the two 72-hour defaults above.
     */
    private int adLearnRemoveHour; //刷题移除广告局部刷新间隔小时

    /**
     * While the installed version code is lower than this, both comment switches report enabled
     * whatever their own flags say.
     */
    private int lastVersionCode; //最新版本版本号

    private String tokenKey;
    private int disabledLive; //关闭了直播功能
    private int kfOnline; //客服在线配置
    /**
     * String of digit flags that isOnlineStore reads by position; it needs at least 10 characters
     * to count at all.
     */
    private String online;

    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public int getLastVersionCode() {
        return lastVersionCode;
    }

    public void setLastVersionCode(int lastVersionCode) {
        this.lastVersionCode = lastVersionCode;
    }

    public String getEnableShortVideo() {
        return enableShortVideo;
    }

    public void setEnableShortVideo(String enableShortVideo) {
        this.enableShortVideo = enableShortVideo;
    }

    public String getEnableCourse() {
        return enableCourse;
    }

    public void setEnableCourse(String enableCourse) {
        this.enableCourse = enableCourse;
    }

    public int getEnableComment() {
        return enableComment;
    }

    public void setEnableComment(int enableComment) {
        this.enableComment = enableComment;
    }

    public int getEnableCommentLive() {
        return enableCommentLive;
    }

    public void setEnableCommentLive(int enableCommentLive) {
        this.enableCommentLive = enableCommentLive;
    }

    public String getSplashImage() {
        return splashImage;
    }

    public void setSplashImage(String splashImage) {
        this.splashImage = splashImage;
    }

    public int getCheckBankTipsAdd() {
        return checkBankTipsAdd;
    }

    public void setCheckBankTipsAdd(int checkBankTipsAdd) {
        this.checkBankTipsAdd = checkBankTipsAdd;
    }

    public String getHomeBanner() {
        return homeBanner;
    }

    public void setHomeBanner(String homeBanner) {
        this.homeBanner = homeBanner;
    }

    public String getHomeBannerKm1Car() {
        return homeBannerKm1Car;
    }

    public void setHomeBannerKm1Car(String homeBannerKm1Car) {
        this.homeBannerKm1Car = homeBannerKm1Car;
    }

    public String getHomeBannerKm1Bus() {
        return homeBannerKm1Bus;
    }

    public void setHomeBannerKm1Bus(String homeBannerKm1Bus) {
        this.homeBannerKm1Bus = homeBannerKm1Bus;
    }

    public String getHomeBannerKm1Truck() {
        return homeBannerKm1Truck;
    }

    public void setHomeBannerKm1Truck(String homeBannerKm1Truck) {
        this.homeBannerKm1Truck = homeBannerKm1Truck;
    }

    public String getHomeBannerKm1Moto() {
        return homeBannerKm1Moto;
    }

    public void setHomeBannerKm1Moto(String homeBannerKm1Moto) {
        this.homeBannerKm1Moto = homeBannerKm1Moto;
    }

    public String getHomeBannerKm4Car() {
        return homeBannerKm4Car;
    }

    public void setHomeBannerKm4Car(String homeBannerKm4Car) {
        this.homeBannerKm4Car = homeBannerKm4Car;
    }

    public String getHomeBannerKm4Bus() {
        return homeBannerKm4Bus;
    }

    public void setHomeBannerKm4Bus(String homeBannerKm4Bus) {
        this.homeBannerKm4Bus = homeBannerKm4Bus;
    }

    public String getHomeBannerKm4Truck() {
        return homeBannerKm4Truck;
    }

    public void setHomeBannerKm4Truck(String homeBannerKm4Truck) {
        this.homeBannerKm4Truck = homeBannerKm4Truck;
    }

    public String getHomeBannerKm4Moto() {
        return homeBannerKm4Moto;
    }

    public void setHomeBannerKm4Moto(String homeBannerKm4Moto) {
        this.homeBannerKm4Moto = homeBannerKm4Moto;
    }

    public String getHomeBannerMF() {
        return homeBannerMF;
    }

    public void setHomeBannerMF(String homeBannerMF) {
        this.homeBannerMF = homeBannerMF;
    }

    public int getAdSplashHour() {
        // Only exactly 0 is replaced by the default; a negative value passes through unchanged.
        return adSplashHour==0?72:adSplashHour;
    }

    public void setAdSplashHour(int adSplashHour) {
        this.adSplashHour = adSplashHour;
    }

    public int getAdLearnBannerHour() {
        return adLearnBannerHour==0?72:adLearnBannerHour;
    }

    public void setAdLearnBannerHour(int adLearnBannerHour) {
        this.adLearnBannerHour = adLearnBannerHour;
    }

    public int getAdLearnRemoveHour() {
        return adLearnRemoveHour==0?12:adLearnRemoveHour;
    }

    public void setAdLearnRemoveHour(int adLearnRemoveHour) {
        this.adLearnRemoveHour = adLearnRemoveHour;
    }

    public int getEnableCoachProxy() {
        return enableCoachProxy;
    }

    public void setEnableCoachProxy(int enableCoachProxy) {
        this.enableCoachProxy = enableCoachProxy;
    }

    public int getEnableKm23() {
        return enableKm23;
    }

    public void setEnableKm23(int enableKm23) {
        this.enableKm23 = enableKm23;
    }

    /**
     * The fallback object is not stored anywhere, so each call without a shared instance builds a
     * new one, and values set on it are lost.
     */
    public static BeanStaticParam get(){
        BeanStaticParam staticParam = BaseApp.getStaticParam();
        return staticParam == null ? new BeanStaticParam() : staticParam ;
    }

    public static boolean isCheckBankTipsAdd(){
        return get().checkBankTipsAdd == 1;
    }

    public int getDisabledLive() {
        return disabledLive;
    }

    public void setDisabledLive(int disabledLive) {
        this.disabledLive = disabledLive;
    }

    public boolean isDisabledLive() {
        return disabledLive == 1;
    }

    public static boolean isEnableKm23(){
        return false;
    }

    /**
     * Takes the subject from the caller, while isEnableCourse reads it from preferences. Example:
     * learner type truck, kmType 4, list "0,0,0,0,0,0,1,0" gives ss[6] = "1", so true. Any list
     * that does not split into exactly eight parts gives false. split drops trailing empty parts,
     * so "1,0,0,0,0,0,0," counts as seven.
     */
    public static boolean isEnableShortVideo(int kmType){
        if(kmType==12)return false; //面代车不支持
        String enableShortVideo = get().enableShortVideo;
        if(TextUtils.isEmpty(enableShortVideo))return false;
        String[] ss = enableShortVideo.split(",");
        if(ss.length!=8)return false;
        EnumCarType learnCarTypeEnum = BaseLearnPreferences.getLearnCarTypeEnum();
        // Car type values other than bus, truck and motor, including car, use indexes 0 and 4.
        String e = learnCarTypeEnum== EnumCarType.bus?
                (kmType==4?ss[5]:ss[1]):(learnCarTypeEnum==EnumCarType.truck?(kmType==4?ss[6]:ss[2]):(learnCarTypeEnum==EnumCarType.motor?(kmType==4?ss[7]:ss[3]):(kmType==4?ss[4]:ss[0])));
        return TextUtils.equals(e,"1");
    }

    /**
     * Unlike the short-video check, a missing or malformed list falls back to the local
     * JKUtils.isUseCourseFragment() setting instead of false.
     */
    public static boolean isEnableCourse(){
        int learnKMType = BaseLearnPreferences.getLearnKMType();
        if(learnKMType==12)return false;
        String enableCourse = get().enableCourse;
        if(TextUtils.isEmpty(enableCourse))return JKUtils.isUseCourseFragment(); //没有返回就使用本地配置
        String[] ss = enableCourse.split(",");
        if(ss.length!=8)return JKUtils.isUseCourseFragment();
        EnumCarType learnCarTypeEnum = BaseLearnPreferences.getLearnCarTypeEnum();
        String e = learnCarTypeEnum==EnumCarType.bus?
                (learnKMType==4?ss[5]:ss[1]):(learnCarTypeEnum==EnumCarType.truck?(learnKMType==4?ss[6]:ss[2]):(learnCarTypeEnum==EnumCarType.motor?(learnKMType==4?ss[7]:ss[3]):(learnKMType==4?ss[4]:ss[0])));
        return TextUtils.equals(e,"1");
    }

    public static String getSplashAdImageUrl(){
        String splashImage = get().getSplashImage();
        if(TextUtils.isEmpty(splashImage))return null;
        String[] split = splashImage.split(",");
        int length = split.length;
        // Still needed after the empty check: a string made only of commas, such as ",,", splits
        // into zero parts.
        if(length<=0)return null;
        // The index is Common.getRandom(1,length) minus one, so a random value from 1 to length
        // maps to a position from 0 to length-1.
        String path =split[Common.getRandom(1,length) -1];
        // Both http and https entries are kept as full URLs; anything else is taken as relative to
        // the OSS path.
        if(path.startsWith("http"))return path;
        return BaseAction.getOSSPath()+path;
    }

    /**
     * Example: bus learner, km 4, homeBanner "a|x" and homeBannerKm4Bus "b|y" give "a|x,b|y". If
     * homeBanner is null but the specific list is not, the result starts with "null", which the
     * parser then drops because it has no "|".
     */
    private String getBannerHome(int km){
        if(km==12)return homeBannerMF;
        EnumCarType learnCarTypeEnum = BaseLearnPreferences.getLearnCarTypeEnum();
        String bannerMore = learnCarTypeEnum==EnumCarType.bus?
                (km==4?homeBannerKm4Bus:homeBannerKm1Bus):(learnCarTypeEnum==EnumCarType.truck?(km==4?homeBannerKm4Truck:homeBannerKm1Truck):(learnCarTypeEnum==EnumCarType.motor?(km==4?homeBannerKm4Moto:homeBannerKm1Moto):(km==4?homeBannerKm4Car:homeBannerKm1Car)));
        return TextUtils.isEmpty(bannerMore)?homeBanner:homeBanner+","+bannerMore; //默认banner加上当前车型科目独有的
    }

    /**
     * Returns two parallel lists: element 0 holds the OSS-prefixed image URLs and element 1 the
     * links at the same positions. It returns null when the banner string is empty or no entry
     * parses.
     */
    public List<List<String>> getBannerHomeImageData(int km) {
        List<List<String>> images = new ArrayList<>();
        List<String> imgUrls = new ArrayList<>();
        List<String> bannerUrls = new ArrayList<>();
        String bannerStr = getBannerHome(km);
        if(TextUtils.isEmpty(bannerStr))return null;
        String oss = BaseAction.getOSSPath();
        String[] split = bannerStr.split(",");
        for (String img :split){
            //只处理“图片|链接”格式的项
            if(img.contains("|")){
                String[] split1 = img.split("\\|");
                // Entries such as "a|b|c" (three parts) or "a|" (split drops the trailing empty
                // part, leaving one) are skipped.
                if(split1.length==2){
                    imgUrls.add(oss+split1[0]);
                    bannerUrls.add(split1[1]);
                }
            }
        }

        if(imgUrls.size()>0) {
            images.add(imgUrls);
            images.add(bannerUrls);
            return images;
        }else{
            return null;
        }
    }

    public static boolean isEnableComment(){
        BeanStaticParam staticParam = get();
        // With lastVersionCode left at 0 by a missing config, the version test cannot pass for a
        // non-negative installed code, so only enableComment decides.
        return Common.thisVersionCode() < staticParam.lastVersionCode || staticParam.enableComment==1;
    }

    public static boolean isEnableCommentLive(){
        BeanStaticParam staticParam = get();
        return Common.thisVersionCode() < staticParam.lastVersionCode || staticParam.enableCommentLive==1;
    }

    public static boolean isEnableCoachProxy(){
        return get().enableCoachProxy == 1;
    }

    public int getKfOnline() {
        return kfOnline;
    }

    public void setKfOnline(int kfOnline) {
        this.kfOnline = kfOnline;
    }

    /**
     * Any kfOnline value other than 1 or 2, including 0 from a missing config, hides the button.
     */
    public boolean isShowOnlineKFBtn(){
        //1全部显示，2仅AB实验A组显示
        return kfOnline==1?true:kfOnline==2?BaseDefaultPreferences.isABUser_4_A():false;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    //判断online配置第index位是否为"1"
    public static boolean isOnlineStore(String s,int index) {
        if(TextUtils.isEmpty(s))return false;
        // Strings shorter than 10 characters are rejected outright. Example: "0100000000" with
        // index 1 reads "1", so the result is true.
        if(s.length() < 10)return false;
        return TextUtils.equals(s.substring(index,index+1),"1");
    }

    public static boolean isOnlineStore(int index) {
        // Reads the online field of the shared config returned by get().
        return isOnlineStore(BeanStaticParam.get().getOnline(),index);
    }

}
