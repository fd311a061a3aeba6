package com.sellelor.calendarsdk.entity;

public class EnterConferenceUtil {
}
