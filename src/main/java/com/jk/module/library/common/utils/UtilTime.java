/*
 * Converts between time strings, epoch milliseconds and Date values, builds relative-time and
 * elapsed-duration labels, and computes dates offset from now. Each method builds its own
 * SimpleDateFormat or Calendar with the default locale and time zone, so calls share no formatter
 * state. Parsing goes through parseDate, which returns null on failure, and parseDateToTime, which
 * turns that null into the current time. Because of that, callers that parse through
 * parseDateToTime treat bad input as "now" instead of seeing an error. The Calendar-based helpers
 * reset the time of day to midnight and rely on lenient field normalisation to roll out-of-range
 * days and months into neighbouring months and years.
 */
package com.jk.module.library.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具类
 */
public class UtilTime {
    /**
     * Patterns for callers' formatPattern arguments; FORMAT is also the fixed parse pattern of
     * formatDate2 and getDiffTime(String), and FORMAT8 that of getDiffTimeTimeout.
     */
    public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";//时间格式

    public static final String FORMAT2 = "MM月dd日 HH:mm";//修该时间展示格式
    public static final String FORMAT3 = "MM月dd日";//修该时间展示格式
    public static final String FORMAT4 = "yyyy-MM-dd";//时间格式
    public static final String FORMAT5 = "yyyyMMdd";//时间格式
    public static final String FORMAT6 = "HH:mm:ss";//修该时间展示格式
    public static final String FORMAT7 = "yyyy年MM月";//日期格式，到月
    public static final String FORMAT8 = "yyyyMMddHHmmss";//时间格式
    public static final String FORMAT9 = "yyyy年MM月dd日";//日期格式，到天

    /**
     * TIME_NUMBERS serves as both seconds per minute and minutes per hour.
     */
    private static final int TIME_NUMBERS = 60;//数值
    private static final int TIME_MILLISECONDS = 1000;//毫秒
    private static final int TIME_HOURSES = 24;//时


    /**
     * 根据时间格式，获得时间戳
     *
     * @param formattedTimeString 时间字符串
     * @param pattern             时间格式，例如：yyyy-MM-dd HH:mm:ss
     * @return 时间戳
     */
    public static long parseDateToTime(String formattedTimeString, String pattern) {
        Date date = parseDate(formattedTimeString, pattern);
        // An unparseable string yields System.currentTimeMillis() rather than an error, so callers
        // cannot tell a failed parse from the present moment.
        return null != date ? date.getTime() : System.currentTimeMillis();
    }

    /**
     * 根据字符串时间及格式
     *
     * @param formattedTimeString
     * @param pattern
     * @return
     */
    public static Date parseDate(String formattedTimeString, String pattern) {
        // The formatter is lenient by default, so out-of-range fields such as month 13 roll into
        // the next year instead of failing the parse.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        Date date = null;
        // On ParseException the stack trace is printed and null is returned.
        try {
            date = sdf.parse(formattedTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 根据Date格式，获得对应格式时间字符串
     *
     * @param date
     * @param pattern 时间格式
     * @return
     */
    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 根据时间戳格式，获得对应格式时间字符串
     *
     * @param timeStamp
     * @param formatPattern   时间格式 例如：yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String formatDate(long timeStamp, String formatPattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern, Locale.getDefault());
        // DateFormat.format(Object) accepts the boxed long as a Number and treats it as epoch
        // milliseconds.
        return sdf.format(timeStamp);
    }

    /**
     * <p>格式化时间</p>
     * <p>20180405141039 --> 2018-04-05 14:10:39</p>
     *
     * @param formattedTimeString 时间字符串
     * @param formatPattern      时间格式
     * @return
     */
    public static String formatDate(String formattedTimeString, String formatPattern) {
        if (TextUtils.isEmpty(formattedTimeString)) return "";
        // Only 14-character strings, read as yyyyMMddHHmmss, are reformatted; any other length is
        // returned unchanged.
        if (formattedTimeString.length() != 14) return formattedTimeString;
        long time = UtilTime.parseDateToTime(formattedTimeString, "yyyyMMddHHmmss");
        if (time <= 0) return formattedTimeString;
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern, Locale.getDefault());
        return sdf.format(time);
    }

    /**
     * 把2016-05-03 18:28:21，转换成05月03日 18:28
     *
     * @param formattedTimeString   2016-05-03 18:28:21
     * @param formatPattern 修改后的时间格式，例如：MM月dd日 HH:mm
     * @return 修改成功后，返回"05月03日 18:28"
     */
    public static String formatDate2(String formattedTimeString, String formatPattern) {
        if (TextUtils.isEmpty(formattedTimeString)) return "";
        // Only 19-character strings, read as FORMAT, are converted; any other length is returned
        // unchanged.
        if (formattedTimeString.length() != 19) return formattedTimeString;
        long time = UtilTime.parseDateToTime(formattedTimeString, FORMAT);
        if (time <= 0) return formattedTimeString;
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern, Locale.getDefault());
        return sdf.format(time);
    }

    /**
     * 通话时长，秒数与 时分秒的切换<br>
     * <p>
     * 把秒数变为时分秒格式
     *
     * @param second 秒数
     * @return
     */
    public static String formatTime(long second) {
        // Worked example for 3725 seconds: hour = 1, minuteCount = 125, minute = 2, second becomes
        // 5, giving "01小时02分05秒".
        long hour = second / TIME_NUMBERS / TIME_NUMBERS;
        long minuteCount = second - hour * TIME_NUMBERS * TIME_NUMBERS; // 余下秒
        long minute = minuteCount > 0 ? minuteCount / TIME_NUMBERS : 0;
        // Below 60 the value is already the leftover seconds, so the modulo is needed only from 60
        // up.
        if (second >= TIME_NUMBERS) {
            second = second % TIME_NUMBERS;
        }
        //把秒数变为时分秒格式
        String callTime = (hour == 0 ? "" : (hour < 10 ? "0" + hour : hour) + "小时")
                + (minute == 0 ? "" : (minute < 10 ? "0" + minute : minute) + "分")
                + (second == 0 ? "" : (second < 10 ? "0" + second : second) + "秒");
        // Zero parts are dropped, so 3600 gives "01小时" and 0 gives an empty string; parts below 10
        // get a leading zero.
        return callTime;
    }

    /**
     * 根据2016-05-03 18:28:21，得到刚刚，分钟、小时前、天前等
     *
     * @param formattedTimeString 2016-05-03 18:28:21
     * @return
     */
    public static String getDiffTime(String formattedTimeString) {
        if (TextUtils.isEmpty(formattedTimeString)) return "";
        // Strings not exactly 19 characters long are returned as they came in.
        if (formattedTimeString.length() != 19) return formattedTimeString;
        long date = UtilTime.parseDateToTime(formattedTimeString, FORMAT);
        return getDiffTime(date);
    }

    /**
     * 根据时间，计算该时间距离现在的时间长短，刚刚，分钟、小时前、天前等
     *
     * @param date
     * @return
     */
    public static String getDiffTime(long date) {
        long now = System.currentTimeMillis();
        // The absolute gap is used, so a time in the future gets the same label as one equally far
        // in the past.
        long diffTime = Math.abs(now - date);
        String showTime = null;
        //比较时间，显示不同时间段的结果，刚刚、分钟、小时、天
        if (diffTime < (TIME_NUMBERS * TIME_MILLISECONDS)) {
            //刚刚，限制范围在1分种之内
            showTime = "刚刚";
        } else {
            //转成分钟
            int minute = (int) ((diffTime / TIME_MILLISECONDS) / TIME_NUMBERS);
            // Gaps of one minute up to an hour fall into three buckets: 5 minutes gives 一刻钟前, 20
            // gives 半小时前, 45 gives 1小时前.
            if (minute < TIME_NUMBERS) {
                // 不足60分钟，按一刻钟、半小时、1小时显示
                if (minute < 15) {
                    showTime = "一刻钟前";
                } else if (minute < 30) {
                    showTime = "半小时前";
                } else {
                    showTime = "1小时前";
                }
            } else {
                //转成小时
                int hour = minute / TIME_NUMBERS;
                // Whole hours from 1 to 23 are shown, e.g. a gap of 5 h 40 min gives "5小时前".
                if (hour < TIME_HOURSES) {
                    showTime = hour + "小时前";
                } else {
                    //转成天
                    int day = hour / TIME_HOURSES;
                    // Days 1 to 6 are labelled; 7 or more leave showTime null so the date itself
                    // is printed below.
                    if (day <= 6) {
                        showTime = day + "天前";
                    }
                }
            }
        }
        //格式化为 修改时间格式yyyy-MM-dd
        if (TextUtils.isEmpty(showTime)) {
            // Reached only for gaps of seven days or more; prints the given instant as yyyy-MM-dd.
            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT4, Locale.getDefault());
            showTime = sdf.format(date);
        }
        return showTime;
    }

    /**
     * 格式化该条缴费信息是否超时了
     * 结果：
     * 1)刚刚超时了
     * 2)已超时多少分钟
     * 3)已超时多少小时
     * 4)已超时多少天
     * 5)已超时多少周了
     * 6)已超时太久了，请联系管理员
     * @param payTimeOverStr
     * @return
     */
    public static String getDiffTimeTimeout(String payTimeOverStr){
        // A failed parse of payTimeOverStr yields now, making the gap about zero and the result
        // "刚刚超时了".
        long now = new Date().getTime();
        long date = parseDateToTime(payTimeOverStr,UtilTime.FORMAT8);
        // The absolute gap is used, so a deadline still in the future also gets an 已超时 label.
        long diffTime = Math.abs(now - date);
        //比较时间，显示不同时间段的结果，刚刚、分钟、小时、天
        if (diffTime < (TIME_NUMBERS * TIME_MILLISECONDS)) {
            //刚刚，限制范围在1分种之内
            return "刚刚超时了";
        } else {
            //转成分钟
            int minute = (int) ((diffTime / TIME_MILLISECONDS) / TIME_NUMBERS);
            // From 1 to 59 minutes the exact count is shown, e.g. a gap of 150 seconds gives
            // "已超时2分钟".
            if (minute < TIME_NUMBERS) {
                // 如果时间不足60分钟，则返回分钟
                return "已超时" + minute + "分钟";
            } else {
                //转成小时
                int hour = minute / TIME_NUMBERS;
                if (hour < TIME_HOURSES) {
                    return "已超时" + hour + "小时";
                } else {
                    //转成天
                    int day = hour / TIME_HOURSES;
                    // Days 1 to 6 are shown as days; from 7 to 20 days week = day / 7 is 1 or 2;
                    // from 21 days on the fixed contact-admin text is returned.
                    if (day <= 6) {
                        return "已超时" + day + "天";
                    }else{
                        int week = day/7;
                        if(week<3){
                            return "已超时" + week + "周了";
                        }else{
                            return "已超时太久了，请联系管理员";
                        }
                    }
                }
            }
        }
    }

    /**
     * 返回当前系统时间
     *
     * @param formatPattern 时间格式，例如yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String now(String formatPattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern, Locale.getDefault());
        return sdf.format(System.currentTimeMillis());
    }

    /**
     * 返回当前系统年份
     *
     * @return
     */
    public static String yyyy() {
        // Four-digit current year in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
        return sdf.format(System.currentTimeMillis());
    }

    /**
     * 传入时间和当前系统时间对比，传入的时间是否大于当前系统时间
     *
     * @param payTimeOverStr 格式"yyyyMMddHHmmss"
     * @return
     */
    public static boolean isExceedCurrentTime(String payTimeOverStr) {
        // Same check with no extra margin.
        return isExceedCurrentTime(payTimeOverStr,0);
    }
    /**
     * diff is a margin in seconds added to now; diff * 1000 is computed in int, so it must stay
     * within about ±2147483 to avoid wrapping.
     */
    public static boolean isExceedCurrentTime(String payTimeOverStr,int diff) {
        if(TextUtils.isEmpty(payTimeOverStr))return false;
        // Empty input or any length other than 14 answers false without parsing.
        if (payTimeOverStr.length() != 14) return false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            Date date = sdf.parse(payTimeOverStr);
            long time = date.getTime();
            // True only when the parsed time is strictly later than now plus the margin, e.g. diff
            // 60 asks whether it is more than one minute ahead.
            if (time > System.currentTimeMillis()+diff*1000) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException, so unparseable input answers false.
        return false;
    }

    /**
     * 传入时间和当前系统时间对比，传入的时间是否小于当前系统时间， 已经支付了，时间已过了
     *
     * @param payTimeOverStr 格式"yyyyMMddHHmmss"
     * @return
     */
    public static boolean isSmallerCurrentTime(String payTimeOverStr) {
        // No emptiness or length check here; an unparseable string is reported and answers false.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            Date date = sdf.parse(payTimeOverStr);
            long time = date.getTime();
            if (time < System.currentTimeMillis()) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判定当前系统时间是否在某两个时间之中
     * @param startFormattedTimeString 开始日期，例如：20000101002000
     * @param endFormattedTimeString 结束日期，例如：21000101002000
     * @return 在区间内，返回true
     */
    public static boolean isRange(String startFormattedTimeString, String endFormattedTimeString) {
        // Either bound empty answers false.
        if(TextUtils.isEmpty(startFormattedTimeString)
                || TextUtils.isEmpty(endFormattedTimeString))return false;
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
            long time1 = sdf1.parse(startFormattedTimeString).getTime();
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
            long time2 = sdf2.parse(endFormattedTimeString).getTime();
            // Both bounds are exclusive, so a current time equal to the start or end answers
            // false.
            if (time1<System.currentTimeMillis() && System.currentTimeMillis() < time2) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * a日期是否大于b日期
     * @param a 格式：yyyyMMddHHmmss
     * @param b 格式：yyyyMMddHHmmss
     * @return
     */
    public static boolean isAgtB(String a,String b) {
        // Equal times answer false, as does either string failing to parse.
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
            long time1 = sdf1.parse(a).getTime();
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
            long time2 = sdf2.parse(b).getTime();
            if (time1>time2) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 日期比较，a是否大于b
     * @param a 格式：yyyy-MM-dd
     * @param b 格式：yyyy-MM-dd
     * @return
     */
    public static boolean isAgtBForDate(String a,String b) {
        // Both dates parse to local midnight, so only the calendar day is compared; equal days
        // answer false.
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            long time1 = sdf1.parse(a).getTime();
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            long time2 = sdf2.parse(b).getTime();
            if (time1>time2) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 往前推若干年，例如往前1年传入1，往前3年传入3
     *
     * @param beforeYear 输入往前几年，例如往前1年，传入1
     * @param formatPattern 格式
     * @return
     */
    public static String getBeforeYear(int beforeYear, String formatPattern) {
        //日历对象（对当前日期操作）
        Calendar calendar = Calendar.getInstance();
        // Setting YEAR keeps month and day, so a leap-day date moved to a non-leap year rolls to
        // March 1; time of day is then cleared to midnight.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)-beforeYear);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND,0);
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern, Locale.getDefault());//yyyy-MM-dd HH:mm:ss
        return sdf.format(calendar.getTime());
    }

    /**
     * 得到往前若干天的时间。例如，1往前1天，0当前日期，-1往后1天
     *
     * @param beforeDay 输入数字
     * @param formatPattern 格式
     * @return
     */
    public static String getBeforeDay(int beforeDay, String formatPattern) {
        return getBeforeDay(beforeDay,formatPattern,0);
    }
    /**
     * 得到往前若干天的时间。例如，1往前1天，0当前日期，-1往后1天
     * @param beforeDay，输入数字
     * @param formatPattern，格式
     * @param diffSecond，在当天0点基础上再加多少秒
     * @return
     */
    public static String getBeforeDay(int beforeDay, String formatPattern,int diffSecond) {
        //日历对象（对当前日期操作）
        Calendar calendar = Calendar.getInstance();
        // The lenient calendar normalises the day across months, e.g. on March 1 beforeDay 1 gives
        // the last day of February, and a negative beforeDay moves forward.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)-beforeDay);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND,0);
        // The seconds are added after midnight is set, so they offset from 00:00, e.g. 86399 gives
        // 23:59:59 of that day.
        if(diffSecond!=0){
            calendar.add(Calendar.SECOND,diffSecond);
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern, Locale.getDefault());//yyyy-MM-dd HH:mm:ss
        return sdf.format(calendar.getTime());
    }

    /**
     * 往前推若干个月，例如往前1个月传入1，往前3个月传入3
     *
     * @param beforeMonth 输入往前几个月，例如往前1个月，传入1
     * @param formatPattern 格式
     * @return
     */
    public static String getBeforeMonth(int beforeMonth, String formatPattern) {
        //日历对象（对当前日期操作）
        Calendar calendar = Calendar.getInstance();
        // The day of month is kept, so a day the target month lacks rolls forward, e.g. March 31
        // minus one month becomes Feb 31, which normalises into early March.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH)-beforeMonth);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND,0);
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern, Locale.getDefault());//yyyy-MM-dd HH:mm:ss
        return sdf.format(calendar.getTime());
    }

    /**
     * 往前推若干个月，取该月最后一天的下一天（即下个月第一天0点）
     *
     * @param beforeMonth 传入正数，则是往前，负数，就是往后
     * @param formatPattern
     * @return
     */
    public static String getBeforeMonthLastDay(int beforeMonth, String formatPattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);//先到1号，月份不够天数时不会滚到下个月
        // MONTH outside 0..11 normalises into another year, e.g. January minus 1 becomes December
        // of the previous year.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH)-beforeMonth);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND,0);
        // One past the month's last day overflows to the 1st of the next month at 00:00, e.g. in
        // May with beforeMonth 1: April has 30 days, day 31 becomes May 1.
        calendar.set(Calendar.DAY_OF_MONTH,
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 1);//最后一天再加一天
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern, Locale.getDefault());//yyyy-MM-dd HH:mm:ss
        return sdf.format(calendar.getTime());
    }

    /**
     * 增加day天
     *
     * @param addDay 个数
     * @param formatPattern 格式
     * @return
     */
    public static String addDay(int addDay,String formatPattern) {
        //日历对象（对当前日期操作）
        Calendar calendar = Calendar.getInstance();
        // Overflowing days roll into the next month, e.g. the 31st plus one day gives the 1st of
        // the following month at midnight.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH)+addDay);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND,0);
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern, Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    /**
     * 增加month个月
     *
     * @param addMonth 个数
     * @param formatPattern 格式
     * @return
     */
    public static String addMonth(int addMonth,String formatPattern) {
        //日历对象（对当前日期操作）
        Calendar calendar = Calendar.getInstance();
        // The day of month is kept, so January 31 plus one month becomes Feb 31 and rolls into
        // early March.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH)+addMonth);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND,0);
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern, Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    /**
     * 增加year年
     *
     * @param addYear 个数
     * @param formatPattern 格式
     * @return
     */
    public static String addYear(int addYear,String formatPattern) {
        //日历对象（对当前日期操作）
        Calendar calendar = Calendar.getInstance();
        // Like getBeforeYear in the other direction; a leap day moved to a non-leap year rolls to
        // March 1.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)+addYear);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND,0);
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern, Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    /**
     * 以天为单位加一天
     *
     * @param time 时间字符串，转成毫秒
     * @return 返回String类型时间字符串
     */
    public static String TimeAdd1Day(String time) {
        // Parses without seconds and formats with them, so "… 18:28" becomes the next day's "…
        // 18:28:00"; an unparseable string yields now plus one day.
        long t = UtilTime.parseDateToTime(time, "yyyy-MM-dd HH:mm");
        // A fixed 86,400,000 ms, which fits in int, rather than a calendar day.
        long curr = t + 24 * 60 * 60 * 1000;
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.getDefault());
        return format.format(curr);
    }

    /**
     * 当前系统时间加1天,返回String类型时间字符串
     *
     * @return
     */
    public static String CurrTimeAdd1Day() {
        long t = System.currentTimeMillis();
        long curr = t + 24 * 60 * 60 * 1000;
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.getDefault());
        return format.format(curr);
    }

    /**
     * 当前系统时间加30分钟,返回String类型时间字符串
     *
     * @return
     */
    public static String CurrTimeAdd30Min() {
        long t = System.currentTimeMillis();
        // 30 minutes = 1,800,000 ms.
        long curr = t + 60 * 1000 * 30;
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.getDefault());
        return format.format(curr);
    }

    /**
     * 根据年月日，返回对应时间串，字符串格式：yyyyMMdd
     *
     * @param year  年
     * @param month 月
     * @param day   日
     * @return
     */
    public static String mcv_format_yyyyMMdd(int year, int month, int day) {
        // Month and day are padded to two digits as passed, with no 0-based adjustment; year is
        // not padded, e.g. month 5, day 3 gives the year followed by "0503".
        String str_month = month < 10 ? "0" + month : String.valueOf(month);
        String str_day = day < 10 ? "0" + day : String.valueOf(day);
        return String.valueOf(year) + str_month + str_day;
    }

    /**
     * 得到某年某月最后一天
     *
     * @param year
     * @param month (注意：月份是0-11，所以输入月份，比如5月，就要输入4)
     * @return
     */
    public static String getMonthLastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Day is set to 1 before the 0-based month, so e.g. month 1 resolves to February rather
        // than overflowing; the result is then February 28 or 29 as yyyyMMdd.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_MONTH, 1);//先到1号，月份不够天数时不会滚到下个月
        calendar.set(Calendar.MONTH, month);
        //将时间设置为一个月的最后一天
        calendar.set(Calendar.DAY_OF_MONTH,
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return sdf.format(calendar.getTime());
    }


    public static Date getLastWeekMonday() {
        Calendar calendar = Calendar.getInstance();
        // Seven days before this week's Monday, keeping the current time of day.
        calendar.setTime(getThisWeekMonday());
        calendar.add(Calendar.DATE, -7);
        return calendar.getTime();
    }

    public static Date getThisWeekMonday() {
        Calendar cal = Calendar.getInstance();
        // 周日算作上一周
        if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
            cal.add(Calendar.DATE, 0 - 1);
        }
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        int day_of_week = cal.get(Calendar.DAY_OF_WEEK);
        // Offset is MONDAY (2) minus the weekday, e.g. Wednesday (4) moves back 2 days and
        // Saturday (7) back 5; the time of day is kept.
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day_of_week);
        return cal.getTime();
    }

    /**
     * 获得下周星期一的日期
     *
     * @return
     */
    public static Date getNextWeekMonday() {
        Calendar calendar = Calendar.getInstance();
        // Seven days after this week's Monday, keeping the current time of day.
        calendar.setTime(getThisWeekMonday());
        calendar.add(Calendar.DATE, 7);
        return calendar.getTime();
    }
    /**
     * 通话时长格式化 将时间已秒为单位，转换成分秒为单位，如 0'35''
     *
     * @param second
     * @return
     */
    public static String convert_between_len(long second) {
        String str = "";
        // Negative input is returned as the plain number.
        if (second < 0) {
            str = "" + second;
            return str;
        }
        StringBuilder ssb = new StringBuilder();
        // Exactly 60 takes the else branch and gives "60''"; seconds are not padded, so 65 gives
        // "1'5''".
        if (second > 60) {
            int s = (int) (second / 60);
            int f = (int) (second % 60);
            ssb.append(s);
            ssb.append("\'");
            ssb.append(f);
            ssb.append("\'\'");
        } else {
            ssb.append(second);
            ssb.append("\'\'");
        }
        return ssb.toString();
    }
    /**
     * 通话时长格式化 将时间已秒为单位，转换成分秒为单位，如 0分35秒
     *
     * @param second
     * @return
     */
    public static String convert_between_len2(long second) {
        String str = "";
        if (second < 0) {
            str = "" + second;
            return str;
        }
        StringBuilder ssb = new StringBuilder();
        // Exactly 60 gives "60秒"; 125 gives "2分5秒", with no padding.
        if (second > 60) {
            int s = (int) (second / 60);
            int f = (int) (second % 60);
            ssb.append(s);
            ssb.append("分");
            ssb.append(f);
            ssb.append("秒");
        } else {
            ssb.append(second);
            ssb.append("秒");
        }
        return ssb.toString();
    }
    /**
     * 延时时长格式化 将时间已秒为单位，转换成分秒为单位，如 01:34
     *
     * @param second
     * @return
     */
    public static String convert_calltime(long second) {
        String str = "";
        if (second < 0) {
            str = "" + second;
            return str;
        }
        StringBuilder ssb = new StringBuilder();
        // Exactly 60 gives "00:60"; 95 gives "01:35"; 6000 gives "100:00" since only values below
        // 10 are padded.
        if (second > 60) {
            int s = (int) (second / 60);
            int f = (int) (second % 60);

            if(s<10){
                ssb.append("0");
            }
            ssb.append(s);
            ssb.append(":");
            if(f<10){
                ssb.append("0");
            }
            ssb.append(f);
        } else {
            ssb.append("00:");
            if(second<10){
                ssb.append("0");
            }
            ssb.append(second);
        }
        return ssb.toString();
    }
    /**
     * 延时时长格式化 将时间已秒为单位，转换成时分秒为单位，如 12:52:16
     *
     * @param second 单位 秒
     * @return
     */
    public static String convert_sec_hhmmss(int second) {
        // Non-positive input gives zeros; 46336 gives h = 12, m = 52, s = 16, i.e. "12:52:16";
        // hours above 99 print more digits.
        if(second<=0) return "00:00:00";
        int h = second/3600;
        int m = (second-h*3600)/60;
        int s = second-h*3600-m*60;
        return String.format("%02d:%02d:%02d",h,m,s);
    }
    public static String convertSec(int second) {
        // Exactly 3600 takes the minutes-and-seconds path and gives "60:00"; 3601 gives
        // "01:00:01".
        if(second>3600){
            return convert_sec_hhmmss(second);
        }else{
            return convert_calltime(second);
        }
    }
    /**
     * 获取UTC时间
     *
     * @param stringTime
     * @return
     */
    public static Date getUTCTimeSec(String stringTime) {
        Date date;
        // 'T' and 'Z' are matched as literal text and the zone is forced to UTC, so the string is
        // read as a UTC instant; a parse failure yields the current time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = format.parse(stringTime);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        // Logs the input and its rendering in the default time zone through NLog.d.
        NLog.d(">>>>>", "传入时间：" + stringTime);
        NLog.d(">>>>>", "本地时间：" + formatDate(date,"yyyy-MM-dd HH:mm:ss"));
        return date;
    }

    /**
     * Index 0 is January's label, so a 1-based month m maps to MONTH[m - 1].
     */
    static String[] MONTH = new String[]{"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

    public static String getMonth(String monthDate) {
        String date = "" + Calendar.getInstance().get(Calendar.YEAR);
        // monthDate needs at least 7 characters, year at 0-3 and month at 5-6; shorter input makes
        // substring throw StringIndexOutOfBoundsException.
        String yearStr = monthDate.substring(0, 4);
        if (TextUtils.equals(date, yearStr)) {
            try {
                int month = Integer.valueOf(monthDate.substring(5, 7));
                // Current-year input maps to the month name, e.g. month "03" gives "三月"; an
                // out-of-range or non-numeric month gives "".
                return month >= 1 && month <= 12 ? MONTH[month - 1] : "";
            } catch (Exception e) {
            }
            return "";
        }
        // Other years keep year and month, e.g. year + "年" + "03" + "月".
        return monthDate.substring(0, 4) + "年" + monthDate.substring(5, 7) + "月";
    }

}
