package com.lorrera.user.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.nio.charset.StandardCharsets;

/**
 * Asks a device for its abilities (Operation 109, Request_Type 0); the reply is
 * Ke224cDevAbilityLevel.
 */
public class Ke224cReqDevAbilityLevel {
    @JSONField(name = "Operation")
    private int operation;
    @JSONField(name = "Request_Type")
    private int request_Type;

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getRequest_Type() {
        return request_Type;
    }

    public void setRequest_Type(int request_Type) {
        this.request_Type = request_Type;
    }

    public byte[] toBytes() {
        return JSON.toJSONString(this).getBytes(StandardCharsets.UTF_8);
    }
}
