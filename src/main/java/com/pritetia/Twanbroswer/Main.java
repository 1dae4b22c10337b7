/*
 * Holds two process-wide static download fields, a file name and a progress count.
 */
package com.pritetia.Twanbroswer;

/**
 * 旧版下载信息(Loadmanage使用)
 * Nothing in this version sets these, so filename stays null and progress 0.
 */
public class Main {
	public static String filename; //正在下载的文件名
	public static int progress; //下载进度
}
