/*
 * Supplies Retrofit response converters for the login service. A call declared to return exactly
 * UserProfile is read by LoginBodyConverter, and every other type is delegated to JsonConverters.
 * LoginBodyConverter reads the whole body as text, checks the server's success flag through
 * NetworkParser, and only then lets parseUser map top-level JSON fields onto a new User.
 */
package com.jalrevo.moerfinance.login.api;

import com.jalrevo.moerfinance.i.user.UserProfile;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.exception.MoerRuntimeException;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.login.model.User;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 解析登录返回的数据
 */
public class LoginConverterFactory extends Converter.Factory {

    private static final String TAG = "LoginParser";

    /**
     * Shared by every LoginBodyConverter this factory creates; it is used only for the success
     * check.
     */
    private final NetworkParser jsonFactory = new NetworkParser();

    private JsonConverters defaultConverterFactory = JsonConverters.create();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {

        // This is an identity comparison, so only the exact UserProfile class matches. A method
        // declared to return User or a generic type goes to the default converters.
        if (type == UserProfile.class) {
            return new LoginBodyConverter();
        } else {
            return defaultConverterFactory.responseBodyConverter(type, annotations, retrofit);
        }
    }

    /**
     * Returns null only for a null body. The opt getters turn missing keys into empty strings or
     * defaults: new_user 1 gives true, and 0 or absent gives false. A cookie object without
     * _jm_ppt_id sets an empty token, while no cookie at all leaves the token unset.
     */
    public UserProfile parseUser(String body) {
        if (body == null) return null;
        UserProfile user = new User();
        try {
            JSONObject jsonUser = new JSONObject(body);

            user.setNickName(jsonUser.optString("nickname"));
            user.setPortraitUrl(jsonUser.optString("portrait_url"));
            user.setId(jsonUser.optString("uid"));
            user.setType(jsonUser.optString("writer_type"));
            user.setNewUser(jsonUser.optInt("new_user", 0) == 1);
            JSONObject cookie = jsonUser.optJSONObject("cookie");
            if (cookie != null) {
                user.setToken(cookie.optString("_jm_ppt_id"));
            }

            // 用户推荐
            user.setRecommend(jsonUser.optJSONArray("recommend"));

        } catch (JSONException e) {
            // On a parse error, the error and the raw body are logged, and the User built so far
            // is still returned rather than null.
            Logger.exceptionWithRawInfo(getClass().getName(), "用户登录信息解析错误", e, body);
        }
        return user;
    }

    /**
     * An inner, non-static class, so it can use the enclosing factory's jsonFactory and parseUser.
     */
    public final class LoginBodyConverter implements Converter<ResponseBody, UserProfile> {

        private final String tag = LoginBodyConverter.class.getSimpleName();

        @Override
        public UserProfile convert(ResponseBody value) throws IOException {
            return parseResponse(value);
        }

        public UserProfile parseResponse(ResponseBody from) throws IOException {
            String body = JsonConverters.StringConverter.INSTANCE.convert(from);
            Logger.debugWithInfo(tag, "convert", body);
            // A refused login is thrown with the server's code and message, as the login pages read it.
            try {
                jsonFactory.isResponseSuccess(body);
            } catch (MoerException e) {
                // convert may only throw IOException, so the checked MoerException is wrapped in
                // an unchecked MoerRuntimeException to propagate out of convert.
                throw new MoerRuntimeException(e);
            }
            // Fields are read from the top level of the same body that passed the success check.
            return parseUser(body);
        }
    }

}
