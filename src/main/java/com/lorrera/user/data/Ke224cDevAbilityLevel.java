/*
 * Maps the ability reply into three lists of flags, one per talk kind, read through the inherited
 * Result and Value. For example, Talk_Local [1, 0] means channel 0 supports local talk and channel
 * 1 does not.
 */
package com.lorrera.user.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Reply to Operation 109: {"Result":1,"Value":{"Talk_Local":[..],"Talk_Radio":[..],
 * "Talk_Front_End":[..]}}, each list indexed by channel, 1 = supported.
 */
public class Ke224cDevAbilityLevel extends Ke224cDevRequest<Ke224cDevAbilityLevel.ValueBean> {
    public static class ValueBean {
        /**
         * Each list is null when the reply lacks its key, so check it before indexing by channel.
         */
        @JSONField(name = "Talk_Local")
        private List<Integer> talk_Local;
        @JSONField(name = "Talk_Radio")
        private List<Integer> talk_Radio;
        @JSONField(name = "Talk_Front_End")
        private List<Integer> talk_Front_End;

        public List<Integer> getTalk_Local() {
            return talk_Local;
        }

        public void setTalk_Local(List<Integer> talk_Local) {
            this.talk_Local = talk_Local;
        }

        public List<Integer> getTalk_Radio() {
            return talk_Radio;
        }

        public void setTalk_Radio(List<Integer> talk_Radio) {
            this.talk_Radio = talk_Radio;
        }

        public List<Integer> getTalk_Front_End() {
            return talk_Front_End;
        }

        public void setTalk_Front_End(List<Integer> talk_Front_End) {
            this.talk_Front_End = talk_Front_End;
        }
    }
}
