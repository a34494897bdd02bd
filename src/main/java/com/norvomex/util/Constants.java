/*
 * Holds shared string constants: an intent action, storage keys and file names.
 */
package com.norvomex.util;

@SuppressWarnings("unused")
public class Constants {

    /**
     * Broadcast action that older Android launchers accept to add a home-screen shortcut.
     */
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    public static final String KEY_CROSS_PROMOTION = "cross_promotion";

    public static final String PERMISSION_INTENT_ACTION = "permission_intent_action";

    /**
     * 判断是否第一次进入app
     */
    public static final String FIRST_IN = "first_in";

    /**
     * 本地保存数据用到的文件名
     */
    public static final String FILE_SAVE_DATA = "file_save_data";

    public static final String EVALUATION_DIALOG_HAVE_SHOWN = "evaluation_dialog_have_shown";

    /**
     * A second storage file name, distinct from FILE_SAVE_DATA, so values under it are kept apart.
     */
    public static final String FILE_COMMENT_NAME =
            "ivy_module_ivyui_comment";
    public static final String IS_HAVE_COMMENT = "ishavecomment";
}
