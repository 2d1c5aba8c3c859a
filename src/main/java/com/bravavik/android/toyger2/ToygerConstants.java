/*
 * Gathers shared constants: version and log identifiers, verification video file names, integer UI
 * message ids built on one base, index slots for uploaded files, and string result codes in the
 * nested ZCode class. Nothing here runs logic. The final String and int values are compile-time
 * constants, so callers get copies at build time and see a change only after they are recompiled.
 */
package com.bravavik.android.toyger2;

/**
 * 常量
 *
 */
public class ToygerConstants {
    public static final String TOYGER_SDK_VERSION = "2.2.4";
    public static final String TOYGER_ZIM_VERSION = "1.0.0";
    public static final String TOYGER_LOG_APP_ID = "YOUR_LOG_APP_ID";
    public static final String TOYGER_LOG_CLIENT_ID = "YOUR_LOG_CLIENT_ID";
    public static final String TOYGER_BIO_META_INFO = "6.8.0:21478612992,0";

    public static final String TOYGER_META_INFO = "toyger_meta_info";

    /**
     * This is the base name with no extension. The two names below append .mp4 and .zip to it, so
     * renaming it renames both.
     */
    public static final String TOYGER_VERIFY_VIDEO_NAME_NO_EXT = "toyger_verify_video";
    public static final String TOYGER_VERIFY_VIDEO_NAME = TOYGER_VERIFY_VIDEO_NAME_NO_EXT + ".mp4";
    public static final String TOYGER_VERIFY_VIDEO_NAME_ZIP = TOYGER_VERIFY_VIDEO_NAME_NO_EXT + ".zip";
    /**
     * These are bare extensions with no leading dot. They match the text after the dot, not a
     * suffix like .zip.
     */
    public static final String TOYGER_VERIFY_FILE_EXT_ZIP = "zip";
    public static final String TOYGER_VERIFY_FILE_EXT_MP4 = "mp4";
    public static final String TOYGER_PUBLIC_KEY_NAME = "bid-log-key-public.key";
    /**
     * 0x0384 is 900, so SURFACE_CHANGE is 901 and UPDATE_ACTION is 914. The fourteen ids form one
     * run, and a new message should take offset 15 to stay unique.
     */
    public static final int TOYGER_UI_MSG_BASE = 0x0384;
    public static final int TOYGER_UI_MSG_SURFACE_CHANGE = TOYGER_UI_MSG_BASE + 1;
    public static final int TOYGER_UI_MSG_FACE_COMPLETE = TOYGER_UI_MSG_BASE + 2;
    public static final int TOYGER_UI_MSG_ERROR_CODE = TOYGER_UI_MSG_BASE + 3;
    public static final int TOYGER_UI_MSG_SHOW_TIPS = TOYGER_UI_MSG_BASE + 4;
    public static final int TOYGER_UI_MSG_GUID_FACE_AUTH = TOYGER_UI_MSG_BASE + 5;
    public static final int TOYGER_UI_MSG_GUID_CLOSE = TOYGER_UI_MSG_BASE + 6;
    public static final int TOYGER_UI_MSG_GUID_LOG = TOYGER_UI_MSG_BASE + 7;
    public static final int TOYGER_UI_MSG_GUID_LOAD_LOCAL = TOYGER_UI_MSG_BASE + 8;
    public static final int TOYGER_UI_MSG_INIT_DEVICE_SUCCESS = TOYGER_UI_MSG_BASE + 9;
    public static final int TOYGER_UI_MSG_RETRY_FACE_SCAN = TOYGER_UI_MSG_BASE + 10;
    public static final int TOYGER_UI_MSG_START_PHOTINUS = TOYGER_UI_MSG_BASE + 11;
    public static final int TOYGER_UI_MSG_CHANGE_PHOTINUS_COLOR = TOYGER_UI_MSG_BASE + 12;
    public static final int TOYGER_UI_MSG_START_LOADING = TOYGER_UI_MSG_BASE + 13;
    public static final int TOYGER_UI_MSG_UPDATE_ACTION = TOYGER_UI_MSG_BASE + 14;

    /**
     * These are string keys rather than int ids, so they sit outside the 901 to 914 run and are
     * matched by text.
     */
    public static final String TOYGER_UI_MSG_LIP_MOVEMENT = "lipMovement";
    public static final String TOYGER_UI_MSG_HAS_FACE = "hasFace";
    public static final String TOYGER_UI_FACE_ID = "faceID";

    /**
     * Indexes 0 to 7 are distinct and contiguous, so they fit slots in an eight-entry array, and a
     * new file type would take 8.
     */
    public static final int OSS_FILE_IDX_FACE_IMAGE = 0;
    public static final int OSS_FILE_IDX_PHOTINUS_META = 1;
    public static final int OSS_FILE_IDX_PHOTINUS_VIDEO = 2;
    public static final int OSS_FILE_IDX_OCR_IDCARD_FRONT = 3;
    public static final int OSS_FILE_IDX_OCR_IDCARD_BACK = 4;
    public static final int OSS_FILE_IDX_VIDEO_FILE = 5;
    public static final int OSS_FILE_IDX_WISH_VOICE_FILE = 6;
    public static final int OSS_FILE_IDX_WISH_VIDEO_FILE = 7;

    /**
     * Result codes are kept as strings. Most have the form Z plus four digits, and the Z5115
     * variants add an underscore suffix.
     */
    public static class ZCode {
        /**
         * The first six codes and the last one are final and get copied into callers. The rest
         * lack final, so they are shared mutable statics read at run time, and an assignment to
         * one changes it for every reader.
         */
        public static final String ZCODE_PROGUARD_ERROR = "Z1038";
        public static final String ZCODE_SCREEN_RECORD_NOT_SUPPORT = "Z1029";
        public static final String ZCODE_AUDIO_OPEN_FAILED = "Z1032";
        public static final String ZCODE_SCREEN_RECORD_OPEN_FAILED = "Z1033";
        public static final String ZCODE_NO_SCREEN_PERMISSION = "Z1031";
        public static final String ZCODE_STORE_FREE_NOT_ENOUGH = "Z1034";
        public static String ZCODE_VERIFY_FAIL_PREFIX = "VerifyError|";
        public static String ZCODE_SYSTEM_EXC = "Z1000";
        public static String ZCODE_INIT_TOYGER_ERROR = "Z1001";
        public static String ZCODE_ERROR_CAMERA_NO_DEVICE = "Z1002";
        public static String ZCODE_UNSUPPORTED_CPU = "Z1003";
        public static String ZCODE_OS_VERSION_LOW = "Z1004";
        public static String ZCODE_OVER_TIME = "Z1005";
        public static String ZCODE_OUT_TIME = "Z1006";
        public static String ZCODE_USER_BACK = "Z1008";
        public static String ZCODE_USER_NOT_AUTH = "Z1009";
        public static String ZCODE_NETWORK_TIMEOUT = "Z1011";
        public static String ZCODE_NETWORK_ERROR = "Z1012";
        public static String ZCODE_LIVENESS_ERROR = "Z1013";

        /**
         * Values here are not in numeric order, for example Z1024 comes before Z1023. Each value
         * is unique so far, so check by value before adding a code.
         */
        public static String ZCODE_ZIM_IS_BUSY = "Z1024";
        public static String ZCODE_MODEL_LOAD_ERROR = "Z1023";
        public static String ZCODE_FACE_IMAGE_ERROR = "Z6004";
        public static String ZCODE_NO_CAMERA_PERMISSION = "Z1019";
        public static String ZCODE_NO_FRANT_CAMERA = "Z1018";
        public static String ZCODE_ERROR_CAMERA_OPEN_FAILED = "Z1020";
        public static String ZCODE_ERROR_CAMERA_STREAM_ERROR = "Z1021";
        /**
         * These five variants share the code Z5115 and differ only after the underscore, so
         * matching on the Z5115 prefix catches all of them.
         */
        public static String ZCODE_SDK_VALIDATE_ERROR_SHARED = "Z5115_1";
        public static String ZCODE_SDK_VALIDATE_ERROR_AF = "Z5115_2";
        public static String ZCODE_SDK_VALIDATE_ERROR_ANT_ID = "Z5115_3";
        public static String ZCODE_SDK_VALIDATE_ERROR_TOGYER = "Z5115_4";
        public static String ZCODE_SDK_VALIDATE_ERROR_ANT_SEC_ENHANCE = "Z5115_6";
        public static String ZCODE_OCR_IDENTITY_MAX_COUNT = "Z6001";
        public static String ZCODE_OCR_NET_ERROR = "Z6002";
        public static String ZCODE_OSS_TOKEN_INVALID = "Z6003";
        public static String ZCODE_NO_INSTALLED = "Z1036";
        public static String ZCODE_NO_CONTEXT = "Z1035";
        public static String ZCODE_CERTIFYID_ERROR = "Z1037";


        public static String ZCODE_NET_INIT_ERROR = "Z1025";
        public static String ZCODE_NET_UPLOAD_IMAGE_ERROR = "Z1026";
        public static String ZCODE_NET_VERIFY_ERROR = "Z1027";
        public static String ZCODE_NET_OVER_RATE_LIMIT = "Z1028";
        public static String ZCODE_NET_INIT_SUCCESS = "Z5110";
        public static String ZCODE_NET_VERIFY_SUCCESS = "Z5120";
        public static String ZCODE_NET_UPLOAD_PHOTINUS_META_ERROR = "Z5112";
        public static String ZCODE_NET_UPLOAD_PHOTINUS_VIDEO_ERROR = "Z5113";
        public static String ZCODE_NET_UPLOAD_VERIFY_VIDEO_ERROR = "Z5114";
        public static String ZCODE_NET_UPLOAD_VERIFY_AUDIO_ERROR = "Z5116";
        public static final String ZCODE_SDK_INNER_ERROR = "Z7001";
    }
}
