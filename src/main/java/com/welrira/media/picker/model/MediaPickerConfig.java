package com.welrira.media.picker.model;

/**
 * Description : 媒体选择器的配置类
 */
public final class MediaPickerConfig {
    /** 媒体选择器的键 */
    public static final String MEDIA_PICKER = "MediaPickerOptions";
    /** 预览选项的键 */
    public static final String MEDIA_PICKER_PREVIEW = "MediaPickerPreviewOptions";
    /** 数据的键 */
    public static final String MEDIA_PICKER_DATA = "MediaPickerData";
    /** 选择器的默认请求码 */
    public static final int MEDIA_PICKER_DEFAULT_REQUEST_CODE = 0x1001;
    /** 选择器的结果码 */
    public static final int MEDIA_PICKER_RESULT_OK = 0x1000;

    /** 图片的类型 */
    public static final int TYPE_IMAGE = 1;
    /** 视频的类型 */
    public static final int TYPE_VIDEO = 2;
    /** 音频的类型 */
    public static final int TYPE_AUDIO = 3;
    /** 浅色模式的状态栏主题 */
    public static final String STATUS_THEME_LIGHT = "Light";
    /** 暗色模式的状态栏主题 */
    public static final String STATUS_THEME_DARK = "Dark";
    /** MIME类型的键 */
    public static final String MEDIA_PICKER_MIME_TYPE = "MediaPickerMimeType";

    /** 单例实例 */
    public static final MediaPickerConfig INSTANCE = new MediaPickerConfig();

    /** 私有构造函数 */
    private MediaPickerConfig() {
    }
}
