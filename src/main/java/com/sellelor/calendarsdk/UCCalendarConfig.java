package com.sellelor.calendarsdk;

/**
 * 日历SDK的配置：会议帐号的电话号码、日志目录、URL scheme，以及是否连测试环境。
 * 由宿主程序创建并交给 {@link UCCalendarClient#init}；MyApplication 在没有配置时按存储的号码新建一份。
 * serverAddress（host:port）不为空时，SDK 连接这台服务器，而不是内置的线上或测试环境。
 */
public class UCCalendarConfig {
    /**
     * UCCalendarClient.setPhoneNumber writes this too and also saves it to preferences.
     */
    private String phoneNumber;
    private String logPath;
    private String scheme;
    private boolean debugMode;
    /**
     * Format host:port. When null or empty, init keeps the current server instead of switching.
     */
    private String serverAddress;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getLogPath() {
        return logPath;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
