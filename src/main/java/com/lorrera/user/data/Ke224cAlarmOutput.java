/*
 * Maps the read reply for a device's alarm outputs. fastjson fills the Value with one entry per
 * output channel, matched by the JSONField keys. For example, an entry with Channel 1 and Enable 2
 * is the second output, set to open.
 */
package com.lorrera.user.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Alarm outputs of a device (custom function Operation 105): request with Request_Type 0 (read),
 * reply {"Result":1,"Value":{"Channels":[{"Channel":0,"Enable":0|1|2}]}}.
 */
public class Ke224cAlarmOutput extends Ke224cDevRequest<Ke224cAlarmOutput.ValueBean> {
    /**
     * Value part of the reply; getChannels returns null if the reply has no Channels key.
     */
    public static class ValueBean {
        @JSONField(name = "Channels")
        private List<ChannelsBean> channels;

        public List<ChannelsBean> getChannels() {
            return channels;
        }

        public void setChannels(List<ChannelsBean> channels) {
            this.channels = channels;
        }

        /**
         * Enable: 0 close, 1 auto, 2 open. Channel is 0-based.
         */
        public static class ChannelsBean {
            /**
             * JSONField maps the capitalized JSON keys onto these lower-case fields.
             */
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
}
