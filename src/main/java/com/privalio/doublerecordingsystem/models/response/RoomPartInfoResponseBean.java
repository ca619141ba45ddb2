/*
 * Holds the room participant reply with only the top-level status key mapped. Fastjson skips any
 * other keys the server sends, so no participant details are kept here.
 */
package com.privalio.doublerecordingsystem.models.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 房间参与方 crRecordRoomShare/getRoomPartInfo/{orderSn}
 */
public class RoomPartInfoResponseBean {

    @JSONField(name = "status")
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
