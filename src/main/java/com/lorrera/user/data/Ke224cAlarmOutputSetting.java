package com.lorrera.user.data;

/**
 * Writes one alarm output (Operation 105, Request_Type 1): {"Value":{"Channel":n,"Enable":e}};
 * the reply carries Result 1 on success.
 */
public class Ke224cAlarmOutputSetting extends Ke224cDevRequest<Ke224cAlarmOutputSetting.ValueBean> {
    /** The one channel written: the same Channel and Enable as a channel of the read reply. */
    public static class ValueBean extends Ke224cAlarmOutput.ValueBean.ChannelsBean {
    }
}
