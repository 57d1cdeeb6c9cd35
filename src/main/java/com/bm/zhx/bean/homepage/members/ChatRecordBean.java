/*
 * Parses one page of chat history: a team title and a list of message rows. Each row carries its
 * sender, team, time and id, a local send state, and a data object whose fields depend on the
 * message type. The types run from plain text to payment, usage, member and order details. Because
 * sent messages use the same row shape, a row can be built locally with a sending state and then
 * moved to sent or failed.
 */
package com.bm.zhx.bean.homepage.members;

import com.bm.zhx.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of chat history. History rows, incoming socket frames and the frames the app sends share
 * the ChatsBean shape.
 */
public class ChatRecordBean extends BaseBean {

    private String team_title;
    /**
     * Starts empty, so a page without a chats key gives zero rows instead of null.
     */
    private List<ChatsBean> chats = new ArrayList<ChatsBean>();

    public String getTeam_title() {
        return team_title;
    }

    public void setTeam_title(String team_title) {
        this.team_title = team_title;
    }

    public List<ChatsBean> getChats() {
        return chats;
    }

    public void setChats(List<ChatsBean> chats) {
        this.chats = chats;
    }

    public static class ChatsBean {
        private String from;
        private String team_id;
        /**
         * Kept as a string as received. The data object carries its own separate timestamp field.
         */
        private String timestamp;
        private String id;
        /**
         * Send state of a row: "1" sending, "2" sent, "3" failed. Rows from history or the socket
         * are delivered, so they start as "2".
         */
        private String sendState = "2";
        /**
         * Holds the payload. It is null if a row arrives without data, so readers check it before
         * calling getData().getType().
         */
        private DataBean data;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getTeam_id() {
            return team_id;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSendState() {
            return sendState;
        }

        public void setSendState(String sendState) {
            // Takes the codes "1", "2" or "3". Nothing here checks the value, so any other string
            // is stored as given.
            this.sendState = sendState;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {
            /**
             * The only boolean in the payload, so an absent key reads as false rather than null.
             */
            private boolean showDate;
            /**
             * Read this first. It tells whether text holds a String or an object, so code must
             * check type before casting getText().
             */
            private String type;
            /**
             * text is a String for text-like types and a JSON object (a Gson LinkedTreeMap) for
             * voice, img and popularArticle.
             */
            private Object text;
            /**
             * Sender and receiver names, avatar and ids inside the payload. They are separate from
             * the row's own from and timestamp fields.
             */
            private String fromName;
            private String fromHead;
            private String toName;
            private String timestamp;
            private String from;
            private String to;
            /**
             * Payment, usage and member figures are kept as strings as sent, so they need parsing
             * before any arithmetic.
             */
            private String pay_amount;
            private String minute_usage;
            private String count_usage;
            private String member_name;
            private String relation;
            private String ill_desc;
            private String drug_desc;
            /**
             * Both image lists start empty, so a message without image keys gives empty lists
             * instead of null.
             */
            private List<ImgBean> ill_imgs = new ArrayList<ImgBean>();
            private List<ImgBean> drug_imgs = new ArrayList<ImgBean>();
            /**
             * Month count and order period are also strings here. In MembersInfoBean.OrderBean,
             * order_start and order_end are longs, so values moving between the two need
             * converting.
             */
            private String count_month;
            private String order_start;
            private String order_end;

            public boolean isShowDate() {
                return showDate;
            }

            public void setShowDate(boolean showDate) {
                this.showDate = showDate;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Returns the raw Object. Example: casting a voice row's text, a map, to String throws
             * ClassCastException, so callers cast only after checking type.
             */
            public Object getText() {
                return text;
            }

            public void setText(Object text) {
                this.text = text;
            }

            public String getFromName() {
                return fromName;
            }

            public void setFromName(String fromName) {
                this.fromName = fromName;
            }

            public String getFromHead() {
                return fromHead;
            }

            public void setFromHead(String fromHead) {
                this.fromHead = fromHead;
            }

            public String getToName() {
                return toName;
            }

            public void setToName(String toName) {
                this.toName = toName;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            public String getFrom() {
                return from;
            }

            public void setFrom(String from) {
                this.from = from;
            }

            public String getTo() {
                return to;
            }

            public void setTo(String to) {
                this.to = to;
            }

            public String getPay_amount() {
                return pay_amount;
            }

            public void setPay_amount(String pay_amount) {
                this.pay_amount = pay_amount;
            }

            public String getMinute_usage() {
                return minute_usage;
            }

            public void setMinute_usage(String minute_usage) {
                this.minute_usage = minute_usage;
            }

            public String getCount_usage() {
                return count_usage;
            }

            public void setCount_usage(String count_usage) {
                this.count_usage = count_usage;
            }

            public String getMember_name() {
                return member_name;
            }

            public void setMember_name(String member_name) {
                this.member_name = member_name;
            }

            public String getRelation() {
                return relation;
            }

            public void setRelation(String relation) {
                this.relation = relation;
            }

            public String getIll_desc() {
                return ill_desc;
            }

            public void setIll_desc(String ill_desc) {
                this.ill_desc = ill_desc;
            }

            public String getDrug_desc() {
                return drug_desc;
            }

            public void setDrug_desc(String drug_desc) {
                this.drug_desc = drug_desc;
            }

            public List<ImgBean> getIll_imgs() {
                return ill_imgs;
            }

            public void setIll_imgs(List<ImgBean> ill_imgs) {
                this.ill_imgs = ill_imgs;
            }

            public List<ImgBean> getDrug_imgs() {
                return drug_imgs;
            }

            public void setDrug_imgs(List<ImgBean> drug_imgs) {
                this.drug_imgs = drug_imgs;
            }

            public String getCount_month() {
                return count_month;
            }

            public void setCount_month(String count_month) {
                this.count_month = count_month;
            }

            public String getOrder_start() {
                return order_start;
            }

            public void setOrder_start(String order_start) {
                this.order_start = order_start;
            }

            public String getOrder_end() {
                return order_end;
            }

            public void setOrder_end(String order_end) {
                this.order_end = order_end;
            }

            /**
             * Wraps one image path as an object, so the lists parse from arrays of objects that
             * each have a path key.
             */
            public static class ImgBean {
                private String path;

                public String getPath() {
                    return path;
                }

                public void setPath(String path) {
                    this.path = path;
                }
            }
        }
    }
}
