/*
 * Plain data holder for cross-promotion settings. crossPromotion lists the promoted apps, and
 * promotionSequence gives the order in which they appear for each ad position, linking the two by
 * the integer index of each CrossPromotion entry. App names and ad texts are stored as lists keyed
 * by a language field.
 */
package com.norvomex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 交叉推广数据
 */

public class CrossPromotionData {
    public List<PromotionSequence> promotionSequence;//推广有序队列
    public List<CrossPromotion> crossPromotion;//推广列表

    public static class CrossPromotion implements Serializable {
        public int index;//序号，唯一，与promotionSequence中引用相关联
        public String appIconUrl;//应用图标，广告位为广告图时无用
        public String pkg;//应用Google Play包名
        public String url;//广告在Google Play上，url地址
        public String bannerUrl;//广告图地址
        public List<AppName> appName;//应用名
        public List<BannerContent> bannerContent;//广告词

        /**
         * Builds a debug string; url is not included.
         */
        @Override
        public String toString() {
            return "CrossPromotion{" +
                    "index=" + index +
                    ", pkg='" + pkg + '\'' +
                    ", appIconUrl='" + appIconUrl + '\'' +
                    ", bannerUrl='" + bannerUrl + '\'' +
                    ", appName='" + appName + '\'' +
                    ", bannerContent=" + bannerContent +
                    '}';
        }

        public static class AppName implements Serializable {
            public String lag;//语言
            public String content;//应用名内容
        }

        public static class BannerContent implements Serializable {
            public String lag;//语言
            public List<String> content;//广告词内容
        }
    }

    public static class PromotionSequence {
        public String adPosition;//广告位，对应推广表推广位置，封面或启动页
        /**
         * Each value is expected to match an index in crossPromotion; nothing in this class checks
         * that.
         */
        public List<Integer> sequence;//广告序号队列

    }
}
