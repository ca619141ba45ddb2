/*
 * Holds the script reply and carries it between screens. Fastjson fills a tree of beans from the
 * JSON: this class holds status, message and a DataBean, which holds bussNo, speedSwitch, one
 * TipsBean and a list of TalksBean steps, and each step may hold recognition strings and a list of
 * ImagesBean. Each level implements Parcelable by writing its fields in a fixed order and reading
 * them back in that same order through its Parcel constructor, which its CREATOR calls. A field
 * added to any level must go into both its Parcel constructor and its writeToParcel at the same
 * position.
 */
package com.privalio.doublerecordingsystem.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 话术信息 record/queryTalk。经 Bundle 传递，嵌套类一并 Parcelable。
 */
public class ScriptResponseBean implements Parcelable {

    @JSONField(name = "status")
    private String status;
    @JSONField(name = "message")
    private String message;
    @JSONField(name = "data")
    private DataBean data;

    /**
     * Needed by fastjson, which creates the bean empty and then fills it by the annotated names;
     * the Parcel constructor cannot serve for that.
     */
    public ScriptResponseBean() {
    }

    /**
     * Reads status, message and data in exactly the order writeToParcel wrote them, because
     * reading out of order would put one field's value into another.
     */
    protected ScriptResponseBean(Parcel in) {
        status = in.readString();
        message = in.readString();
        // writeParcelable stores the class name before the contents, so a class loader is needed
        // to resolve DataBean here; data written out as null comes back as null.
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    /**
     * Android looks this public static final field up by the name CREATOR when unparcelling, so it
     * must keep that name and type.
     */
    public static final Creator<ScriptResponseBean> CREATOR = new Creator<ScriptResponseBean>() {
        @Override
        public ScriptResponseBean createFromParcel(Parcel in) {
            return new ScriptResponseBean(in);
        }

        @Override
        public ScriptResponseBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new ScriptResponseBean[size];
        }
    };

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

    /**
     * Returns the held DataBean itself, or null when the reply had no data object.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the layout the Parcel constructor reads back: status, then message,
        // then data with its class name.
        dest.writeString(status);
        dest.writeString(message);
        // Passes the caller's flags down so the nested beans are written in the same context.
        dest.writeParcelable(data, flags);
    }

    /**
     * Owns the script body. Fastjson fills it from the data object, and its Parcel layout is
     * bussNo, speedSwitch, tips, then talks.
     */
    public static class DataBean implements Parcelable {

        @JSONField(name = "bussNo")
        private String bussNo;
        /**
         * Kept as the raw string from the reply; this class does not interpret it.
         */
        @JSONField(name = "speedSwitch")
        private String speedSwitch;
        @JSONField(name = "tips")
        private TipsBean tips;
        @JSONField(name = "talks")
        private List<TalksBean> talks;

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            bussNo = in.readString();
            speedSwitch = in.readString();
            // Uses TipsBean's class loader because tips was written with writeParcelable, which
            // records the class name.
            tips = in.readParcelable(TipsBean.class.getClassLoader());
            // Pairs with writeTypedList: a null talks list comes back null, an empty one comes
            // back empty, and TalksBean.CREATOR builds each element.
            talks = in.createTypedArrayList(TalksBean.CREATOR);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public String getBussNo() {
            return bussNo;
        }

        public void setBussNo(String bussNo) {
            this.bussNo = bussNo;
        }

        public String getSpeedSwitch() {
            return speedSwitch;
        }

        public void setSpeedSwitch(String speedSwitch) {
            this.speedSwitch = speedSwitch;
        }

        public TipsBean getTips() {
            return tips;
        }

        public void setTips(TipsBean tips) {
            this.tips = tips;
        }

        public List<TalksBean> getTalks() {
            // Returns the list held by the bean, so changes made through it change this bean.
            return talks;
        }

        public void setTalks(List<TalksBean> talks) {
            this.talks = talks;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bussNo);
            dest.writeString(speedSwitch);
            // Written with its class name, matching readParcelable on the reading side.
            dest.writeParcelable(tips, flags);
            // writeTypedList writes the element count and then each element's fields, with no
            // class name per element, which is why the reader has to name TalksBean.CREATOR
            // itself.
            dest.writeTypedList(talks);
        }

        /**
         * Holds the content and prompt pair from tips. Its Parcel layout is content then prompt,
         * with no nested objects.
         */
        public static class TipsBean implements Parcelable {

            @JSONField(name = "content")
            private String content;
            @JSONField(name = "prompt")
            private String prompt;

            public TipsBean() {
            }

            protected TipsBean(Parcel in) {
                // Must match writeToParcel, content first and then prompt; swapping the order on
                // one side only would swap the two texts on arrival.
                content = in.readString();
                prompt = in.readString();
            }

            public static final Creator<TipsBean> CREATOR = new Creator<TipsBean>() {
                @Override
                public TipsBean createFromParcel(Parcel in) {
                    return new TipsBean(in);
                }

                @Override
                public TipsBean[] newArray(int size) {
                    return new TipsBean[size];
                }
            };

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getPrompt() {
                return prompt;
            }

            public void setPrompt(String prompt) {
                this.prompt = prompt;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(content);
                dest.writeString(prompt);
            }

        }

        /**
         * One step of the script. All fifteen scalar fields are strings, so values such as
         * showRiskPrompt or autoNextStep are compared as text by callers. The Parcel layout is
         * those fifteen strings in declaration order, then recognition, then images.
         */
        public static class TalksBean implements Parcelable {

            @JSONField(name = "id")
            private String id;
            @JSONField(name = "step")
            private String step;
            @JSONField(name = "talkContent")
            private String talkContent;
            @JSONField(name = "prompt")
            private String prompt;
            @JSONField(name = "customerPrompt")
            private String customerPrompt;
            @JSONField(name = "talkTarget")
            private String talkTarget;
            @JSONField(name = "identifyObject")
            private String identifyObject;
            @JSONField(name = "identification")
            private String identification;
            @JSONField(name = "identityType")
            private String identityType;
            @JSONField(name = "readDocType")
            private String readDocType;
            @JSONField(name = "readDocOrSign")
            private String readDocOrSign;
            @JSONField(name = "showRiskPrompt")
            private String showRiskPrompt;
            @JSONField(name = "showSignDoc")
            private String showSignDoc;
            @JSONField(name = "signVerify")
            private String signVerify;
            @JSONField(name = "autoNextStep")
            private String autoNextStep;
            /**
             * A list of plain strings, parcelled with writeStringList and restored by
             * createStringArrayList, so a null list stays null.
             */
            @JSONField(name = "recognition")
            private List<String> recognition;
            /**
             * Nested image entries, parcelled as a typed list in the same way as talks.
             */
            @JSONField(name = "images")
            private List<ImagesBean> images;

            public TalksBean() {
            }

            /**
             * Reads the fields in declaration order, matching writeToParcel line for line. For
             * example, with id "a" and step "b", swapping those two reads on one side only would
             * restore id "b" and step "a", and no error would be raised.
             */
            protected TalksBean(Parcel in) {
                id = in.readString();
                step = in.readString();
                talkContent = in.readString();
                prompt = in.readString();
                customerPrompt = in.readString();
                talkTarget = in.readString();
                identifyObject = in.readString();
                identification = in.readString();
                identityType = in.readString();
                readDocType = in.readString();
                readDocOrSign = in.readString();
                showRiskPrompt = in.readString();
                showSignDoc = in.readString();
                signVerify = in.readString();
                autoNextStep = in.readString();
                // Gives back null for a list written as null, so callers must null-check
                // recognition after unparcelling.
                recognition = in.createStringArrayList();
                // ImagesBean.CREATOR builds each element because writeTypedList stored no class
                // names.
                images = in.createTypedArrayList(ImagesBean.CREATOR);
            }

            public static final Creator<TalksBean> CREATOR = new Creator<TalksBean>() {
                @Override
                public TalksBean createFromParcel(Parcel in) {
                    return new TalksBean(in);
                }

                @Override
                public TalksBean[] newArray(int size) {
                    return new TalksBean[size];
                }
            };

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getStep() {
                return step;
            }

            public void setStep(String step) {
                this.step = step;
            }

            public String getTalkContent() {
                return talkContent;
            }

            public void setTalkContent(String talkContent) {
                this.talkContent = talkContent;
            }

            public String getPrompt() {
                return prompt;
            }

            public void setPrompt(String prompt) {
                this.prompt = prompt;
            }

            public String getCustomerPrompt() {
                return customerPrompt;
            }

            public void setCustomerPrompt(String customerPrompt) {
                this.customerPrompt = customerPrompt;
            }

            public String getTalkTarget() {
                return talkTarget;
            }

            public void setTalkTarget(String talkTarget) {
                this.talkTarget = talkTarget;
            }

            public String getIdentifyObject() {
                return identifyObject;
            }

            public void setIdentifyObject(String identifyObject) {
                this.identifyObject = identifyObject;
            }

            public String getIdentification() {
                return identification;
            }

            public void setIdentification(String identification) {
                this.identification = identification;
            }

            public String getIdentityType() {
                return identityType;
            }

            public void setIdentityType(String identityType) {
                this.identityType = identityType;
            }

            public String getReadDocType() {
                return readDocType;
            }

            public void setReadDocType(String readDocType) {
                this.readDocType = readDocType;
            }

            public String getReadDocOrSign() {
                return readDocOrSign;
            }

            public void setReadDocOrSign(String readDocOrSign) {
                this.readDocOrSign = readDocOrSign;
            }

            public String getShowRiskPrompt() {
                return showRiskPrompt;
            }

            public void setShowRiskPrompt(String showRiskPrompt) {
                this.showRiskPrompt = showRiskPrompt;
            }

            public String getShowSignDoc() {
                return showSignDoc;
            }

            public void setShowSignDoc(String showSignDoc) {
                this.showSignDoc = showSignDoc;
            }

            public String getSignVerify() {
                return signVerify;
            }

            public void setSignVerify(String signVerify) {
                this.signVerify = signVerify;
            }

            public String getAutoNextStep() {
                return autoNextStep;
            }

            public void setAutoNextStep(String autoNextStep) {
                this.autoNextStep = autoNextStep;
            }

            public List<String> getRecognition() {
                return recognition;
            }

            public void setRecognition(List<String> recognition) {
                this.recognition = recognition;
            }

            public List<ImagesBean> getImages() {
                return images;
            }

            public void setImages(List<ImagesBean> images) {
                this.images = images;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // This write order is the layout the Parcel constructor reads, so any new field
                // goes into both places at the same position.
                dest.writeString(id);
                dest.writeString(step);
                dest.writeString(talkContent);
                dest.writeString(prompt);
                dest.writeString(customerPrompt);
                dest.writeString(talkTarget);
                dest.writeString(identifyObject);
                dest.writeString(identification);
                dest.writeString(identityType);
                dest.writeString(readDocType);
                dest.writeString(readDocOrSign);
                dest.writeString(showRiskPrompt);
                dest.writeString(showSignDoc);
                dest.writeString(signVerify);
                dest.writeString(autoNextStep);
                dest.writeStringList(recognition);
                // Counterpart of createTypedArrayList in the Parcel constructor: an images list
                // written as null is read back as null.
                dest.writeTypedList(images);
            }

            /**
             * One image of a step: name, sort key and URL, all strings, parcelled in that order.
             */
            public static class ImagesBean implements Parcelable {

                @JSONField(name = "imgName")
                private String imgName;
                /**
                 * Held as text, so ordering images by it without converting first would put "10"
                 * before "2".
                 */
                @JSONField(name = "imgSort")
                private String imgSort;
                @JSONField(name = "imgUrl")
                private String imgUrl;

                public ImagesBean() {
                }

                protected ImagesBean(Parcel in) {
                    imgName = in.readString();
                    imgSort = in.readString();
                    imgUrl = in.readString();
                }

                public static final Creator<ImagesBean> CREATOR = new Creator<ImagesBean>() {
                    @Override
                    public ImagesBean createFromParcel(Parcel in) {
                        return new ImagesBean(in);
                    }

                    @Override
                    public ImagesBean[] newArray(int size) {
                        return new ImagesBean[size];
                    }
                };

                public String getImgName() {
                    return imgName;
                }

                public void setImgName(String imgName) {
                    this.imgName = imgName;
                }

                public String getImgSort() {
                    return imgSort;
                }

                public void setImgSort(String imgSort) {
                    this.imgSort = imgSort;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public void setImgUrl(String imgUrl) {
                    this.imgUrl = imgUrl;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(imgName);
                    dest.writeString(imgSort);
                    dest.writeString(imgUrl);
                }

            }
        }
    }
}
