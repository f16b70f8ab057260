/*
 * Holds the parsed version response: verison is the dotted version compared in CheckUpdateUtil,
 * and upgradeUrl is passed to its listener.
 */
package com.miritix.updatelibrary;

public class CommonResult{

    private String verison;
    private String upgradeUrl;

    public String getVerison() {
        return verison;
    }

    public void setVerison(String verison) {
        this.verison = verison;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }
}
