package com.jalrevo.moerfinance.core.sp.impl;

/**
 * The user's profile as stored: name, portrait, id, token and writer type. The preferences
 * fill it by the stored names (userName, userId, userToken, writerType); the user manager
 * reads them by its own names (nickName, id, token, type).
 */
public class BaseUserData {

    private String userName;
    private String portraitUrl;
    private String userId;
    private String userToken;
    private String writerType;

    public String getPortraitUrl() { return portraitUrl; }
    public void setPortraitUrl(String portraitUrl) { this.portraitUrl = portraitUrl; }

    public void setUserName(String userName) { this.userName = userName; }
    public String getNickName() { return userName; }
    public void setNickName(String nickName) { this.userName = nickName; }

    public void setUserId(String userId) { this.userId = userId; }
    public String getId() { return userId; }
    public String getUserId() { return userId; }
    public String getUid() { return userId; }
    public void setId(String id) { this.userId = id; }

    public void setUserToken(String userToken) { this.userToken = userToken; }
    public String getToken() { return userToken; }
    public void setToken(String token) { this.userToken = token; }

    public void setWriterType(String writerType) { this.writerType = writerType; }
    public String getType() { return writerType; }
    public String getUserType() { return writerType; }
    public String getVipType() { return writerType; }
    public void setType(String type) { this.writerType = type; }
}
