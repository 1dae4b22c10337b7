/*
 * Keeps the data the screens cache in one shared, lazily created object: getInstance builds it on
 * the first call and returns that same object afterwards. Callers read and write its public fields
 * directly.
 */
package com.pritetia.Twanbroswer.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 界面使用到的缓存数据集合
 */
public class DataValue {
    public String pushUrl = null; //push链接
    public String deviceToken = null; //设备device token
    public HashMap<String, Object> launchAdData; //启动广告数据
    public ArrayList<HashMap<String, Object>> deskBookmarkData = null; //桌面图标数据Array
    public ArrayList<HashMap<String, String>> bookmarkData = null; //书签数据Array
    public ArrayList<HashMap<String, Object>> multiWindowsData = null; //多窗口数据数组
    /**
     * Neither counter is updated from multiWindowsData in this class, so code that changes the
     * window list must also set these two.
     */
    public int multiWindowCurrentNum = 0; //当前标签页id
    public int multiWindowCount = 0; //当前标签页总数
    
    private static DataValue instance = null;
    /**
     * Package-private, so code outside this package gets the object only through getInstance.
     */
    DataValue() { }
    
    public static DataValue getInstance(){
        if (instance == null) {
            instance = new DataValue();
        }
        return instance;
    }
}
