package com.jalrevo.moerfinance.user.attention;

import com.jalrevo.moerfinance.login.model.BaseUser;

/**
 * A user in a follow or fans list: the user fields plus whether the current user follows them.
 */
public class AttentionUser extends BaseUser {
}
