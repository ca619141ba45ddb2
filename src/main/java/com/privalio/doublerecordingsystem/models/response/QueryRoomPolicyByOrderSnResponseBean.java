/*
 * Holds the answer to a room-policy query by order number: fastjson fills the top-level status and
 * the nested DataDTO from the JSON keys named in each @JSONField, and every class here also
 * implements Parcelable so the parsed result can be passed between Android components. Data flows
 * from JSON into DataDTO, whose three list fields hold MustReadDocsBean, InsuredSignDTO and
 * SelfieListDTO items. Each class writes its fields in writeToParcel and reads them back in its
 * protected Parcel constructor in exactly the same order. The two methods must be changed together
 * whenever a field is added, removed or moved.
 */
package com.privalio.doublerecordingsystem.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class QueryRoomPolicyByOrderSnResponseBean implements Parcelable {

    /**
     * Kept as the raw string from the response; nothing here interprets it, so callers decide
     * which values mean success.
     */
    @JSONField(name = "status")
    private String status;
    /**
     * Stays null when the JSON has no "data" key; writeParcelable and readParcelable carry that
     * null through a parcel round trip.
     */
    @JSONField(name = "data")
    private DataDTO data;

    /**
     * No-argument constructor that fastjson can call to create the object before it sets fields
     * from the JSON keys.
     */
    public QueryRoomPolicyByOrderSnResponseBean() {
    }

    /**
     * Reads status and then data, the same order writeToParcel writes them; DataDTO's class loader
     * lets readParcelable resolve the class name that writeParcelable stored before the body.
     */
    protected QueryRoomPolicyByOrderSnResponseBean(Parcel in) {
        status = in.readString();
        data = in.readParcelable(DataDTO.class.getClassLoader());
    }

    /**
     * Android looks this up by the exact name CREATOR on a public static final field when it
     * unparcels this type, so the field must keep that name and those modifiers.
     */
    public static final Creator<QueryRoomPolicyByOrderSnResponseBean> CREATOR = new Creator<QueryRoomPolicyByOrderSnResponseBean>() {
        @Override
        public QueryRoomPolicyByOrderSnResponseBean createFromParcel(Parcel in) {
            return new QueryRoomPolicyByOrderSnResponseBean(in);
        }

        @Override
        public QueryRoomPolicyByOrderSnResponseBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Parcel fills when it reads
            // arrays of this type.
            return new QueryRoomPolicyByOrderSnResponseBean[size];
        }
    };

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        // Zero means none of these fields carries a file descriptor or other special object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes status first, then data; swapping these two lines without swapping the reads in
        // the constructor would make the string read consume the start of the data record.
        dest.writeString(status);
        // writeParcelable stores the class name before calling DataDTO.writeToParcel, and passes
        // the flags on unchanged.
        dest.writeParcelable(data, flags);
    }

    /**
     * Flat record for one order that fastjson maps from the "data" object; its String fields stay
     * null when their keys are missing, and its three lists hold the nested item types declared
     * below.
     */
    public static class DataDTO implements Parcelable {

        @JSONField(name = "orderSn")
        private String orderSn;
        @JSONField(name = "confNo")
        private String confNo;
        @JSONField(name = "appntName")
        private String appntName;
        @JSONField(name = "appntId")
        private String appntId;
        @JSONField(name = "insuredId")
        private String insuredId;
        @JSONField(name = "insuredName")
        private String insuredName;
        @JSONField(name = "appntMobile")
        private String appntMobile;
        @JSONField(name = "insuredMobile")
        private String insuredMobile;
        @JSONField(name = "agentName")
        private String agentName;
        @JSONField(name = "agentNo")
        private String agentNo;
        @JSONField(name = "agentUserId")
        private String agentUserId;
        @JSONField(name = "doubleRecordType")
        private String doubleRecordType;
        @JSONField(name = "mustReadCode")
        private String mustReadCode;
        @JSONField(name = "mustReadName")
        private String mustReadName;
        /**
         * Null when the response has no "mustReadDocs" key; writeTypedList and
         * createTypedArrayList keep that null distinct from an empty list.
         */
        @JSONField(name = "mustReadDocs")
        private List<MustReadDocsBean> mustReadDocs;
        @JSONField(name = "belongAgentName")
        private String belongAgentName;
        @JSONField(name = "belongAgentCode")
        private String belongAgentCode;
        @JSONField(name = "belongAgentMobile")
        private String belongAgentMobile;
        @JSONField(name = "riskName")
        private String riskName;
        @JSONField(name = "insuredSign")
        private List<InsuredSignDTO> insuredSign;
        @JSONField(name = "sourceFlag")
        private String sourceFlag;
        @JSONField(name = "selfieList")
        private List<SelfieListDTO> selfieList;
        /**
         * A primitive, so a missing key leaves it false, and an absent value can't be told apart
         * from an explicit false.
         */
        @JSONField(name = "insuredLinkIsCreate")
        private boolean insuredLinkIsCreate;
        @JSONField(name = "sceneCode")
        private String sceneCode;

        /**
         * Lets fastjson instantiate the record before filling its fields from the JSON keys.
         */
        public DataDTO() {
        }

        /**
         * Each read must match writeToParcel position for position; swapping the first two reads,
         * for example, would put the confNo string into orderSn and orderSn into confNo, with no
         * error raised.
         */
        protected DataDTO(Parcel in) {
            orderSn = in.readString();
            confNo = in.readString();
            appntName = in.readString();
            appntId = in.readString();
            insuredId = in.readString();
            insuredName = in.readString();
            appntMobile = in.readString();
            insuredMobile = in.readString();
            agentName = in.readString();
            agentNo = in.readString();
            agentUserId = in.readString();
            doubleRecordType = in.readString();
            mustReadCode = in.readString();
            mustReadName = in.readString();
            // createTypedArrayList pairs with writeTypedList: it reads the element count, returns
            // null when the written list was null, and otherwise builds a new ArrayList through
            // MustReadDocsBean.CREATOR.
            mustReadDocs = in.createTypedArrayList(MustReadDocsBean.CREATOR);
            belongAgentName = in.readString();
            belongAgentCode = in.readString();
            belongAgentMobile = in.readString();
            riskName = in.readString();
            // Uses InsuredSignDTO.CREATOR; because this read sits between riskName and sourceFlag,
            // it must stay between those same two writes in writeToParcel.
            insuredSign = in.createTypedArrayList(InsuredSignDTO.CREATOR);
            sourceFlag = in.readString();
            // Rebuilds the selfie list through SelfieListDTO.CREATOR, in the slot after
            // sourceFlag.
            selfieList = in.createTypedArrayList(SelfieListDTO.CREATOR);
            // The byte written as 1 or 0 turns back into a boolean here; any nonzero byte reads as
            // true.
            insuredLinkIsCreate = in.readByte() != 0;
            // Last field read, matching the last write; any field added later has to go after it
            // in both methods or in the same spot in both.
            sceneCode = in.readString();
        }

        /**
         * Also used by the readParcelable call in the outer class, through the class loader passed
         * there.
         */
        public static final Creator<DataDTO> CREATOR = new Creator<DataDTO>() {
            @Override
            public DataDTO createFromParcel(Parcel in) {
                return new DataDTO(in);
            }

            @Override
            public DataDTO[] newArray(int size) {
                return new DataDTO[size];
            }
        };

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public String getConfNo() {
            return confNo;
        }

        public void setConfNo(String confNo) {
            this.confNo = confNo;
        }

        public String getAppntName() {
            return appntName;
        }

        public void setAppntName(String appntName) {
            this.appntName = appntName;
        }

        public String getAppntId() {
            return appntId;
        }

        public void setAppntId(String appntId) {
            this.appntId = appntId;
        }

        public String getInsuredId() {
            return insuredId;
        }

        public void setInsuredId(String insuredId) {
            this.insuredId = insuredId;
        }

        public String getInsuredName() {
            return insuredName;
        }

        public void setInsuredName(String insuredName) {
            this.insuredName = insuredName;
        }

        public String getAppntMobile() {
            return appntMobile;
        }

        public void setAppntMobile(String appntMobile) {
            this.appntMobile = appntMobile;
        }

        public String getInsuredMobile() {
            return insuredMobile;
        }

        public void setInsuredMobile(String insuredMobile) {
            this.insuredMobile = insuredMobile;
        }

        public String getAgentName() {
            return agentName;
        }

        public void setAgentName(String agentName) {
            this.agentName = agentName;
        }

        public String getAgentNo() {
            return agentNo;
        }

        public void setAgentNo(String agentNo) {
            this.agentNo = agentNo;
        }

        public String getAgentUserId() {
            return agentUserId;
        }

        public void setAgentUserId(String agentUserId) {
            this.agentUserId = agentUserId;
        }

        public String getDoubleRecordType() {
            return doubleRecordType;
        }

        public void setDoubleRecordType(String doubleRecordType) {
            this.doubleRecordType = doubleRecordType;
        }

        public String getMustReadCode() {
            return mustReadCode;
        }

        public void setMustReadCode(String mustReadCode) {
            this.mustReadCode = mustReadCode;
        }

        public String getMustReadName() {
            return mustReadName;
        }

        public void setMustReadName(String mustReadName) {
            this.mustReadName = mustReadName;
        }

        /**
         * Returns the stored list itself, so changes made through it also change this record.
         */
        public List<MustReadDocsBean> getMustReadDocs() {
            return mustReadDocs;
        }

        /**
         * Stores the caller's list by reference without copying it.
         */
        public void setMustReadDocs(List<MustReadDocsBean> mustReadDocs) {
            this.mustReadDocs = mustReadDocs;
        }

        public String getBelongAgentName() {
            return belongAgentName;
        }

        public void setBelongAgentName(String belongAgentName) {
            this.belongAgentName = belongAgentName;
        }

        public String getBelongAgentCode() {
            return belongAgentCode;
        }

        public void setBelongAgentCode(String belongAgentCode) {
            this.belongAgentCode = belongAgentCode;
        }

        public String getBelongAgentMobile() {
            return belongAgentMobile;
        }

        public void setBelongAgentMobile(String belongAgentMobile) {
            this.belongAgentMobile = belongAgentMobile;
        }

        public String getRiskName() {
            return riskName;
        }

        public void setRiskName(String riskName) {
            this.riskName = riskName;
        }

        /**
         * Returns the stored list itself; changes made through it change this record.
         */
        public List<InsuredSignDTO> getInsuredSign() {
            return insuredSign;
        }

        public void setInsuredSign(List<InsuredSignDTO> insuredSign) {
            this.insuredSign = insuredSign;
        }

        public String getSourceFlag() {
            return sourceFlag;
        }

        public void setSourceFlag(String sourceFlag) {
            this.sourceFlag = sourceFlag;
        }

        /**
         * Returns the stored list itself; changes made through it change this record.
         */
        public List<SelfieListDTO> getSelfieList() {
            return selfieList;
        }

        public void setSelfieList(List<SelfieListDTO> selfieList) {
            this.selfieList = selfieList;
        }

        /**
         * Returns false both when the response sent false and when it left the key out.
         */
        public boolean getInsuredLinkIsCreate() {
            return insuredLinkIsCreate;
        }

        public void setInsuredLinkIsCreate(boolean insuredLinkIsCreate) {
            this.insuredLinkIsCreate = insuredLinkIsCreate;
        }

        public String getSceneCode() {
            return sceneCode;
        }

        public void setSceneCode(String sceneCode) {
            this.sceneCode = sceneCode;
        }

        @Override
        public int describeContents() {
            // Zero means no file descriptors are written by this record or its lists.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here is the parcel layout that the Parcel constructor reads back;
            // keep both in step.
            dest.writeString(orderSn);
            dest.writeString(confNo);
            dest.writeString(appntName);
            dest.writeString(appntId);
            dest.writeString(insuredId);
            dest.writeString(insuredName);
            dest.writeString(appntMobile);
            dest.writeString(insuredMobile);
            dest.writeString(agentName);
            dest.writeString(agentNo);
            dest.writeString(agentUserId);
            dest.writeString(doubleRecordType);
            dest.writeString(mustReadCode);
            dest.writeString(mustReadName);
            // writeTypedList writes the element count, or -1 for a null list, then each element
            // through its own writeToParcel.
            dest.writeTypedList(mustReadDocs);
            dest.writeString(belongAgentName);
            dest.writeString(belongAgentCode);
            dest.writeString(belongAgentMobile);
            dest.writeString(riskName);
            dest.writeTypedList(insuredSign);
            dest.writeString(sourceFlag);
            dest.writeTypedList(selfieList);
            // A byte 1 or 0 stands for the boolean; this works on all API levels, while
            // Parcel.writeBoolean needs API 29.
            dest.writeByte((byte) (insuredLinkIsCreate ? 1 : 0));
            dest.writeString(sceneCode);
        }

        /**
         * One must-read document item with five string fields; fastjson maps it from each element
         * of the "mustReadDocs" array.
         */
        public static class MustReadDocsBean implements Parcelable {

            @JSONField(name = "docName")
            private String docName;
            @JSONField(name = "imgs")
            private String imgs;
            @JSONField(name = "docType")
            private String docType;
            @JSONField(name = "html")
            private String html;
            @JSONField(name = "riskPromptContent")
            private String riskPromptContent;

            /**
             * Lets fastjson create each list element before filling its fields.
             */
            public MustReadDocsBean() {
            }

            /**
             * Reads the five strings in field declaration order, which is the order writeToParcel
             * uses.
             */
            protected MustReadDocsBean(Parcel in) {
                docName = in.readString();
                imgs = in.readString();
                docType = in.readString();
                html = in.readString();
                riskPromptContent = in.readString();
            }

            /**
             * Passed to createTypedArrayList in DataDTO to rebuild each list element.
             */
            public static final Creator<MustReadDocsBean> CREATOR = new Creator<MustReadDocsBean>() {
                @Override
                public MustReadDocsBean createFromParcel(Parcel in) {
                    return new MustReadDocsBean(in);
                }

                @Override
                public MustReadDocsBean[] newArray(int size) {
                    return new MustReadDocsBean[size];
                }
            };

            /**
             * These accessors come first in the source but riskPromptContent is last in the
             * parcel; accessor order has no effect on the parcel layout.
             */
            public String getRiskPromptContent() {
                return riskPromptContent;
            }

            public void setRiskPromptContent(String riskPromptContent) {
                this.riskPromptContent = riskPromptContent;
            }

            public String getDocName() {
                return docName;
            }

            public void setDocName(String docName) {
                this.docName = docName;
            }

            public String getImgs() {
                return imgs;
            }

            public void setImgs(String imgs) {
                this.imgs = imgs;
            }

            public String getDocType() {
                return docType;
            }

            public void setDocType(String docType) {
                this.docType = docType;
            }

            public String getHtml() {
                return html;
            }

            public void setHtml(String html) {
                this.html = html;
            }

            @Override
            public int describeContents() {
                // Zero means no file descriptors are written.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Same five-string order as the Parcel constructor; riskPromptContent has to stay
                // last in both.
                dest.writeString(docName);
                dest.writeString(imgs);
                dest.writeString(docType);
                dest.writeString(html);
                dest.writeString(riskPromptContent);
            }
        }

        /**
         * One insured-signature item mapped from the "insuredSign" array. It has the same JSON
         * keys and parcel layout as SelfieListDTO, but the two are separate types with separate
         * CREATORs, so a change to one is not carried over to the other.
         */
        public static class InsuredSignDTO implements Parcelable {

            @JSONField(name = "tabTitle")
            private String tabTitle;
            @JSONField(name = "folder")
            private String folder;
            @JSONField(name = "docType")
            private String docType;
            @JSONField(name = "docTypeName")
            private String docTypeName;
            @JSONField(name = "innerDocType")
            private String innerDocType;
            /**
             * Held as a string, so a plain string comparison puts "10" before "9"; ordering by it
             * numerically needs the value parsed first.
             */
            @JSONField(name = "showOrder")
            private String showOrder;
            @JSONField(name = "docName")
            private String docName;
            @JSONField(name = "docPath")
            private String docPath;
            @JSONField(name = "docUrl")
            private String docUrl;
            /**
             * Also a string, so the same string-versus-number ordering applies as for showOrder.
             */
            @JSONField(name = "sort")
            private String sort;
            @JSONField(name = "signPrompting")
            private String signPrompting;

            /**
             * Lets fastjson create each list element before filling its fields.
             */
            public InsuredSignDTO() {
            }

            /**
             * Reads the eleven strings in field declaration order, matching writeToParcel.
             */
            protected InsuredSignDTO(Parcel in) {
                tabTitle = in.readString();
                folder = in.readString();
                docType = in.readString();
                docTypeName = in.readString();
                innerDocType = in.readString();
                showOrder = in.readString();
                docName = in.readString();
                docPath = in.readString();
                docUrl = in.readString();
                sort = in.readString();
                signPrompting = in.readString();
            }

            /**
             * Passed to createTypedArrayList in DataDTO to rebuild each insuredSign element.
             */
            public static final Creator<InsuredSignDTO> CREATOR = new Creator<InsuredSignDTO>() {
                @Override
                public InsuredSignDTO createFromParcel(Parcel in) {
                    return new InsuredSignDTO(in);
                }

                @Override
                public InsuredSignDTO[] newArray(int size) {
                    return new InsuredSignDTO[size];
                }
            };

            public String getTabTitle() {
                return tabTitle;
            }

            public void setTabTitle(String tabTitle) {
                this.tabTitle = tabTitle;
            }

            public String getFolder() {
                return folder;
            }

            public void setFolder(String folder) {
                this.folder = folder;
            }

            public String getDocType() {
                return docType;
            }

            public void setDocType(String docType) {
                this.docType = docType;
            }

            public String getDocTypeName() {
                return docTypeName;
            }

            public void setDocTypeName(String docTypeName) {
                this.docTypeName = docTypeName;
            }

            public String getInnerDocType() {
                return innerDocType;
            }

            public void setInnerDocType(String innerDocType) {
                this.innerDocType = innerDocType;
            }

            public String getShowOrder() {
                return showOrder;
            }

            public void setShowOrder(String showOrder) {
                this.showOrder = showOrder;
            }

            public String getDocName() {
                return docName;
            }

            public void setDocName(String docName) {
                this.docName = docName;
            }

            public String getDocPath() {
                return docPath;
            }

            public void setDocPath(String docPath) {
                this.docPath = docPath;
            }

            public String getDocUrl() {
                return docUrl;
            }

            public void setDocUrl(String docUrl) {
                this.docUrl = docUrl;
            }

            public String getSort() {
                return sort;
            }

            public void setSort(String sort) {
                this.sort = sort;
            }

            public String getSignPrompting() {
                return signPrompting;
            }

            public void setSignPrompting(String signPrompting) {
                this.signPrompting = signPrompting;
            }

            @Override
            public int describeContents() {
                // Zero means no file descriptors are written.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Same order as the Parcel constructor; a field moved here must be moved there
                // too.
                dest.writeString(tabTitle);
                dest.writeString(folder);
                dest.writeString(docType);
                dest.writeString(docTypeName);
                dest.writeString(innerDocType);
                dest.writeString(showOrder);
                dest.writeString(docName);
                dest.writeString(docPath);
                dest.writeString(docUrl);
                dest.writeString(sort);
                dest.writeString(signPrompting);
            }
        }

        /**
         * One selfie item mapped from the "selfieList" array; its field set and parcel layout
         * match InsuredSignDTO, but the classes are kept apart, so edits to one must be copied by
         * hand if both should change.
         */
        public static class SelfieListDTO implements Parcelable {

            @JSONField(name = "tabTitle")
            private String tabTitle;
            @JSONField(name = "folder")
            private String folder;
            @JSONField(name = "docType")
            private String docType;
            @JSONField(name = "docTypeName")
            private String docTypeName;
            @JSONField(name = "innerDocType")
            private String innerDocType;
            /**
             * Held as a string, so "10" sorts before "9" unless the value is parsed as a number
             * first.
             */
            @JSONField(name = "showOrder")
            private String showOrder;
            @JSONField(name = "docName")
            private String docName;
            @JSONField(name = "docPath")
            private String docPath;
            @JSONField(name = "docUrl")
            private String docUrl;
            /**
             * A string like showOrder, with the same string-versus-number ordering concern.
             */
            @JSONField(name = "sort")
            private String sort;
            @JSONField(name = "signPrompting")
            private String signPrompting;

            /**
             * Lets fastjson create each list element before filling its fields.
             */
            public SelfieListDTO() {
            }

            /**
             * Reads the eleven strings in field declaration order, matching writeToParcel.
             */
            protected SelfieListDTO(Parcel in) {
                tabTitle = in.readString();
                folder = in.readString();
                docType = in.readString();
                docTypeName = in.readString();
                innerDocType = in.readString();
                showOrder = in.readString();
                docName = in.readString();
                docPath = in.readString();
                docUrl = in.readString();
                sort = in.readString();
                signPrompting = in.readString();
            }

            /**
             * Passed to createTypedArrayList in DataDTO to rebuild each selfieList element.
             */
            public static final Creator<SelfieListDTO> CREATOR = new Creator<SelfieListDTO>() {
                @Override
                public SelfieListDTO createFromParcel(Parcel in) {
                    return new SelfieListDTO(in);
                }

                @Override
                public SelfieListDTO[] newArray(int size) {
                    return new SelfieListDTO[size];
                }
            };

            public String getTabTitle() {
                return tabTitle;
            }

            public void setTabTitle(String tabTitle) {
                this.tabTitle = tabTitle;
            }

            public String getFolder() {
                return folder;
            }

            public void setFolder(String folder) {
                this.folder = folder;
            }

            public String getDocType() {
                return docType;
            }

            public void setDocType(String docType) {
                this.docType = docType;
            }

            public String getDocTypeName() {
                return docTypeName;
            }

            public void setDocTypeName(String docTypeName) {
                this.docTypeName = docTypeName;
            }

            public String getInnerDocType() {
                return innerDocType;
            }

            public void setInnerDocType(String innerDocType) {
                this.innerDocType = innerDocType;
            }

            public String getShowOrder() {
                return showOrder;
            }

            public void setShowOrder(String showOrder) {
                this.showOrder = showOrder;
            }

            public String getDocName() {
                return docName;
            }

            public void setDocName(String docName) {
                this.docName = docName;
            }

            public String getDocPath() {
                return docPath;
            }

            public void setDocPath(String docPath) {
                this.docPath = docPath;
            }

            public String getDocUrl() {
                return docUrl;
            }

            public void setDocUrl(String docUrl) {
                this.docUrl = docUrl;
            }

            public String getSort() {
                return sort;
            }

            public void setSort(String sort) {
                this.sort = sort;
            }

            public String getSignPrompting() {
                return signPrompting;
            }

            public void setSignPrompting(String signPrompting) {
                this.signPrompting = signPrompting;
            }

            @Override
            public int describeContents() {
                // Zero means no file descriptors are written.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Same order as the Parcel constructor; a field moved here must be moved there
                // too.
                dest.writeString(tabTitle);
                dest.writeString(folder);
                dest.writeString(docType);
                dest.writeString(docTypeName);
                dest.writeString(innerDocType);
                dest.writeString(showOrder);
                dest.writeString(docName);
                dest.writeString(docPath);
                dest.writeString(docUrl);
                dest.writeString(sort);
                dest.writeString(signPrompting);
            }
        }
    }
}
