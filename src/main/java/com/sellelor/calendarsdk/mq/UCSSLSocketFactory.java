package com.sellelor.calendarsdk.mq;

public class UCSSLSocketFactory {
}
