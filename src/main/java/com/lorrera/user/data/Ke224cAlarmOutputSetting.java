package com.lorrera.user.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.nio.charset.StandardCharsets;

/**
 * Writes one alarm output (Operation 105, Request_Type 1): {"Value":{"Channel":n,"Enable":e}};
 * the reply carries Result 1 on success.
 */
public class Ke224cAlarmOutputSetting {
    @JSONField(name = "Operation")
    private int operation;
    @JSONField(name = "Request_Type")
    private int request_Type;
    @JSONField(name = "Result")
    private int result;
    @JSONField(name = "Value")
    private ValueBean value;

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

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    public byte[] toBytes() {
        return JSON.toJSONString(this).getBytes(StandardCharsets.UTF_8);
    }

    public static class ValueBean {
        @JSONField(name = "Channel")
        private int channel;
        @JSONField(name = "Enable")
        private int enable;

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }
    }
}
