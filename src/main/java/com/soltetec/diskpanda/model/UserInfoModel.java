/*
 * Holds a user's account state as a mutable bean. It covers identity strings, timestamps, several
 * separate quota figures, VIP and verification flags, and two lists of nested FamilySpace and
 * ExtraSpace entries. Each field is read and written only through its own getter and setter, and
 * no method computes, validates or links one field to another, so values stay exactly as the
 * caller set them. The two nested static classes are plain holders of the same kind, kept in the
 * outer object's lists. Both lists start empty rather than null, avatarVersion starts at 1 and
 * mainAccount starts null, while every other field takes Java's zero or null.
 */
package com.soltetec.diskpanda.model;

import java.util.ArrayList;
import java.util.List;

public class UserInfoModel {
    private String uid;

    private String uid_org;

    /**
     * expire_time is a long while reg_time and last_activity are int, so those two cannot hold
     * values above 2147483647; widening them means changing their getter and setter types as well.
     */
    private long expire_time;

    private int reg_time;

    private String username;

    private String nickname;

    private String login_token;

    private String email;

    private String avatar;

    private String vip_banner;

    /**
     * quota_total is stored as given and is not recomputed from quota, quota_vip, quota_extra or
     * the lists, so changing any of those leaves it untouched and callers keep them consistent.
     */
    private long quota_total;

    private long quota_used;

    private long quota_saved;

    private long quota;

    private long quota_vip;

    private long quota_extra;

    /**
     * is_vip, email_verified and family are ints rather than booleans, and no range is enforced,
     * so any int a caller sets is returned unchanged.
     */
    private int is_vip;

    /**
     * A boxed Boolean that stays null until set, so unboxing getMainAccount() into a boolean
     * before then throws NullPointerException.
     */
    private Boolean mainAccount;

    private int email_verified;

    private int last_activity;

    private int family;

    /**
     * Starts as an empty list so getQuota_family() returns non-null on a fresh object;
     * setQuota_family(null) replaces it with null and that guarantee is gone.
     */
    private List<FamilySpace> quota_family = new ArrayList<>();

    /**
     * Same empty-list start as quota_family, with the same loss of it if null is set.
     */
    private List<ExtraSpace> quota_extra_list = new ArrayList<>();

    /**
     * Kept apart from the entries in quota_family; nothing sums their quota values into it.
     */
    private long family_quota_total;

    private double amount ;

    /**
     * Defaults to 1, not 0; it is the only numeric field with a non-zero starting value.
     */
    private int avatarVersion = 1;

    private String master_username;

    private String region;

    public Boolean getMainAccount() {
        return mainAccount;
    }

    public void setMainAccount(Boolean mainAccount) {
        this.mainAccount = mainAccount;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getEmail_verified() {
        return email_verified;
    }

    public void setEmail_verified(int email_verified) {
        this.email_verified = email_verified;
    }

    public String getMaster_username() {
        return master_username;
    }

    public void setMaster_username(String master_username) {
        this.master_username = master_username;
    }

    public long getQuota_total() {
        return quota_total;
    }

    public void setQuota_total(long quota_total) {
        this.quota_total = quota_total;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    /**
     * Returns the live list, not a copy, so adding or removing entries through it changes this
     * object's state.
     */
    public List<FamilySpace> getQuota_family() {
        return quota_family;
    }

    /**
     * Stores the given list reference as is, so later changes the caller makes to that list show
     * through getQuota_family().
     */
    public void setQuota_family(List<FamilySpace> quota_family) {
        this.quota_family = quota_family;
    }

    public List<ExtraSpace> getQuota_extra_list() {
        return quota_extra_list;
    }

    public void setQuota_extra_list(List<ExtraSpace> quota_extra_list) {
        this.quota_extra_list = quota_extra_list;
    }

    public long getFamily_quota_total() {
        return family_quota_total;
    }

    public void setFamily_quota_total(long family_quota_total) {
        this.family_quota_total = family_quota_total;
    }

    public int getFamily() {
        return family;
    }

    public void setFamily(int family) {
        this.family = family;
    }

    public int getAvatarVersion() {
        return avatarVersion;
    }

    public void setAvatarVersion(int avatarVersion) {
        this.avatarVersion = avatarVersion;
    }

    public String getVip_banner() {
        return vip_banner;
    }

    public void setVip_banner(String vip_banner) {
        this.vip_banner = vip_banner;
    }

    public long getQuota_extra() {
        return quota_extra;
    }

    public void setQuota_extra(long quota_extra) {
        this.quota_extra = quota_extra;
    }

    /** The hidden-files password as last set from this device (HideFilePswSettingDialog). */
    private String private_pwd;

    public String getPrivate_pwd() {
        return private_pwd;
    }

    public void setPrivate_pwd(String private_pwd) {
        this.private_pwd = private_pwd;
    }

    public String getUid_org() {
        return uid_org;
    }

    public void setUid_org(String uid_org) {
        this.uid_org = uid_org;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getQuota_saved() {
        return quota_saved;
    }

    public void setQuota_saved(long quota_saved) {
        this.quota_saved = quota_saved;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getQuota_used() {
        return quota_used;
    }

    public void setQuota_used(long quota_used) {
        this.quota_used = quota_used;
    }

    public long getQuota() {
        return quota;
    }

    public void setQuota(long quota) {
        this.quota = quota;
    }

    public int getLast_activity() {
        return last_activity;
    }

    public void setLast_activity(int last_activity) {
        this.last_activity = last_activity;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public int getReg_time() {
        return reg_time;
    }

    public void setReg_time(int reg_time) {
        this.reg_time = reg_time;
    }

    public long getQuota_vip() {
        return quota_vip;
    }

    public void setQuota_vip(long quota_vip) {
        this.quota_vip = quota_vip;
    }

    /**
     * Keeps quota_used as a long and usedSpace as a String side by side; neither setter updates
     * the other, so a caller that changes one must set the other itself if both are read.
     */
    public static class FamilySpace{
        private long join_time;

        private long quota;

        private long quota_used;

        /**
         * An int with no range check; any value set is returned unchanged.
         */
        private int is_master;

        private String uid;

        private String avatar;

        private String username;

        private String email;

        private String usedSpace;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getUsedSpace() {
            return usedSpace;
        }

        public void setUsedSpace(String usedSpace) {
            this.usedSpace = usedSpace;
        }

        public long getJoin_time() {
            return join_time;
        }

        public void setJoin_time(long join_time) {
            this.join_time = join_time;
        }

        public long getQuota_used() {
            return quota_used;
        }

        public void setQuota_used(long quota_used) {
            this.quota_used = quota_used;
        }

        public int getIs_master() {
            return is_master;
        }

        public void setIs_master(int is_master) {
            this.is_master = is_master;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public long getQuota() {
            return quota;
        }

        public void setQuota(long quota) {
            this.quota = quota;
        }
    }

    /**
     * Pairs a quota with add_time and end_time, but nothing checks that end_time follows add_time
     * or uses them to filter quota_extra_list.
     */
    public static class ExtraSpace{
        private long quota;

        private long add_time;

        private long end_time;

        private String remark;

        private String type;

        public long getQuota() {
            return quota;
        }

        public void setQuota(long quota) {
            this.quota = quota;
        }

        public long getAdd_time() {
            return add_time;
        }

        public void setAdd_time(long add_time) {
            this.add_time = add_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
