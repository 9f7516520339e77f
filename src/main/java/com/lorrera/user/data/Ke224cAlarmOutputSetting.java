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

    /** The one channel written: the same Channel and Enable as a channel of the read reply. */
    public static class ValueBean extends Ke224cAlarmOutput.ValueBean.ChannelsBean {
    }
}
