/*
 * Holds shared string constants, color strings and one int used across the app. The strings down
 * to the permission group are marked as keys. Code that stores a value and code that reads it must
 * use the same text. Changing a string's value, not just the constant's name, stops matching
 * anything saved or sent under the old text.
 */
package com.bridavio.mobile.util.common;

public class Constant {
    // key
    public static final String NAME_WECHAT = "wechat";
    public static final String NAME_GCHW = "gchw";
    public static final String NAME_JIMO = "jimo";
    public static final String OPERID = "loginUserId";
    public static final String ORGID = "loginUserOrgId";

    public static final String SERVER_URL = "serverURL";
    public static final String LOGIN_LOGIN_NAME = "login_loginName";
    public static final String LOGIN_PASSWORD = "login_password";
    public static final String LOGIN_TYPE = "login_type";
    public static final String CAR_ID = "car_id";
    public static final String CAR_NUM = "car_num";
    public static final String CAR_ORGANIZATION = "car_organization";
    public static final String CAR_DRIVER = "car_driver";
    public static final String CAR_TYPE = "car_type";
    /**
     * Unlike the names around it, this holds a value, "0", rather than a key name.
     */
    public static final String CAR_ID_DEFAULT = "0";
    public static final String WECHAT_CURRENT_TOPIC_ID = "wechat_currentTopicId";
    public static final String WECHAT_NEW_SHOW_NOTICE = "wechat_newShow_notice";
    public static final String WECHAT_NEW_SHOW_CHAT = "wechat_newShow_chat";
    public static final String WECHAT_AUTO = "wechat_auto";
    public static final String WECHAT_CALL = "wechat_call";
    public static final String WECHAT_INFO_ID = "wechat_info_id";
    public static final String WECHAT_TASK_ID = "wechat_task_id";
    public static final String WECHAT_UI_COLOR = "wechat_ui_color";
    public static final String WECHAT_LOCATE_CHECK = "wechat_locate_check";
    public static final String WECHAT_LOCATE_NEED = "wechat_locate_need";
    public static final String WECHAT_COMPLETE_EXIT = "wechat_complete_exit";
    public static final String COMPLETE_CLASS = "complete_class";
    /**
     * The constant name and its text differ: the key text is "report_status".
     */
    public static final String REPORT_REALLY = "report_status";
    /**
     * These three keep lowercase constant names. The text for traffic_old_flow is "traffic_flow",
     * not the constant's own name.
     */
    public static final String traffic_month = "traffic_month";
    public static final String traffic_old_flow = "traffic_flow";
    public static final String traffic_cur_flow = "traffic_curflow";
    public static final String IMEI = "imei";
    // 设备通信功能是否可用
    public static final String STATUS_POWEROFF = "status_poweroff";
    // permission
    public static final String PERMISSION_REPORT_POSITION = "permission_isReportPosition";
    public static final String PERMISSION_MSG = "permission_isReveiceMsg";
    public static final String PERMISSION_CHECK_VERSION = "permission_isCheckVersion";
    public static final String PERMISSION_LOCATE_TYPE = "permission_locatePoitionType";
    public static final String PERMISSION_LOCATE_WLAN = "permission_isUseWlanLocate";

    public static final int MODE = 0;
    /**
     * The colors are #RRGGBB hex strings, the form accepted by Color.parseColor.
     */
    public static final String COLOR_GRAY = "#dcdcdc";
    public static final String COLOR_WHITE = "#ffffff";
    public static final String COLOR_BLACK = "#000000";
    public static final String COLOR_LIGHT_GREEN = "#abc88b";
    // 防止camera被旋转的参数
    public static final String CAMERAORIENTATION = "cameraOrientation";
}
