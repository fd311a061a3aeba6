/*
 * Plain data holder of public fields with no methods. It holds status strings and a list of
 * entries, each combining text fields with the same set of optional attachment lists. Every field
 * defaults to null, so an unset list is null rather than empty. Its nested attachment classes are
 * declared separately from the identically named ones in UserDynamic. That makes them distinct
 * types that cannot be assigned to one another.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class UserFollow {

    public String transStat;
    public String respMsg;
    public String usrStat;
    /**
     * Null until assigned; check it before iterating.
     */
    public List<CollectLogListBean> collectLogList;

    /**
     * Static nested, so it can be created without a UserFollow instance, unlike the attachment
     * classes declared inside it.
     */
    public static class CollectLogListBean {

        public String collectId;
        public String objId;  //收藏的对象ID
        public String collectType;
        public String collectTimeDesc;

        public String type;

        public String lowerLeft;   //主题
        public String summary;  //内容
        public String remark;   //评价
        public String forwardId;
        public String image;
        /**
         * Held as a String, so the text check must compare against "1", not the integer 1.
         */
        public String stat;  //1为文字

        public String url;//分享地址
        public String content;//分享内容


        public List<String> picList;

        /**
         * Each attachment list is independent and may be null whether or not the others are set.
         */
        public List<FileInfoVO> fileList;

        public List<LocationSubmitVO> locationList;

        public List<ScheduleListVO> scheduleList;

        public List<VoteBravInfoVO> voteList;
        public List<TodoBravInfoVO> todoList;
        public List<UrlInfoVO> urlList;


        public String lowerLeftRight;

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
         * Non-static inner class, so direct construction needs an enclosing CollectLogListBean, as
         * in bean.new VoteBravInfoVO().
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
             * Both counts are text, so a ratio such as 3 of 5 needs each value parsed, guarding
             * against null or non-numeric values.
             */
            public String todoNum;   //已完成数
            public String totalNum;   //总数
        }

    }


}
