package com.log.yun.common;

/**
 * @description: 基本设置
 */
public class Settings {
    /*临时文件路径*/
    public static String TEMP_PATH = "";
}
