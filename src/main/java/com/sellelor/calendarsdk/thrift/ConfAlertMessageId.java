/*
 * Pairs each conference alert kind, from the reminders before a start through start, end, and
 * participant join or quit, with a fixed code from 1 to 6. getValue gives the code Thrift writes,
 * and findByValue maps a read code back.
 */
package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

public enum ConfAlertMessageId implements TEnum {
    FifteenMinutesAlert(1),
    ZeroMinutesAlert(2),
    ConfStartAlert(3),
    ConfEndAlert(4),
    PartJoinAlert(5),
    PartQuitAlert(6);

    /**
     * Each value is fixed per constant and must stay in step with the cases in findByValue.
     */
    private final int value;

    private ConfAlertMessageId(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Unknown codes fall to default and yield null, so a code of 7 returns null.
     */
    public static ConfAlertMessageId findByValue(int value) {
        ConfAlertMessageId conf = null;
        switch (value) {
            case 1:
                conf = ConfAlertMessageId.FifteenMinutesAlert;
                break;
            case 2:
                conf = ConfAlertMessageId.ZeroMinutesAlert;
                break;
            case 3:
                conf = ConfAlertMessageId.ConfStartAlert;
                break;
            case 4:
                conf = ConfAlertMessageId.ConfEndAlert;
                break;
            case 5:
                conf = ConfAlertMessageId.PartJoinAlert;
                break;
            case 6:
                conf = ConfAlertMessageId.PartQuitAlert;
                break;
            default:
                break;
        }
        return conf;
    }
}
