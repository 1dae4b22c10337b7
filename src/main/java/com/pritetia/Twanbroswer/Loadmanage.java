/*
 * Shows a two-group expandable list of downloads: group 0 holds the file currently being
 * downloaded (Main.filename), and group 1 holds every other file found in the DownloadTW folder on
 * external storage. One background thread polls Main.progress every 100 ms and posts messages to a
 * Handler on the UI thread. The Handler draws the progress and, once it reaches 100, moves the
 * entry from downItems to the front of finItems and shifts the cached row views. Tapping a
 * finished file opens it through a VIEW intent typed from its extension. Long-pressing a file, or
 * pressing the delete-all button, deletes files after a dialog and rebuilds finItems from the
 * folder. Every listing, open and delete skips the name in Main.filename.
 */
package com.pritetia.Twanbroswer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Loadmanage extends Activity {
	
	private Myadapter adapter;
	private ExpandableListView exList;
	private Button deleteAllButton;
	private Button backButton;
	/**
	 * Finished file entries, each a map with a "name" key; initfinitemData replaces the whole
	 * list, and the adapter reads this field directly, so it always sees the newest list.
	 */
	private static List<Map<String, Object>> finItems; 
	private List<Map<String, String>> groupData=new ArrayList<Map<String, String>>();
	/**
	 * In-progress entries, at most one after initdownitemdata; the Handler removes entries as they
	 * finish, and the static field is shared by every instance of this screen.
	 */
	private static List<Map<String, Object>> downItems=new ArrayList<Map<String, Object>>();
	/**
	 * Set once by showupdate, so each activity instance starts at most one polling thread.
	 */
	Thread thread=null;
	private Context mContext = this;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loadmanage);
        MobclickAgent.setDebugMode(true);
		MobclickAgent.updateOnlineConfig(mContext);
        exList=(ExpandableListView) findViewById(R.id.expandableListView1); 
        // Must run before the adapter is built, because the adapter constructor sizes its arrays
        // from downItems and finItems.
        initData();  
        adapter=new Myadapter(Loadmanage.this,groupData,downItems,finItems);  
        exList.setAdapter(adapter);  
        exList.expandGroup(0);  
        
        final AlertDialog.Builder builder=new AlertDialog.Builder(Loadmanage.this);        
        deleteAllButton=(Button) findViewById(R.id.button1);
        deleteAllButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				builder.setIcon(R.drawable.exit).setTitle("").setMessage("")
				         .setCancelable(false)
				       	 .setPositiveButton("", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int id) {
				                   dialog.cancel();								
							}
						})  
						.setNegativeButton("", new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Deletes every file in the folder except the one still being
								// downloaded; the finished list is rebuilt and redrawn only when
								// the folder listing is not null.
								File [] files=new File("/storage/sdcard0/DownloadTW/").listFiles();
								if (files!=null) {
									for (int i = 0; i < files.length; i++) {
										if (!files[i].getName().equals(Main.filename)) {
											files[i].delete();
										}
									}
								initfinitemData();
								adapter.notifyDataSetChanged();
								}
							}
						}).show();
			}
        });          
        backButton=(Button) findViewById(R.id.button2);
        backButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
        	
        });
    }   
    
   
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
    
   
    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }
    
    @SuppressLint({"ShowToast", "HandlerLeak"})
    class Myadapter extends BaseExpandableListAdapter{ 
    	
        private Context context;               
        // Cache of download row views indexed by the pos value computed in getChildView; it starts
        // empty and is filled as rows are first requested.
        private List<View> childViews;
        private View childViewList[][]=new View[2][]; 
          
        // Sizes the per-group arrays from the item counts at construction time.
        public Myadapter(Context context,List<Map<String, String>> groupData,List<Map<String, Object>> downItems,List<Map<String, Object>> finItems){ 
        	this.context=context;
        	childViewList[0]=new View[downItems.size()]; 
            childViewList[1]=new View[finItems.size()]; 
            View []temp=new View[downItems.size()+finItems.size()];
            childViews=new ArrayList<View>(temp.length);
            for (int i = 0; i < childViews.size(); i++) {
            	childViews.add(temp[i]);
			} 
        }   
        
        @Override  
        public int getGroupCount(){    
            return groupData.size();  
        }  
          
        @Override  
        public int getChildrenCount(int groupPosition) {    
            if(groupPosition==0){  
                return downItems.size();  
            }  
            else{  
                return finItems.size();  
            }  
        }  
          
        @Override  
        public Object getGroup(int groupPosition) {   
            return groupData;  
        }  
          
        @Override  
        public Object getChild(int groupPosition, int childPosition) {    
            if (groupPosition==0) {  
                return downItems.get(childPosition);  
            }  
            else{  
                return finItems.get(childPosition);  
            }  
        }  
          
        @Override  
        public long getGroupId(int groupPosition){   
            return groupPosition;  
        }  
          
        @Override  
        public long getChildId(int groupPosition, int childPosition) {    
            return childPosition;  
        }  
          
        @Override  
        public boolean hasStableIds() {   
            // Ids are plain positions, as returned by getGroupId and getChildId.
            return true;  
        }  
          
        @Override  
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,ViewGroup parent) {     
            // Inflates a fresh header on every call; convertView is not reused and no holder is
            // attached as a tag.
            View view=LayoutInflater.from(context).inflate(R.layout.groups, null); 
            GroupHolder groupHolder=new GroupHolder();
            if (groupPosition==0) {
            	groupHolder.text=(TextView) view.findViewById(R.id.group);
            	groupHolder.text.setText("");
            	groupHolder.text.setTextSize(22);
			}
            else {
            	groupHolder.text=(TextView) view.findViewById(R.id.group);
            	groupHolder.text.setText("");
            	groupHolder.text.setTextSize(22);
            	}              
            return view;  
        }     
        
        // Created lazily inside getChildView, which runs on the UI thread, so the Handler is bound
        // to the main looper and the polling thread's messages are handled there.
        Handler handler=null;
        @Override  
        public View getChildView(int groupPosition, final int childPosition,  
                boolean isLastChild, View convertView, ViewGroup parent) { 			
			View view = null;
			if ( handler == null ) {							
			    handler = new Handler() {					
			    	
					@Override
					public void handleMessage(Message msg) { 			   										
						MessageObject messageObject  = ( MessageObject )msg.obj;  						
						// Redraws from the live Main.progress rather than the value sampled when
						// the message was sent.
						messageObject.holder.pb.setProgress(Main.progress);
			            messageObject.holder.filename.setText(Main.filename);
			            messageObject.holder.received.setText(""+Main.progress+"%");			            
			            if ((Main.progress==100||messageObject.value==100) && Main.filename!=null) { //已移入完成列表的不再处理                   	            	
			            	Map<String, Object> map=new HashMap<String, Object>();
			            	map.put("name", messageObject.holder.filename.getText().toString());
			            	// Example: with downItems [a, b] and a finishing at pos 0, a is
			            	// removed, leaving size 1; the loop copies the view at index 1 into
			            	// index 0 and drops its holder pos from 1 to 0, and index 1 is then
			            	// nulled.
			            	downItems.remove(messageObject.pos);
							finItems.add(0,map);	
							//后面的视图前移并更新位置
							for (int j = messageObject.pos; j < downItems.size(); j++) {
								childViews.set(j, childViews.get(j+1));
								((ChildHolder_down) childViews.get(j).getTag()).pos--;
							}
							childViews.set(downItems.size(), null);  //去除前移后重复的view
							// The list is redrawn after both lists and the cache are consistent
							// again.
							adapter.notifyDataSetChanged();
							Main.filename=null;				
			            }						
					}
			    };
			}
				            
            // Example: with one download, group 0 child 0 gives pos 0 and group 1 child 2 gives
            // pos 3. Only download rows are stored, so a progress row and the holder held by the
            // polling thread survive list refreshes.
            int pos=downItems.size()*groupPosition + childPosition;
	        
			if (pos < childViews.size()&&childViews.get(pos)!=null) {			
				view=childViews.get(pos);
			} 			
            else {  
                if (groupPosition==0) {   //下载的任务 
                	ChildHolder_down childDown=new ChildHolder_down(); 
                	view=LayoutInflater.from(Loadmanage.this).inflate(R.layout.download, null);         
                    childDown.imageView = (ImageView)view.findViewById(R.id.download_icon);
                    childDown.pb=(ProgressBar) view.findViewById(R.id.loadprogressBar1);
                    childDown.received=(TextView) view.findViewById(R.id.download_received);
                    childDown.filename=(TextView) view.findViewById(R.id.download_filename);
                    childDown.pos = childPosition;
                    view.setTag(childDown);
                    childDown.filename.setText(downItems.get(childPosition).get("name").toString());  //获取当前的下载文件名
					// Only the first download row ever gets a polling thread, because showupdate
					// returns early once thread is set.
					showupdate(childDown,childPosition); 					
					// ArrayList.add(index, view) needs index no larger than the current size, so
					// this grows the cache one slot at a time as rows are requested in order.
					if (pos >= childViews.size()) {
						childViews.add(pos, view);			
					} else {
						childViews.set(pos, view);
					}
				} 
				else {       //已下载完成任务
					ChildHolder_finish childFin=new ChildHolder_finish();
					view=LayoutInflater.from(Loadmanage.this).inflate(R.layout.downfin, null);
					childFin.imageView = (ImageView)view.findViewById(R.id.download_icon);
				    childFin.text=(TextView) view.findViewById(R.id.download_received);
					childFin.filename=(TextView) view.findViewById(R.id.download_filename);
				    view.setTag(childFin);   	
				    childFin.filename.setText(finItems.get(childPosition).get("name").toString());
				    childFin.text.setText(""); 
				    // The click and long-click listeners are attached fresh each time a finished
				    // row is inflated.
				    onclick(childFin,childPosition);    
				    onlongclick(childFin,childPosition);
                }
            }
			return view;
        } 
        

        public void showupdate(final ChildHolder_down item,final int childpos) {	
						    	
			if (thread==null) {				
				
				class SendMessageThread extends Thread {
					private ChildHolder_down holder;
					public SendMessageThread(ChildHolder_down holder) {						
						this.holder = holder; 
					}
					@Override
					public void run() {  					
						// Stops when the activity is destroyed, or right after sending a message
						// with progress at or above 100; that last message is what lets the
						// Handler move the row.
						while (!isDestroyed()) {							
							Message message = new Message();  
							MessageObject obj = new MessageObject();
							obj.holder = holder;
							obj.value = Main.progress;
							// Reads the holder's current pos on every pass, so index shifts made
							// by the Handler are picked up.
							obj.pos = holder.pos;
							message.obj = obj;							
							handler.sendMessage(message); 							
							if (Main.progress >= 100) {
								return;
							}	
							try {
								// Sends about ten updates per second.
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
				thread=new SendMessageThread(item);
				thread.start();
			}
		}
        
        @Override  
        public boolean isChildSelectable(int groupPosition, int childPosition) {    
            return true;  
        }  
      
    };
    
	/**
	 * Both the name and the status text open the file, and each listener recovers its holder from
	 * the view tag rather than from the captured parameter.
	 */
	public void onclick(final ChildHolder_finish item,final int childpos) {
		item.filename.setTag(item);
		item.text.setTag(item);
		item.filename.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChildHolder_finish item = (ChildHolder_finish) v.getTag();
				// Opens only a file whose name equals the shown name exactly, and never the one
				// still being downloaded.
				File [] files=new File("/storage/sdcard0/DownloadTW/").listFiles();
				if (files!=null) {
					for(int j=0;j<files.length;j++){
					if (!files[j].getName().equals(Main.filename)) {
						if (item.filename.getText().equals(files[j].getName())) {
							Intent intent = getFileIntent(files[j]);
				            startActivity(intent);
						}
					}
				}
				}                                              
			}
		});			
		item.text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChildHolder_finish item = (ChildHolder_finish) v.getTag();
				File [] files=new File("/storage/sdcard0/DownloadTW/").listFiles();
				if (files!=null) {
				for(int sf=0;sf<files.length;sf++){
					if (!files[sf].getName().equals(Main.filename)) {
						if (item.filename.getText().equals(files[sf].getName())) {
							System.out.println("files[sf]++++++++++2");
							Intent intent = getFileIntent(files[sf]);
				            startActivity(intent);
						}
					}
				}
				}
			}
		});			
	}
	
	public void onlongclick(final ChildHolder_finish item,final int childpos) {
		// One builder serves both long-press listeners and is reconfigured on each press before
		// show.
		final AlertDialog.Builder alert=new AlertDialog.Builder(Loadmanage.this);
		item.filename.setTag(item);
		item.text.setTag(item);
		item.filename.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			
			public boolean onLongClick(View v) {
				ChildHolder_finish item = (ChildHolder_finish) v.getTag();
				alert.setIcon(R.drawable.exit).setTitle("")
				.setMessage("")
				 .setPositiveButton("", new DialogInterface.OnClickListener() {
				
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}) 
				.setNegativeButton("", new DialogInterface.OnClickListener(){
					
					@Override
					
					public void onClick(DialogInterface dialog, int id) {
						// Deletes only the long-pressed file, skipping the one in progress, then
						// rebuilds the finished list from the folder so the removed row
						// disappears.
						File [] files=new File("/storage/sdcard0/DownloadTW/").listFiles();
						if (files!=null) {
						for(int j=0;j<files.length;j++){
							if (!files[j].getName().equals(Main.filename)) {
								if (files[j].getName().equals(item.filename.getText())) {
									files[j].delete();
								}
							}
						}
						initfinitemData();
						adapter.notifyDataSetChanged();
						}
					}
				}).show();					
				return true;
			}
		});
		item.text.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			
			public boolean onLongClick(View v) {
				ChildHolder_finish item = (ChildHolder_finish) v.getTag();
				alert.setIcon(R.drawable.exit).setTitle("")
				.setMessage("")
				 .setPositiveButton("", new DialogInterface.OnClickListener() {
				
					@Override
					
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();								
					}
				}) 
				.setNegativeButton("", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int id) {
						File [] files=new File("/storage/sdcard0/DownloadTW/").listFiles();
						if (files!=null) {
						for(int j=0;j<files.length;j++){
							if (!files[j].getName().equals(Main.filename)) {
								if (files[j].getName().equals(item.filename.getText())) {
									files[j].delete();
								}
							}
						}
						initfinitemData();
						adapter.notifyDataSetChanged();
						}
					}
				}).show();					
				return true;
			}
		});		
	}
	
	/**
	 * Runs only while groupData is empty, so repeated calls do not add more headers; the two add
	 * calls produce the two groups that getChildrenCount splits as position 0 and all others.
	 */
	private void initgroupdata() {
		if(groupData.isEmpty()){
            HashMap<String, String>map=new HashMap<String, String>();
            map.put("isdown", "");
            groupData.add(map);
            map.put("isdown", "");  //下载完成
            groupData.add(map);
    	}               
    }
     
    /**
     * Rebuilds the download list from Main.filename: one entry while a file is downloading, none
     * otherwise.
     */
    private void initdownitemdata() {
    	downItems.clear();
    	for (int i = 0; i <1; i++) {
    		if (Main.filename!=null) {		
    			HashMap<String, Object>map=new HashMap<String, Object>();
    			map.put("name", Main.filename);
    			downItems.add(map);
			}    		
		}
    }
    
    private void initfinitemData() {
    	// Replaced rather than cleared, so the isEmpty test below is always true and the list is
    	// rebuilt on every call.
    	finItems=new ArrayList<Map<String ,Object>>();
    	if (finItems.isEmpty()) {
			File [] files=new File("/storage/sdcard0/DownloadTW/").listFiles();   
			// listFiles returns null when the folder is missing or unreadable, which leaves an
			// empty list.
			if (files!=null) {
			for(int i=0;i<files.length;i++){
				if (!files[i].getName().equals(Main.filename)) {		
					HashMap<String, Object>map=new HashMap<String, Object>();
					map.put("name", files[i].getName());
					finItems.add(map);	
				}											
			}
			}
		}                 
	}

	private void initData() {  
		initgroupdata();
		initdownitemdata();
		initfinitemData();       
    }
    
	/**
	 * Takes the text after the last dot and lowercases it; with no dot, lastIndexOf gives -1 and
	 * the whole name is used. Example: "Photo.JPG" gives "jpg". The checks that follow are
	 * substring tests, and the first match wins.
	 */
	public String getMIMEType(File f) {
		String type = "";
		String end = f.getName().substring(f.getName().lastIndexOf(".") + 1,f.getName().length()).toLowerCase();
		if (end.equals("pdf")) {
			type = "application/pdf";// pdf文件
		} else if (end.contains("") || end.contains("") || end.contains("mid")
				|| end.contains("") || end.contains("ogg")
				|| end.contains("wav")) {
			type = "audio/*";// 所有音频文件
		} else if (end.contains("") || end.contains("")) {
			type = "video/*";// 所有视频文件
		} else if (end.contains("jpg") || end.contains("gif")
				|| end.contains("png") || end.contains("jpeg")
				|| end.contains("bmp")) {
			type = "image/*";// 所有图片文件
		} else if (end.contains("apk")) {
			type = "application/vnd.android.package-archive";// android安装文件
		} else {
			type = "*/*";
		}
		return type;
	}

	/**
	 * Builds a VIEW intent with a file Uri and the type from getMIMEType so the system can offer
	 * an app to open the file.
	 */
	public Intent getFileIntent(File file) {
		Uri uri = Uri.fromFile(file);
		System.out.println(uri + "--------->");
		String type = getMIMEType(file);// 获取文件类型
		Log.i("tag", "type=" + type);
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		// Starts the viewer in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Data and type are set together because setData and setType each clear the other.
		intent.setDataAndType(uri, type);

		return intent;
	}
    
    class GroupHolder{  
        TextView text;  
    }  
    
    /**
     * Holder for a download row; pos is the row's index in downItems and is decremented when an
     * earlier row finishes.
     */
    class ChildHolder_down { 
    	int pos;
    	ImageView imageView;
    	ProgressBar pb;   
    	TextView received;  
    	TextView filename;
    }
    
    class ChildHolder_finish { 
    	ImageView imageView;
    	TextView text;  
    	TextView filename;
    }
    
    /**
     * Payload posted by the polling thread: value is the progress sampled on that thread, and pos
     * is the row index at send time.
     */
    class MessageObject {
    	int value; 
    	ChildHolder_down holder;
    	int pos;
    	String name; 
    }
   
}
