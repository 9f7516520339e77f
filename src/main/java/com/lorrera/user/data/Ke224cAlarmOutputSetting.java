package com.lorrera.user.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Writes one alarm output (Operation 105, Request_Type 1): {"Value":{"Channel":n,"Enable":e}};
 * the reply carries Result 1 on success.
 */
public class Ke224cAlarmOutputSetting extends Ke224cDevRequest {
    @JSONField(name = "Value")
    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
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
