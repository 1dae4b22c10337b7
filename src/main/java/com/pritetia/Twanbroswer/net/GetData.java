/*
 * Fetches search suggestions for a typed query and hands them to a SearchRecordView. requestData
 * stores the query and the view in the shared instance, then posts a runnable that builds the
 * request url and calls HttpUtil.get. The response handler flattens the returned JSON array into
 * rows keyed sr_title and passes them to refreshSearchRecordListView, or passes null on a null
 * query, a failed request or a parse error. Because the view and query live in fields of one
 * instance, a newer request replaces them before a queued runnable reads them.
 */
package com.pritetia.Twanbroswer.net;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.pritetia.Twanbroswer.layout.SearchRecordView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//从网络获取数据类
//百度搜索联想获取

public class GetData {
    
	private SearchRecordView searchRecordView;
	private String searchString;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates this instance, so
     * posted runnables run on that thread.
     */
    private Handler requestServicehandler = new Handler();
    private Runnable request_service_thread = new Runnable() {
        @Override
        public void run() {
            // Uri.encode percent-escapes the query, so "a b" is sent as "a%20b".
            String urlString = "http://suggestion.baidu.com/su?wd=" + Uri.encode(searchString) + "&action=opensearch&ie=utf-8";
            //调用接口
            HttpUtil.get(urlString, new JsonHttpResponseHandler(){
                @Override
                public void onFailure(int statusCode, Header[] headers,
                        Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // null tells the view there are no suggestions to show.
                    searchRecordView.refreshSearchRecordListView(null);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    
                    //数据解析
                    try {
                        //拼搜索数据
                        ArrayList<HashMap<String,String>> resultArrayList = new ArrayList<HashMap<String,String>>();
                        // The first element is read as a string and every later one as an array of
                        // strings, all in one flat list. For ["ab",["abc","abd"]] the rows are
                        // "ab", "abc", "abd".
                        for (int i = 0; i < responseBody.length(); i++) {
                            if (i == 0) {
                                HashMap<String, String> item = new HashMap<String, String>();
                                item.put("sr_title", responseBody.getString(i));
                                resultArrayList.add(item);
                            } else {
                                JSONArray jArray = responseBody.getJSONArray(i);
                                if (jArray.length() > 0) {
                                    for (int m = 0; m < jArray.length(); m++) {
                                        HashMap<String, String> itemM = new HashMap<String, String>();
                                        itemM.put("sr_title", jArray.getString(m));
                                        resultArrayList.add(itemM);
                                    }
                                }
                            }
                        }
                        //刷新列表view数据
                        searchRecordView.refreshSearchRecordListView(resultArrayList);
                        return;
                    } catch (JSONException e) {
                        Log.e("搜索联想", "搜索联想数据错误");
                        searchRecordView.refreshSearchRecordListView(null);
                        e.printStackTrace();
                    }

                }
            });
        }
    };

    /**
     * Package-private, so other packages reach the single instance only through getInstance.
     */
    GetData(){}
    private static GetData instance = null;
    public static GetData getInstance() {
       if(instance == null) {
    	   instance = new GetData();
       } 
       return instance;
    }
    
    //请求数据
    public void requestData(String searchString,SearchRecordView searchRecordView){
    	// The view is stored even for a null query, so the next response goes to the newest
    	// caller.
    	this.searchRecordView = searchRecordView;
    	// A null query skips the network and clears the list right away.
    	if (searchString == null) {
    		searchRecordView.refreshSearchRecordListView(null);
		}else {
			this.searchString = searchString;
			// Posting defers the request to the handler's thread, so requestData returns before
			// the request starts.
			requestServicehandler.post(request_service_thread);
		}
    }
}
