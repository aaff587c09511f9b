/*
 * Builds the fixed chat session for the official secretary account. The constructor fills the
 * session's identity fields from ChatConstants, then attaches a studio user and a ChatConfig, both
 * with fixed values. getChatType always reports typeSecretaryMessage instead of any stored type.
 */
package com.jalrevo.moerfinance.core.chat;

import com.jalrevo.moerfinance.core.studio.data.StudioUser;

public class SecretaryChat extends ChatSession {
    public SecretaryChat() {
        setUserId(ChatConstants.secretaryUserId);
        setId(ChatConstants.secretaryUserId);
        setName(ChatConstants.secretaryName);
        setImage(ChatConstants.secretaryName);
        setDescription(ChatConstants.secretaryName);
        setTitle(ChatConstants.secretaryName);
        setNickName(ChatConstants.secretaryName);
        // Identity fields are set first; the two init calls then each install a freshly built
        // studio user and config, replacing whatever the session held.
        initSecretaryUser();
        initSecretaryConfig();
    }

    private void initSecretaryUser() {
        StudioUser user = new StudioUser();
        user.setId(ChatConstants.secretaryUserId);
        user.setNickName(ChatConstants.secretaryName);
        user.setPortraitUrl(ChatConstants.secretaryName);
        user.setUserId(user.getId());
        user.setName(user.getNickName());
        user.setUserType("1");
        setStudioUser(user);
    }

    private void initSecretaryConfig() {
        ChatConfig config = new ChatConfig();
        // With these values the config's role maps to COMMON, isOnline is true, isNotDisturb is
        // false and messages are disabled.
        config.setBlackFlag("true");
        config.setChatType("0");
        config.setRoomName("");
        config.setMuteFlag("0");
        config.setNotice("");
        config.setFollowFlag("false");
        config.setStudioRole("0");
        config.setMemberLevel(0);
        config.setOnlineStatus(1);
        config.setGroupId("false");
        config.setMessageEnabled(false);
        setConfig(config);
    }



    @Override
    public String getChatType() {
        return ChatConstants.typeSecretaryMessage;
    }

    /** The user type of the secretary's own studio user. */
    public String getSecretaryUserType() {
        return getStudioUser() == null ? null : getStudioUser().getUserType();
    }

    /**
     * Always "3", a code getStudioRoleEnum does not map; it does not read the config's role.
     */
    public String getRoleCode() {
        return "3";
    }

}
