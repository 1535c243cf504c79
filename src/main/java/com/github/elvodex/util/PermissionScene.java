package com.github.elvodex.util;

/**
 * Combined scenes cover several permissions. none marks that no request is in progress.
 */
public enum PermissionScene {
    phone_state, //电话
    location, // 位置权限
    camera_audio, // 摄像头 + 录音
    camera, // 摄像头
    audio, // 录音
    file_operate, //文件操作
    camera_file_operate, // 摄像头 + 文件操作权限
    contacts, // 联系人
    file_audio, // 文件操作权限 + 录音
    notifications, // 通知栏权限
    camera_audio_file, // 摄像头 + 录音 + 文件
    camera_audio_location,
    none
}
