/*
 * Plain data holder with only public, uninitialized fields and no methods or logic. It holds a few
 * status strings, some person and organisation text, and a list of entries. Each entry carries
 * text fields plus several optional attachment lists, each list typed by its own nested class.
 * Every field starts as null, so an absent list is null rather than empty.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class UserDynamic {

    public String transStat;
    public String respMsg;
    public String usrStat;
    public String comName;
    public String usrName;
    public String deptName;
    public String comDuty;

    public String headUrl;

    /**
     * Null until assigned, so callers must check for null before iterating.
     */
    public List<ThemeInfoListBean> themeInfoList;


    /**
     * Non-static inner class, so creating one in code needs an enclosing UserDynamic instance, as
     * in outer.new ThemeInfoListBean().
     */
    public class ThemeInfoListBean {

        public String themeStat;
        public String circleName;
        public String postTimeDesc;
        public String collectNum;
        public String commNum;
        public String themeId;
        public String themeContent;

        /**
         * Each attachment list may be null independently of the others; nothing in this class ties
         * them together.
         */
        public List<String> picList;

        public List<FileInfoVO> fileList;

        public List<LocationSubmitVO> locationList;

        public List<ScheduleListVO> scheduleList;

        public List<VoteBravInfoVO> voteList;
        public List<TodoBravInfoVO> todoList;
        public List<UrlInfoVO> urlList;

        //文件
        public class FileInfoVO {
            public String fileUrl;
            public String fileName;
        }

        //位置
        public class LocationSubmitVO {
            public String longitude;
            public String latitude;
            public String locationName;
        }

        //日程
        public class ScheduleListVO {
            public String scheduleId;
            public String scheduleTime;
            public String scheduleName;
            public String scheduleType;
            public String scheduleCotent;
            public String isMemeber;
        }

        /**
         * Like the other attachment classes here, this is an inner class of ThemeInfoListBean, so
         * direct construction needs a ThemeInfoListBean instance.
         */
        public class VoteBravInfoVO {
            public String voteStat;

            public String voteTitle;//投票标题

            public String voteNum;   //投票人数
        }

        public class UrlInfoVO {
            public String urlName;

            public String url;//详细地址
        }

        public class TodoBravInfoVO {
            public String todoTitle;//待办标题
            /**
             * Both counts are Strings, so a ratio such as 3 of 5 needs each value parsed first,
             * with null or non-numeric text handled.
             */
            public String todoNum;   //已完成数
            public String totalNum;   //总数
        }

    }
}
