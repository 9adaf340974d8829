/*
 * Builds the server's endpoint URLs and reads common fields from parsed reply maps. The base URL
 * comes from the system property "assistant.api.url" when it is set, otherwise the built-in
 * default. Each getter joins that base with one fixed path, and the three response helpers read
 * the "data", "errcode" and "msg" keys.
 */
package com.welmevel.assistant.network;

import java.util.Map;

/**
 * 请求辅助工具
 */
public class RequestUtil {

    /**
     * Read once when the class loads, so the property must be set before the first use of this
     * class.
     */
    private static final String API_BASE_URL = System.getProperty("assistant.api.url", "https://www.chat-helper.example");

     // 请求地址
    // 用户登录
    private static final String API_IM_USER_LOGIN = "/youyoubox/imUserLogin";
    // 用户聊天群组
    private static final String API_POST_GROUP_INFO = "/youyoubox/chat_group";

    private static final String API_IM_ASSISTANT_LIST = "youyoubox/assistant_list";
    private static final String API_IM_SERVICE_USERS = "/youyoubox/imAssistant";

    private static final String API_POST_APPLY_WEIXIN_ORDER="/youyoubox/applyWeixinOrder";
    private static final String API_POST_APPLY_ALI_PAY_ORDER="/youyoubox/preAliPayOrder";
    private static final String API_FEED_BACK="/youyoubox/app_feedback";

    // 版本检查
    private static final String API_VERSION_CHECK = "/youyoubox/version";


    /**
     * 返回登录请求的完整url地址
     */
    public static String getLoginAPIUrl() {
        // Joins base and path with no separator, so each path must begin with "/"; the result is
        // the base followed by "/youyoubox/imUserLogin".
        return String.format("%s%s", API_BASE_URL, API_IM_USER_LOGIN);
    }
    /**
     * 返回助手请求的完整url地址
     */
    public static String getIMAssistantAPIUrl() {
        return String.format("%s%s", API_BASE_URL, API_IM_SERVICE_USERS);
    }

    /**
     * 返回版本检查的完整url地址
     */
    public static String getCheckVersionAPIUrl() {
        return String.format("%s%s", API_BASE_URL, API_VERSION_CHECK);
    }

    public static String getFeedbackAPIUrl() {
        return String.format("%s%s", API_BASE_URL, API_FEED_BACK);
    }

    public static String getPostChatInfoAPIUrl(){
        return String.format("%s%s",API_BASE_URL,API_POST_GROUP_INFO);
    }

    public static String getApiPostApplyWeixinOrderUrl(){
        return String.format("%s%s",API_BASE_URL,API_POST_APPLY_WEIXIN_ORDER);
    }

    public static String getApiPostApplyAlipayOrderUrl(){
        return String.format("%s%s",API_BASE_URL,API_POST_APPLY_ALI_PAY_ORDER);
    }

    /**
     * Returns null both when "data" is missing and when it maps to null.
     */
    public static Object getResponseData(Map<String, Object> map) {
        Object result = null;
        if (map.containsKey("data")) {
            result = map.get("data");
        }
        return result;
    }

    /**
     * 返回code
     *
     * @param map
     */
    public static Object getResponseCode(Map<String, Object> map) {
        // For a map parsed by MapRequest, an errcode of 0 arrives as the Double 0.0, so comparing
        // it with an Integer fails.
        Object result = null;
        if (map.containsKey("errcode")) {
            result = map.get("errcode");
        }
        return result;
    }

    public static Object getResponseMessage(Map<String, Object> map){
        String message = null;
        if (map.containsKey("msg")){
            // The cast throws ClassCastException if "msg" holds a non-string value such as a
            // number.
            message = (String) map.get("msg");
        }
        return message;
    }

}
