/*
 * Maps the message-list reply, in which the list of entries sits beside status and message at the
 * top level. Each entry carries a title, content, a creation date as text, an integer status and a
 * keyWord object. That keyWord object has its own title, content and a data object holding a type
 * string. An entry may also hold a list of further entries of the same type. Every nested type
 * implements Serializable, so an entry can be written out through Java serialization together with
 * its keyWord and child entries.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表 mhMessageLog/fromESList。列表在顶层 mhMessageLogInfos，没有 data。
 */
public class MessagesResponseBean {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
    /**
     * This is null, not an empty list, when the key is absent.
     */
    @JSONField(name = "mhMessageLogInfos")
    private List<MhMessageLogInfosBean> mhMessageLogInfos;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<MhMessageLogInfosBean> getMhMessageLogInfos() {
        return mhMessageLogInfos;
    }

    public void setMhMessageLogInfos(List<MhMessageLogInfosBean> mhMessageLogInfos) {
        this.mhMessageLogInfos = mhMessageLogInfos;
    }

    /**
     * The class refers to itself through infosBeans, so entries form a tree, and code that walks
     * it must stop on a null or empty child list.
     */
    public static class MhMessageLogInfosBean implements Serializable {

        /**
         * The underscore-prefixed keys are mapped by the annotation, and the getters keep the
         * underscore as get_id and get_index.
         */
        @JSONField(name = "_id")
        private String _id;
        @JSONField(name = "_index")
        private String _index;
        @JSONField(name = "messageTitle")
        private String messageTitle;
        @JSONField(name = "messageContent")
        private String messageContent;
        /**
         * Kept as the raw string from the reply; no date parsing happens here.
         */
        @JSONField(name = "createdate")
        private String createdate;
        /**
         * This is a primitive int, so a missing messageStatus reads as 0 and cannot be told apart
         * from a sent 0.
         */
        @JSONField(name = "messageStatus")
        private int messageStatus;
        @JSONField(name = "keyWord")
        private KeyWordBean keyWord;
        /**
         * Declared as ArrayList rather than List, so the field's declared type is itself
         * Serializable, matching the Serializable contract of the enclosing class.
         */
        @JSONField(name = "infosBeans")
        private ArrayList<MhMessageLogInfosBean> infosBeans;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String get_index() {
            return _index;
        }

        public void set_index(String _index) {
            this._index = _index;
        }

        public String getMessageTitle() {
            return messageTitle;
        }

        public void setMessageTitle(String messageTitle) {
            this.messageTitle = messageTitle;
        }

        public String getMessageContent() {
            return messageContent;
        }

        public void setMessageContent(String messageContent) {
            this.messageContent = messageContent;
        }

        public String getCreatedate() {
            return createdate;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public int getMessageStatus() {
            return messageStatus;
        }

        public void setMessageStatus(int messageStatus) {
            this.messageStatus = messageStatus;
        }

        public KeyWordBean getKeyWord() {
            return keyWord;
        }

        public void setKeyWord(KeyWordBean keyWord) {
            this.keyWord = keyWord;
        }

        public ArrayList<MhMessageLogInfosBean> getInfosBeans() {
            return infosBeans;
        }

        public void setInfosBeans(ArrayList<MhMessageLogInfosBean> infosBeans) {
            this.infosBeans = infosBeans;
        }

        /**
         * Nested under keyWord. Its own data child is a separate DataBean type, unrelated to the
         * DataBean classes of other response models.
         */
        public static class KeyWordBean implements Serializable {

            @JSONField(name = "title")
            private String title;
            @JSONField(name = "content")
            private String content;
            @JSONField(name = "data")
            private DataBean data;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public DataBean getData() {
                return data;
            }

            public void setData(DataBean data) {
                this.data = data;
            }

            public static class DataBean implements Serializable {

                @JSONField(name = "type")
                private String type;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

            }
        }
    }
}
