/*
 * Holds the WeChat and QQ app ids, string keys for WeChat action and result values, and extra keys
 * for a message-display screen.
 */
package com.miverix.jikerairdroid.QQ;

public class AppConstants {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Not final, so other code can replace this id at runtime.
     */
    public static String APP_ID = "YOUR_QQ_APP_ID";

    public static final String WX_ACTION = "action";
    public static final String WX_ACTION_INVITE = "invite";
    public static final String WX_RESULT = "result";
    public static final String WX_RESULT_MSG = "msg";
    public static final String WX_RESULT_CODE = "ret";

    /**
     * Extra keys for the title, message text and thumbnail bytes handed to a message-display
     * screen.
     */
    public static class ShowMsgActivity {
        public static final String STitle = "showmsg_title";
        public static final String SMessage = "showmsg_message";
        public static final String BAThumbData = "showmsg_thumb_data";
    }

}
