/*
 * Plain data holder for device and environment attributes. Each field is written by its setter and
 * read by its getter, and toString joins every field into one line. os starts as "android",
 * cpuCores as 0 and isEmulator as false; every other field stays null until it is set.
 */
package com.game.sdk.entity;

public class DeviceParameter {
    private String oaid;
    private String imei;
    private String uuid;
    private String model;
    private String brand; // 手机ROM厂商
    private String manufacturer; // 设备制造商
    private String display;
    private String network;
    private String netWorkName; // 网络运营商的名字
    private String ip;
    private String systemversion;
    /**
     * With the "is" prefix on the field, the accessors are isEmulator() and setEmulator(boolean),
     * not getIsEmulator/setIsEmulator.
     */
    private boolean isEmulator;
    private String phonenum;
    private String systemsdkversion;
    /**
     * This is the only field with a default value, so getOs returns "android" even if setOs is
     * never called.
     */
    private String os = "android";

    private String cpuHz;
    /**
     * A primitive int, so an unset value reads as 0 rather than null.
     */
    private int cpuCores;

    /**
     * Kept as a String like cpuHz, so callers must supply any units or formatting themselves.
     */
    private String totalMemory;
    private String uid;
    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getNetWorkName() {
        return netWorkName;
    }

    public void setNetWorkName(String netWorkName) {
        this.netWorkName = netWorkName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSystemversion() {
        return systemversion;
    }

    public void setSystemversion(String systemversion) {
        this.systemversion = systemversion;
    }

    public boolean isEmulator() {
        return isEmulator;
    }

    public void setEmulator(boolean emulator) {
        isEmulator = emulator;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getSystemsdkversion() {
        return systemsdkversion;
    }

    public void setSystemsdkversion(String systemsdkversion) {
        this.systemsdkversion = systemsdkversion;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getCpuHz() {
        return cpuHz;
    }

    public void setCpuHz(String cpuHz) {
        this.cpuHz = cpuHz;
    }

    public int getCpuCores() {
        return cpuCores;
    }

    public void setCpuCores(int cpuCores) {
        this.cpuCores = cpuCores;
    }

    public String getTotalMemory() {
        return totalMemory;
    }

    public void setTotalMemory(String totalMemory) {
        this.totalMemory = totalMemory;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Unset string fields show up as the text null inside quotes, for example model='null'.
     * isEmulator is printed without quotes. cpuCores is printed with quotes even though it is an
     * int, so four cores appear as cpuCores='4'.
     */
    @Override
    public String toString() {
        return "DeviceParameter{" +
                "oaid='" + oaid + '\'' +
                ", imei='" + imei + '\'' +
                ", uuid='" + uuid + '\'' +
                ", model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", display='" + display + '\'' +
                ", network='" + network + '\'' +
                ", netWorkName='" + netWorkName + '\'' +
                ", ip='" + ip + '\'' +
                ", systemversion='" + systemversion + '\'' +
                ", isEmulator=" + isEmulator +
                ", phonenum='" + phonenum + '\'' +
                ", systemsdkversion='" + systemsdkversion + '\'' +
                ", os='" + os + '\'' +
                ", cpuHz='" + cpuHz + '\'' +
                ", cpuCores='" + cpuCores + '\'' +
                ", totalMemory='" + totalMemory + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
