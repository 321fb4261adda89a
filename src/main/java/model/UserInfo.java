/*
 * Profile fields read by getUserInfo and shown on the settings page.
 */
package model;

/**
 * 用户信息
 */
public class UserInfo {
    public long id;
    public String name;
    public String avatar;
}
