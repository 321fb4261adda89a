/*
 * Parses successful user-info data into UserInfo using JsonHandler's Gson parse.
 */
package handler;

import api.Callback;

import model.UserInfo;

/**
 * 用户信息处理
 */
public class UserInfoHandler extends JsonHandler<UserInfo> {
    public UserInfoHandler(Callback<UserInfo> callback) {
        super(callback, UserInfo.class);
    }
}
