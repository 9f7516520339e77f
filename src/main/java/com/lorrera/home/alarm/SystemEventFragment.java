/*
 * Reuses the alarm list unchanged except for the message type it filters on.
 */
package com.lorrera.home.alarm;

/**
 * The system messages (type 2), listed like the alarms.
 */
public class SystemEventFragment extends AlarmEventFragment {

    @Override
    int messageType() {
        return 2;
    }
}
