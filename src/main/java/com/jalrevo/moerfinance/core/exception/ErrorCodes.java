/*
 * Declares error code constants and a static map from codes to Chinese user-facing messages,
 * filled once in the static initializer. getErrorMessage resolves the text for a code: a mapped
 * text always wins over the message passed in. When no mapping exists it falls back to that
 * message, or to a generic failure text if the message is empty. Negative codes mark network and
 * data conditions, and NO_MORE_DATA also has a mapped text. MoerException calls getErrorMessage
 * when it is built without a message.
 */
package com.jalrevo.moerfinance.core.exception;

import com.jalrevo.moerfinance.core.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 错误码存放的类
 */
public class ErrorCodes {
    /**
     * 网络异常
     */
    public static final int NETWORK_ERROR			= -1;
    /**
     * 数据获取异常
     */
    public static final int DATA_ERROR				= -2;
    /**
     * 数据获取失败
     */
    public static final int DATA_FETCH_FAILED		= -3;
    /**
     * Same value as the key mapped to "用户未登录或者登录失效" in the static block, so this code resolves to
     * that text.
     */
    public static final int NOT_LOGGED_IN = 1010015;
    public static final int ERROR_1003 = 1003;
    /**
     * 没有更多数据了
     */
    public static final int NO_MORE_DATA = -4;

    //以下是错误码
    public static final int ERROR_1020001 = 1020001;
    /**
     * Value 1010011 is the key the static block maps through this constant.
     */
    public static final int NICKNAME_FORMAT_ERROR = 1010011;//昵称格式不正确
    /**
     * Value 1010010 is also put directly as a literal key with the same text.
     */
    public static final int NICKNAME_DUPLICATE = 1010010;//昵称重复
    public static final int ERROR_1001 = 1001;

    public static final String EMPTY_MESSAGE_TEXT = "消息为空";
    public static final String NO_GROUP_TEXT = "没有关联群组";

    /**
     * Filled only in the static block below. Being protected, code in this package or in
     * subclasses can still put entries, and a later put for a code replaces its text.
     */
    protected static final Map<Integer, String> ERROR_MESSAGES = new HashMap<Integer, String>();

    static {
        ERROR_MESSAGES.put(NETWORK_ERROR, "网络异常");
        ERROR_MESSAGES.put(DATA_ERROR, "数据获取异常");
        ERROR_MESSAGES.put(DATA_FETCH_FAILED, "数据获取失败");
        ERROR_MESSAGES.put(NO_MORE_DATA, "没有更多数据了");
        ERROR_MESSAGES.put(1000001, "搜索关键词为空");
        ERROR_MESSAGES.put(1000002, "搜索服务未知错误");
        // Key 1010398 is put again further down, and the later put wins, so getErrorMessage
        // returns "登录密码错误" for this code.
        ERROR_MESSAGES.put(1010398, "用户名或密码错误！");
        ERROR_MESSAGES.put(1010001, "账号未注册");
        /*** 注册、修改密码 start */
        ERROR_MESSAGES.put(1010002, "昵称格式不正确");
        ERROR_MESSAGES.put(1010003, "验证码错误");
        ERROR_MESSAGES.put(1010004, "账号未注册");
        ERROR_MESSAGES.put(1010005, "账号未激活");
        ERROR_MESSAGES.put(1010006, "用户名格式错误");
        ERROR_MESSAGES.put(1010007, "手机号已注册");
        ERROR_MESSAGES.put(1011805, "手机号已注册");
        ERROR_MESSAGES.put(1010008, "用户名重复");
        ERROR_MESSAGES.put(1010009, "账号未登录");
        ERROR_MESSAGES.put(1010010, "昵称重复");
        ERROR_MESSAGES.put(NICKNAME_FORMAT_ERROR, "昵称格式不正确");
        ERROR_MESSAGES.put(1010012, "短信验证码错误");
        ERROR_MESSAGES.put(1010013, "密码错误");
        ERROR_MESSAGES.put(1010014, "该昵称不可用");
        ERROR_MESSAGES.put(1010015, "用户未登录或者登录失效");
        ERROR_MESSAGES.put(1010202, "该订单已经关闭");
        ERROR_MESSAGES.put(1010301, "登录密码错误");
        ERROR_MESSAGES.put(1010302, "登录密码为空");
        ERROR_MESSAGES.put(1010398, "登录密码错误");
        /*** 注册、修改密码 end */
        ERROR_MESSAGES.put(1010905, "旧密码错误");
        ERROR_MESSAGES.put(1010101, "注册密码为空");
        ERROR_MESSAGES.put(1010102, "注册手机号有误");
        ERROR_MESSAGES.put(1010103, "注册失败");
        ERROR_MESSAGES.put(1010090, "已赞过");
        ERROR_MESSAGES.put(1010091, "未赞过");
        ERROR_MESSAGES.put(1010096, "评论内容不少于5个字");
        ERROR_MESSAGES.put(1010097, "评论内容不多于1000字");
        ERROR_MESSAGES.put(1010099, "未知错误");
        //第三方登陆的错误提示信息
        ERROR_MESSAGES.put(1010050, "第三方登录失败");
        ERROR_MESSAGES.put(1010051, "第三方登录失败");
        ERROR_MESSAGES.put(1010052, "第三方登录失败");
        ERROR_MESSAGES.put(1010053, "第三方登录失败");
        ERROR_MESSAGES.put(1010054, "第三方登录失败");

        ERROR_MESSAGES.put(1010061, "文章列表为空");
        ERROR_MESSAGES.put(1010062, "未获取到热门撰稿人信息");
        ERROR_MESSAGES.put(1010060, "昵称为空");
        ERROR_MESSAGES.put(1010074, "您还未没有创建组合");
        //意见反馈错误码
        ERROR_MESSAGES.put(1000011, "建议内容或联系人为空");
        ERROR_MESSAGES.put(1000100, "意见内容超过1000字");
        ERROR_MESSAGES.put(1000010, "服务端错误，意见提交失败");
        ERROR_MESSAGES.put(1010082, "组合名字重复");
        ERROR_MESSAGES.put(1010092, "没有文章，无法收藏");
        ERROR_MESSAGES.put(1010094, "未收藏");
        ERROR_MESSAGES.put(1014098, "无法删除");
        ERROR_MESSAGES.put(1014099, "请先购买文章");
        ERROR_MESSAGES.put(1030001, "只能显示排行榜的前50个");
        //提问模块
        ERROR_MESSAGES.put(1030002, "标题不能为空");
        ERROR_MESSAGES.put(1030003, "标题结尾必须为?号");
        ERROR_MESSAGES.put(1030004, "标题长度限制为4-50字");
        ERROR_MESSAGES.put(1030005, "问题描述必须在10000字以内");
        ERROR_MESSAGES.put(1030006, "请至少关联一个话题");
        ERROR_MESSAGES.put(1030007, "关联话题最多为5个");
        ERROR_MESSAGES.put(1030008, "保存问题失败");
        ERROR_MESSAGES.put(1030009, "自己不能邀请自己");//邀请回答
        ERROR_MESSAGES.put(1030010, "邀请人不要超过10个");
        ERROR_MESSAGES.put(1030011, "关注失败");
        ERROR_MESSAGES.put(1030012, "取消关注失败");
        ERROR_MESSAGES.put(1030013, "操作失败");
        ERROR_MESSAGES.put(1030014, "该问题已回答过");
        ERROR_MESSAGES.put(1030015, "发表评论失败");
        ERROR_MESSAGES.put(1030016, "举报失败");
        ERROR_MESSAGES.put(1030020, "已回答过该问题");
        ERROR_MESSAGES.put(1030021, "问题不存在或者已经删除");
        ERROR_MESSAGES.put(1030022, "回答不存在或者已经删除");
        // 10300141 参数错误
        ERROR_MESSAGES.put(10300141, "参数错误");
        // 10300140 文章没有关联股票
        ERROR_MESSAGES.put(10300140, "文章没有关联股票");
        // 10300160 参数错误
        ERROR_MESSAGES.put(10300160, "参数错误");
        // 10300161 文章不存在
        ERROR_MESSAGES.put(10300161, "文章不存在");
        // 10300162 这不是你的文章
        ERROR_MESSAGES.put(10300162, "这不是你的文章");
        // 10300163 操作失败
        ERROR_MESSAGES.put(10300163, "操作失败");
        ERROR_MESSAGES.put(1010085, "请输入正确的股票代码");
        ERROR_MESSAGES.put(10203040, "举报原因不能为空");
        ERROR_MESSAGES.put(10203041, "举报失败");
        ERROR_MESSAGES.put(10203042, "不能举报自己");
        ERROR_MESSAGES.put(10203043, "举报目标被删除");
        ERROR_MESSAGES.put(10203044, "非法操作");
        ERROR_MESSAGES.put(10203045, "不能重复举报");
        ERROR_MESSAGES.put(1014010, "文章出错了");
        ERROR_MESSAGES.put(1210001, "撰稿人不能修改昵称");


    }

    public static String getErrorMessage(int code, String message) {
        // For example, code 1010013 with message "x" returns "密码错误". An unmapped code 999 with "x"
        // returns "x", and 999 with an empty message returns "操作失败".
        if (StringUtils.isEmpty(message)) {
            return ERROR_MESSAGES.containsKey(code) ? ERROR_MESSAGES.get(code) : "操作失败";
        } else {
            return ERROR_MESSAGES.containsKey(code) ? ERROR_MESSAGES.get(code) : message;
        }
    }
}
