/*
 * Maps the recording plan reply as nested beans: Value holds a Plan list, each plan a WeekSect
 * list of days, and each day a Schedule list of time segments. Fields are named exactly like the
 * JSON keys, capitals included, and are reached through the getters and setters. Each segment
 * reads as a start and end in seconds plus four enable flags.
 */
package com.lorrera.user.data;

import java.util.List;

/**
 * Reply of Operation 21 (recording plan of one channel):
 * {"Result":1,"Value":{"Plan":[{"WeekSect":[{"Schedule":[{"ena_general":1,...,"start_time":0,"end_time":86400}]}]}]}}.
 * WeekSect holds the seven days, Sunday first; times are seconds since midnight.
 */
public class Ke224cVideoPlanInfo {
    private int Result;
    private ValueBean Value;

    /**
     * A missing Result key leaves the int at 0.
     */
    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    public ValueBean getValue() {
        return Value;
    }

    public void setValue(ValueBean value) {
        Value = value;
    }

    /**
     * Any list level is null when its key is missing from the reply, so walk the tree with checks.
     */
    public static class ValueBean {
        private List<PlanBean> Plan;

        public List<PlanBean> getPlan() {
            return Plan;
        }

        public void setPlan(List<PlanBean> plan) {
            Plan = plan;
        }

        public static class PlanBean {
            /**
             * Seven entries with index 0 as Sunday, so index 3 is Wednesday.
             */
            private List<WeekSectBean> WeekSect;

            public List<WeekSectBean> getWeekSect() {
                return WeekSect;
            }

            public void setWeekSect(List<WeekSectBean> weekSect) {
                WeekSect = weekSect;
            }

            public static class WeekSectBean {
                /**
                 * One day may hold several segments, each covering start_time to end_time.
                 */
                private List<ScheduleBean> Schedule;

                public List<ScheduleBean> getSchedule() {
                    return Schedule;
                }

                public void setSchedule(List<ScheduleBean> schedule) {
                    Schedule = schedule;
                }

                public static class ScheduleBean {
                    /**
                     * Per-segment enable flags as the device sends them; the sample reply has
                     * ena_general 1.
                     */
                    private int ena_general;
                    private int ena_motion;
                    private int ena_inputalarm;
                    private int ena_analyalarm;
                    /**
                     * Seconds since midnight: 3600 to 7200 is 01:00 to 02:00, and 0 to 86400 is
                     * the whole day.
                     */
                    private int start_time;
                    private int end_time;

                    public int getEna_general() {
                        return ena_general;
                    }

                    public void setEna_general(int ena_general) {
                        this.ena_general = ena_general;
                    }

                    public int getEna_motion() {
                        return ena_motion;
                    }

                    public void setEna_motion(int ena_motion) {
                        this.ena_motion = ena_motion;
                    }

                    public int getEna_inputalarm() {
                        return ena_inputalarm;
                    }

                    public void setEna_inputalarm(int ena_inputalarm) {
                        this.ena_inputalarm = ena_inputalarm;
                    }

                    public int getEna_analyalarm() {
                        return ena_analyalarm;
                    }

                    public void setEna_analyalarm(int ena_analyalarm) {
                        this.ena_analyalarm = ena_analyalarm;
                    }

                    public int getStart_time() {
                        return start_time;
                    }

                    public void setStart_time(int start_time) {
                        this.start_time = start_time;
                    }

                    public int getEnd_time() {
                        return end_time;
                    }

                    public void setEnd_time(int end_time) {
                        this.end_time = end_time;
                    }
                }
            }
        }
    }
}
