package com.game.sdk.net.model;

/**
 * Server answer to whether a purchase should be reported.
 */
public class ReportReturn {
    private boolean needreport;

    public boolean isNeedreport() {
        return needreport;
    }

    @Override
    public String toString() {
        return "ReportReturn{" +
                "needreport=" + needreport +
                '}';
    }
}
