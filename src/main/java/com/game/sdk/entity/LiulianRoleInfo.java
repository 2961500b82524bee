/*
 * Holds one snapshot of the game's role as plain mutable fields: where the role plays, who it is,
 * its guild, profession, power and VIP level, plus an int dataType. Every field has a getter and a
 * setter, and nothing is validated or converted. Unset ints and the long read 0, and unset Strings
 * read null.
 */
package com.game.sdk.entity;

/**
 * Role data the game submits; SystemService.submitRoleInfoToServer posts it to the server.
 */
public class LiulianRoleInfo {
    /**
     * An int whose values this class does not interpret; the game supplies it.
     */
    private int dataType;
    /**
     * Server and role ids are Strings, while the guild and profession ids below are ints.
     */
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * roleLevel is a String here but an int in LiulianPayInfo, so code that moves a level between
     * the two must convert it.
     */
    private String roleLevel;
    /**
     * A long, so a millisecond-sized count fits without overflow; this class does not fix the
     * unit.
     */
    private long roleCreateTime;
    /**
     * The amount is kept as text, so no numeric parsing happens here.
     */
    private String moneyNum;
    private String gender;
    /**
     * If the game never sets the guild fields, the ints read 0 and the Strings read null.
     */
    private int guildId;
    private String guildName;
    private String guildLeader;
    private int guildLevel;
    /**
     * The lower-case names of guildroleid, guildrolename and the profession fields carry through
     * to their accessors, for example getGuildroleid.
     */
    private int guildroleid;
    private String guildrolename;
    /**
     * A plain int, so it cannot go above Integer.MAX_VALUE (2147483647).
     */
    private int power;
    private int professionid;
    private String profession;
    private int professionroleid;
    private String professionrolename;
    /**
     * VIP level as an int; it reads 0 unless set.
     */
    private int vip;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getGuildId() {
        return guildId;
    }

    public void setGuildId(int guildId) {
        this.guildId = guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public String getGuildLeader() {
        return guildLeader;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    public int getGuildLevel() {
        return guildLevel;
    }

    public void setGuildLevel(int guildLevel) {
        this.guildLevel = guildLevel;
    }

    public int getGuildroleid() {
        return guildroleid;
    }

    public void setGuildroleid(int guildroleid) {
        this.guildroleid = guildroleid;
    }

    public String getGuildrolename() {
        return guildrolename;
    }

    public void setGuildrolename(String guildrolename) {
        this.guildrolename = guildrolename;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getProfessionid() {
        return professionid;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getProfessionroleid() {
        return professionroleid;
    }

    public void setProfessionroleid(int professionroleid) {
        this.professionroleid = professionroleid;
    }

    public String getProfessionrolename() {
        return professionrolename;
    }

    public void setProfessionrolename(String professionrolename) {
        this.professionrolename = professionrolename;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
