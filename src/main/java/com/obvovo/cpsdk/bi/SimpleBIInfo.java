/*
 * Builds BI tracking events and passes each one to BIUtil.saveBIInfo. Callers start the nested
 * Creator from an event type and a page name, chain setters on it, and finish with submit, which
 * runs the private constructor once. That constructor copies the event type and operation time
 * into the BIInfo base fields. It copies every other value into a new ExtraBean and turns the
 * Integer values into strings through ObjectUtils.object2String. Before it attaches the ExtraBean,
 * it fills the placeholders in rese8: "xxx" markers come from the replaceXXX strings in order, and
 * every "n" comes from the replaceN number.
 */
package com.obvovo.cpsdk.bi;

import android.text.TextUtils;

import cn.emagsoftware.gamehall.model.bean.BI.BIInfo;
import cn.emagsoftware.gamehall.model.bean.BI.ExtraBean;

import com.obvovo.cpsdk.utils.BIUtil;
import com.obvovo.cpsdk.utils.ObjectUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * 此类为打点实体类
 * 通过 Creator 组合参数构建，new 实例时，相当于 对部分成员变量进行 赋值。
 */
public class SimpleBIInfo extends BIInfo {
    /**
     * replaceSign1 is used with replaceFirst, which reads it as a regular expression. "xxx" has no
     * special characters, so it matches literally, but any marker put here is read as a pattern.
     */
    private String replaceSign1 = "xxx";
    private String replaceSign2 = "n";

    /**
     * The replaceSign fields are already set when this body runs, because Java runs field
     * initializers right after the implicit super call.
     */
    private SimpleBIInfo(Creator creator) {
        //---------------  level 1 ----------------------------------
        super.eventType = creator.eventType;
        super.opTime = creator.opTime;

        //---------------- extra ExtraBean -------------------------
        ExtraBean extra = new ExtraBean();
        extra.page = creator.page;
        // index and topicIndex stay null unless their setters were called, and in that case the
        // ExtraBean field is not assigned. rese22 has no such check and is converted even when it
        // was never given.
        if (creator.index != null) {
            extra.index = ObjectUtils.object2String(creator.index);
        }
        extra.gameId = creator.gameId;
        extra.reason = creator.reason;
        extra.definition = creator.definition;
        extra.network = creator.network;
        if (creator.topicIndex != null) {
            extra.topicIndex = ObjectUtils.object2String(creator.topicIndex);
        }
        extra.pageName = creator.pageName;
        extra.topicName = creator.topicName;
        extra.labelName = creator.labelName;
        extra.keyword = creator.keyword;

        // rese1-22 与 rese25
        extra.rese1 = creator.rese1;
        extra.rese2 = creator.rese2;
        extra.rese3 = creator.rese3;
        extra.rese4 = creator.rese4;
        extra.rese5 = creator.rese5;
        extra.rese6 = creator.rese6;
        extra.rese7 = creator.rese7;
        extra.rese8 = creator.rese8;
        extra.rese9 = creator.rese9;
        extra.rese10 = creator.rese10;
        extra.rese11 = creator.rese11;
        extra.rese12 = creator.rese12;
        extra.rese13 = creator.rese13;
        extra.rese14 = creator.rese14;
        extra.rese15 = creator.rese15;
        extra.rese16 = creator.rese16;
        extra.rese17 = creator.rese17;
        extra.rese18 = creator.rese18;
        extra.rese19 = creator.rese19;
        extra.rese20 = creator.rese20;
        extra.rese21 = creator.rese21;
        extra.rese22 = ObjectUtils.object2String(creator.rese22);
        extra.rese25 = creator.rese25;

        //--------------   rese8的文字替换 start  -----------
        if (!TextUtils.isEmpty(extra.rese8)) {
            //  rese8里面的 xxx ，由creator.xxx数组替换
            if (creator.xxx != null) {
                // Each non-empty entry fills the first remaining "xxx". Null or empty entries are
                // skipped without using up a marker, and the loop stops at the first entry that
                // finds no marker left. For example, rese8 "xxx beat xxx" with replaceXXX("A", "",
                // "B") becomes "A beat B".
                for (int i = 0; i < creator.xxx.length; i++) {
                    String s = creator.xxx[i];
                    if (!TextUtils.isEmpty(s)) {
                        // The search starts from the beginning of the string each time, so if an
                        // inserted value itself contains "xxx", the next entry replaces that text.
                        if (extra.rese8.contains(this.replaceSign1)) {  // rese8文字 不能用 replaceAll
                            // The substituted string is quoted, so "$" and "\" in it stay literal.
                            extra.rese8 = extra.rese8.replaceFirst(this.replaceSign1, Matcher.quoteReplacement(s));
                        } else {
                            break;
                        }
                    }
                }
            }
            // rese8里面的 n，有creator.n替换
            if (creator.n != null) {
                // This step runs after the xxx step and replaces every literal "n" character,
                // including letters inside words and any "n" brought in by the xxx values. With
                // replaceN(2), n is 3, so "top n" becomes "top 3".
                extra.rese8 = extra.rese8.replace(this.replaceSign2, ObjectUtils.object2String(creator.n));
            }
        }
        //--------------   rese8的文字替换 end  -----------

        super.extra = extra;
    }

    /**
     * The getters and the overridden setters read and write the BIInfo base fields directly. A
     * setter called after construction replaces what the Creator supplied.
     */
    public String getEventType() {
        return super.eventType;
    }

    public ExtraBean getExtra() {
        return super.extra;
    }

    public String getOpTime() {
        return super.opTime;
    }

    @Override
    public void setEventType(String eventType) {
        super.eventType = eventType;
    }

    /**
     * @param extra Extra对象
     */
    @Override
    public void setExtra(ExtraBean extra) {
        super.extra = extra;
    }

    @Override
    public void setOpTime(String opTime) {
        super.opTime = opTime;
    }

    /**
     * 此类的实例化是 运用creator 组合各种参数的。
     * 比如：
     * ...new Creator(eventType, pageName).key1(...).key2(...).key3(...).submit();
     */
    public static class Creator {
        //层级1的参数
        private String eventType;
        private String opTime;

        private String page;
        /**
         * Integer rather than int, so the constructor can tell a value that was never set (null)
         * from one that was.
         */
        private Integer index;
        private String gameId;
        private String reason;
        private String definition;
        private String network;
        private Integer topicIndex;
        private String pageName;
        private String topicName;
        private String labelName;
        private String keyword;
        //-----  rese1-22 与 rese25
        private String rese1;
        private String rese2;
        private String rese3;
        private String rese4;
        private String rese5;
        private String rese6;
        private String rese7;
        private String rese8;
        private String rese9;
        private String rese10;
        private String rese11;
        private String rese12;
        private String rese13;
        private String rese14;
        private String rese15;
        private String rese16;
        private String rese17;
        private String rese18;
        private String rese19;
        private String rese20;
        private String rese21;
        private Integer rese22;
        private String rese25;
        //-------------------------------- rese8 的字符串需要动态替换----------------------------
        // rese8中 ,需要新的字符串替换字符串  n：表示数字     xxx:表示文字
        private Integer n;
        /**
         * Set from replaceXXX's varargs array. The constructor only reads it, in array order.
         */
        private String[] xxx;

        /**
         * @param eventType  事件类型
         * @param pageName   页面名称
         */
        public Creator(String eventType, String pageName) {
            this.eventType = eventType;
            this.pageName = pageName;
            // Taken when the Creator is made, not when submit runs. The pattern gives 14 date-time
            // digits, a dot and 3 millisecond digits.
            opTime = new SimpleDateFormat("yyyyMMddHHmmss.SSS", Locale.CHINA).format(new Date(System.currentTimeMillis()));

        }

        public Creator definition(String definition) {
            this.definition = definition;
            return this;
        }

        public Creator gameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        /**
         * Stores i + 1, so a zero-based position becomes one-based: index(0) stores 1.
         */
        public Creator index(int i) {
            this.index = i + 1;
            return this;
        }

        public Creator keyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Creator labelName(String labelName) {
            this.labelName = labelName;
            return this;
        }

        public Creator network(String network) {
            this.network = network;
            return this;
        }



        public Creator page(String page) {
            this.page = page;
            return this;
        }

        public Creator reason(String reason) {
            this.reason = reason;
            return this;
        }

        /**
         * Adds one, as index does: replaceN(4) stores 5, and that 5 is what replaces each "n" in
         * rese8.
         */
        public Creator replaceN(int i) {
            this.n = i + 1;
            return this;
        }

        /**
         * Each call replaces the whole array instead of adding to it. A call with no arguments
         * leaves an empty array, which fills no markers.
         */
        public Creator replaceXXX(String... xxx) {
            this.xxx = xxx;
            return this;
        }

        public Creator rese1(String rese1) {
            this.rese1 = rese1;
            return this;
        }

        public Creator rese10(String rese10) {
            this.rese10 = rese10;
            return this;
        }

        public Creator rese11(String rese11) {
            this.rese11 = rese11;
            return this;
        }

        public Creator rese12(String rese12) {
            this.rese12 = rese12;
            return this;
        }

        public Creator rese13(String rese13) {
            this.rese13 = rese13;
            return this;
        }

        public Creator rese14(String rese14) {
            this.rese14 = rese14;
            return this;
        }

        public Creator rese15(String rese15) {
            this.rese15 = rese15;
            return this;
        }

        public Creator rese16(String rese16) {
            this.rese16 = rese16;
            return this;
        }

        public Creator rese17(String rese17) {
            this.rese17 = rese17;
            return this;
        }

        public Creator rese18(String rese18) {
            this.rese18 = rese18;
            return this;
        }

        public Creator rese19(String rese19) {
            this.rese19 = rese19;
            return this;
        }

        public Creator rese2(String rese2) {
            this.rese2 = rese2;
            return this;
        }

        public Creator rese20(String rese20) {
            this.rese20 = rese20;
            return this;
        }

        public Creator rese21(String rese21) {
            this.rese21 = rese21;
            return this;
        }

        /**
         * Stored without the one-based shift that index, topicIndex and replaceN apply.
         */
        public Creator rese22(int rese22) {
            this.rese22 = rese22;
            return this;
        }

        public Creator rese25(String rese25) {
            this.rese25 = rese25;
            return this;
        }

        public Creator rese3(String rese3) {
            this.rese3 = rese3;
            return this;
        }

        public Creator rese4(String rese4) {
            this.rese4 = rese4;
            return this;
        }

        public Creator rese5(String rese5) {
            this.rese5 = rese5;
            return this;
        }

        public Creator rese6(String rese6) {
            this.rese6 = rese6;
            return this;
        }

        public Creator rese7(String rese7) {
            this.rese7 = rese7;
            return this;
        }

        public Creator rese8(String rese8) {
            this.rese8 = rese8;
            return this;
        }

        public Creator rese9(String rese9) {
            this.rese9 = rese9;
            return this;
        }

        /**
         * Each call builds and saves a new event from the current values. Submitting the same
         * Creator twice saves two events with the same opTime.
         */
        public void submit() {
            BIUtil.saveBIInfo(new SimpleBIInfo(this));
        }

        /**
         * Like index, stores the zero-based argument plus one: topicIndex(2) stores 3.
         */
        public Creator topicIndex(int topicIndex) {
            this.topicIndex = topicIndex + 1;
            return this;
        }

        public Creator topicName(String topicName) {
            this.topicName = topicName;
            return this;
        }

    }
}
