package com.welmevel.assistant.module.chat.util;

/**
 * 手机中的视频 VideoEntity
 *
 */
public class VideoEntity {
    // 视频ID
    public int ID;
    // 视频路径
    public String filePath;
    // 视频标题
    public String title;
    // 视频的长度
    public int duration;
    // 视频的大小
    public int size;
}
