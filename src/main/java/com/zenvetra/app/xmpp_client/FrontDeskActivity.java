/*
 * Runs a chat screen with a front desk over XMPP and shows that desk's profile. On create,
 * JrcfRequest fetches the desk info on a worker thread and then calls loginIm. loginIm opens a
 * chat on a new anonymous connection when XmppTool.ip is empty, or on the shared StartActivity
 * chat manager otherwise. Incoming text reaches listMsg either from mChatManagerListener or from
 * msgThread draining StartActivity.smsQueue_qtjd; both add on the UI thread through handler and
 * then send a redraw. Sent text can be body-indicator input chosen through PopMenu.jilustate,
 * which setGrxxMess reports onward. onDestroy sends a leave flag, stops msgThread, removes the
 * file listener and drops the anonymous connection.
 */
package com.zenvetra.app.xmpp_client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.Global;
import com.zenvetra.app.MainActivity;
import com.zenvetra.app.R;
import com.zenvetra.app.StartActivity;
import com.zenvetra.app.bean.FrontDeskInfoBean;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.Msg;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.component.PopMenu;
import com.zenvetra.app.rest.Prescription;
import com.zenvetra.app.rest.ServicePersonApi;
import com.zenvetra.app.service.DataManager;
import com.zenvetra.app.service.UserManager;
import com.zenvetra.app.service.Validator;
import com.zenvetra.app.utile.TimeRender;
import com.zenvetra.app.utile.UrlXml;
import com.zenvetra.app.utile.XmppTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.filetransfer.FileTransfer;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.filetransfer.IncomingFileTransfer;

@SuppressLint("NewApi")
public class FrontDeskActivity extends Activity implements OnClickListener{
	public static int minutes_left_for_visit = 0;
	/**
	 * Set to true by MyAdapter when it renders a visit card; onDestroy uses it to pick the text of
	 * the leave message.
	 */
	private boolean beToVisit = false; //是否来参观体验
	ImageView btnClose;
	private EditText msgText;
	private ListView listview;
	ImageView s_per_picture;
	private TextView userName,tv_tel,tv_remark,tv_com,tv_lock,tv_service_man;
	private LinearLayout layout_userInfo;
	LinearLayout mymain;
	private MyAdapter adapter;
	String Uid;
	/**
	 * Chat with the front-desk account, created in loginIm on the login thread. It stays null if
	 * login fails, which the send button checks before sending.
	 */
	private Chat newchat = null;
	/**
	 * Backing list for MyAdapter. In the shown code it is only changed on the UI thread: directly
	 * in the send handler, and through handler.post elsewhere.
	 */
	private List<Msg> listMsg = new ArrayList<Msg>();
	/** 聊天记录线程 */
	private Thread msgThread = null;
	/**
	 * Loop flag for msgThread; onDestroy clears it and then pushes a sentinel so the blocked
	 * take() returns and the loop can see the new value.
	 */
	private boolean isRunning = true;
	ImageView grxxset;
	/**
	 * Number of messages sent from this screen. From 2 upward, the close button and the back key
	 * open the satisfaction dialog instead of just finishing.
	 */
	int iscooke = 0;
	int iscooke_qt = 0;
	/**
	 * Raw text of the last send; setGrxxMess reads it on its own thread after the send handler
	 * stores it.
	 */
	String mess = "";
	/** 设置参数对象 */
	private SharedPreferences settings;
	/**
	 * Avatar image decoded by the SetPicture thread and shown by the runnable that myHandler runs
	 * for code 10.
	 */
	Bitmap bitmap = null;
	  
	/**
	 * Registered only on the anonymous connection's chat manager in loginIm. It keeps a message
	 * only when the sender contains account@servername with the server name lower-cased. Example:
	 * account "a1" and server "Srv" match a sender "a1@srv/Res".
	 */
	private ChatManagerListener mChatManagerListener = new ChatManagerListener() {
		
		@Override
		public void chatCreated(Chat chat, boolean able) {
			chat.addMessageListener(new MessageListener() {
				
				@Override
				public void processMessage(Chat chat, Message message) {

					Log.i("ChatManagerListener ","----message.getFrom------------------>" + message.getFrom() );
					Log.i("ChatManagerListener","-----getImServerName----------------->" + mbean.getImServerName() );
					if(message.getFrom().contains(mbean.getAccount() + "@" + mbean.getImServerName().toLowerCase() ))
					{
					String contents ="";
					   
					contents = DataManager.parseMsg4Stranger(FrontDeskActivity.this,message.getBody()); 
					
					// Fields are display name, parsed body, timestamp, direction "IN" and flag
					// "0". The handler's case 1 only redraws and does not read msg.obj.
					String[] args = new String[] { mbean.getUserName(),contents, 
							TimeRender.getDate(), "IN" ,"0"};
					
					// The list is changed on the UI thread through the handler, ahead of the
					// redraw message.
					final Msg inMsg = new Msg(args[0], args[1], args[2], args[3], "0");
					handler.post(new Runnable() {
						@Override
						public void run() {
							listMsg.add(inMsg);
						}
					});
					
					android.os.Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = args;
					msg.sendToTarget();
					}
				}
			});
		}
	};
	
	LoginBean mlogin = new LoginBean();
	FrontDeskInfoBean mbean = new FrontDeskInfoBean(); 
	CustomProgressDialog progressDialog = null; 
	/**
	 * Lets the back key close the progress dialog while front-desk info loads. Returning false
	 * leaves the key unconsumed.
	 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
			if (arg1 == KeyEvent.KEYCODE_BACK) {
				if (progressDialog != null
						&& progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			return false;
		}
	};
    @Override
    public void onDestroy() {
    	// Must come before the sentinel below, so the woken thread sees false and leaves its loop.
    	isRunning = false;
    	// A Msg with a null userid is skipped by msgThread; its only job is to wake the blocking
    	// take().
    	if(StartActivity.smsQueue_qtjd != null)
    	    StartActivity.smsQueue_qtjd.add(new Msg(null,null,null,null, null));
    	msgThread = null;
    	
		try {
			// 发送离开的消息
			String msg = "离开";
			// After a visit card has been shown, the leave message carries the start-visit text
			// instead of the plain leave text.
			if (beToVisit) {
				msg = "开始参观";
			}
			if (newchat != null) {
				String uid = UserManager.getLocalUserId(this);
				// A stranger has no local user id and gets the stranger leave flag built around
				// the text; a member gets the fixed member flag. Any failure is only printed, so
				// teardown goes on.
				if (uid == null || uid.trim().equals("")) {
					newchat.sendMessage(DataManager.buildLeaveFlag4Stranger(this, msg));
				} else {
					newchat.sendMessage(DataManager.buildLeaveFlag4Member());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
            	
    	// Stops the shared connection's file-transfer manager from calling back into this finished
    	// activity.
    	if (recFileManager != null) {
    		recFileManager.removeFileTransferListener(recFileListener);
    	}
    	// Only the anonymous connection made in loginIm is closed here; the shared XmppTool
    	// connection stays open.
    	if (anonCon != null) {
    		anonCon.disconnect();
    		anonCon = null;
    	}
    	super.onDestroy();
    }
    /**
     * Worker threads call handleMessage directly instead of sending messages, so it runs on the
     * caller's thread. That is why its view updates go through runOnUiThread. Every call first
     * drops the progress dialog. Code 0 fills the profile and loads the picture, 10 shows the
     * bitmap, and any other code does nothing visible.
     */
    Handler myHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
			switch (msg.what) {
			case 0:
				FrontDeskActivity.this.runOnUiThread(textRunSuccess);
				// SetPicture starts its own download thread when the URL is not empty; otherwise
				// it falls back to the default image at once.
				SetPicture(mbean.getPicture());
				break;
			case 10:
				System.out.println("更改图片");
				FrontDeskActivity.this.runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								s_per_picture.setImageDrawable(new BitmapDrawable(bitmap));
							}
						});
				
				break;
			default:
				FrontDeskActivity.this.runOnUiThread(textRunfalse);
				break;
			}

			super.handleMessage(msg);
		}
	};
	/**
	 * Copies the loaded front-desk bean into the profile panel; it must run after getFrontDeskInfo
	 * has filled mbean.
	 */
	final Runnable textRunSuccess = new Runnable() {
		
		@Override
		public void run() {			
			
			userName.setText(mbean.getUserName());
			tv_com.setText(mbean.getDeptname());
			tv_lock.setText(R.string.label_online);
			tv_remark.setText(mbean.getRemark());
			tv_tel.setText(mbean.getTel());
		}
	};
final Runnable textRunfalse = new Runnable() {
		
		@Override
		public void run() {
		}
	};
	/**
	 * Created while the activity is constructed on the main thread, so its callbacks run on the UI
	 * thread. Code 1 redraws the list; codes 2, 3 and 4 show, advance and hide the download bar;
	 * code 5 asks whether to take an incoming file.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;
				
			// Resets only while the bar is hidden, so repeated start signals do not restart a
			// running bar.
			case 2: if(pb.getVisibility()==View.GONE) {
				pb.setMax(100);
				pb.setProgress(0);
				pb.setVisibility(View.VISIBLE);
			}
				break;
			case 3:
				pb.setProgress(msg.arg1);
				break;
				
			case 4:
				pb.setVisibility(View.GONE);
				break;
				
			case 5:
				Log.e("**********","---------get file----------->");
				// The listener stores request and file before it sends code 5. The transfer handle
				// taken here is used by the Receive button.
				final IncomingFileTransfer infiletransfer=request.accept();
		         AlertDialog.Builder builder=new AlertDialog.Builder(FrontDeskActivity.this);
		         builder.setTitle("receive file");
		         builder.setCancelable(false);
		         builder.setPositiveButton("Receive", new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int id) {
		            	 try {
							infiletransfer.recieveFile(file);
						} catch (XMPPException e) {
							e.printStackTrace();
						}
		                 handler.sendEmptyMessage(2);
		                 // Polls every 10 ms, starting after 10 ms. It stops when the bytes
		                 // written reach the file size or the status is error, refused, cancelled
		                 // or complete, then sends 4 to hide the bar.
		                 final Timer timer = new Timer();
		            	TimerTask updateProgessBar = new TimerTask() {
		          		        @Override
						        public void run() {
		          		                if (infiletransfer.getAmountWritten() >= request
										        .getFileSize()|| infiletransfer.getStatus()==FileTransfer.Status.error||infiletransfer.getStatus()==FileTransfer.Status.refused||infiletransfer.getStatus()==FileTransfer.Status.cancelled||infiletransfer.getStatus()==FileTransfer.Status.complete) {
		          		                    cancel();
		          		                    handler.sendEmptyMessage(4);
		          		                } else {
		          		                    // Percent done, for example 2500 of 10000 bytes gives
		          		                    // 25. The long widens to float, so Math.round(float)
		          		                    // yields the int that arg1 needs.
		          		                    long i = infiletransfer.getAmountWritten() * 100L / infiletransfer.getFileSize();
		          		                    android.os.Message msg = handler.obtainMessage();
											msg.arg1 = Math.round(i);
											msg.what = 3;
											msg.sendToTarget();
		          		                }
							        }
				         };
		            	 timer.scheduleAtFixedRate(updateProgessBar, 10, 10);
		                 dialog.dismiss();
		            }
		         });
		         // Reject declines the stored request and only closes the dialog.
		         builder.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int id) {
		            	 request.reject();
		                 dialog.cancel();
		            }
		        });
		         builder.show();
		         break;
			}
		}
	};
	
	/**
	 * Shows the satisfaction dialog built by onCreateDialog with id 1.
	 */
	final Runnable dilogRunfalse = new Runnable() {
		
		@Override
		public void run() {
			Dialog dilog = onCreateDialog(1);
			dilog.show();
		}
	};
	String Err = "";
	/**
	 * Shows whatever Err held when it ran; each caller sets Err right before posting it.
	 */
	final Runnable messRunfalse = new Runnable() {
		
		@Override
		public void run() {
			Toast.makeText(FrontDeskActivity.this, Err, Toast.LENGTH_SHORT).show();//数据验证不合格。
		}
	};
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.formclient_yk);
        

        
       listview = (ListView) findViewById(R.id.formclient_listview);
       // Scrolls to the newest row on every data change, so new chat lines stay in view.
       listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
       adapter = new MyAdapter(this);
       listview.setAdapter(adapter);
       

       msgText = (EditText) findViewById(R.id.formclient_text);
       tv_tel = (TextView) findViewById(R.id.tv_tel);
    	tv_remark = (TextView) findViewById(R.id.tv_remark);
    	grxxset = (ImageView) findViewById(R.id.grxxset);
    	grxxset.setOnClickListener(FrontDeskActivity.this);
    	
       userName = (TextView) findViewById(R.id.userName);
       tv_com = (TextView) findViewById(R.id.tv_com);
       tv_lock= (TextView) findViewById(R.id.locked);
       s_per_picture = (ImageView) findViewById(R.id.s_per_picture);
       pb = (ProgressBar)findViewById(R.id.formclient_pb);
       // The PARAM preferences hold per-user values keyed by suffix, such as "pwd_", "height_" and
       // "serviceAccount_" followed by the uid.
       settings = getSharedPreferences("PARAM", MODE_PRIVATE);
		Uid = settings.getString("uid", "");

       
       btnClose = (ImageView)findViewById(R.id.btnClose);
       btnClose.setOnClickListener(this);
       
       Button btattach = (Button) findViewById(R.id.formclient_btattach);
       btattach.setOnClickListener(new OnClickListener() {

           public void onClick(View arg0) {
        	   // Request code 2 is the one onActivityResult checks for a chosen file.
        	   Intent intent = new Intent(FrontDeskActivity.this, FormFiles.class);
        	   startActivityForResult(intent, 2);
           }
       });
       
       Button btsend = (Button) findViewById(R.id.formclient_btsend);
       btsend.setOnClickListener(new OnClickListener() {

           public void onClick(View v) {
        	   String msg = msgText.getText().toString();
                   mess = msg;
                   String sendMEs = msg;
                   
              // 没有输入，不作处理	   
           if (msg.length() > 0) {
        	  try { 
        		  
        	   // jilustate 0 to 4 selects height, weight, waist, systolic or diastolic pressure;
        	   // any other value sends plain chat. Non-numeric input throws NumberFormatException
        	   // and gets the number toast. Example: state 1 with "70" passes the weight check and
        	   // is echoed as the weight sentence ending in " Kg".
        	   if(PopMenu.jilustate==0){
        		   if("".equals(sendMEs) || !Validator.isHeightOk(Float.parseFloat(sendMEs))){
        			  Err="身高范围应该在50cm到250cm之间！";
	      			  runOnUiThread(messRunfalse);
	      			  // On a failed range check the return skips the clearing below, so the input
	      			  // stays for editing.
	      			  return;
        		   }
        		      sendMEs ="你当前的身高为："+sendMEs+" Cm";
        	   }else if(PopMenu.jilustate==1){
        		   if("".equals(sendMEs) || !Validator.isWeightOk(Float.parseFloat(sendMEs))){
        			  Err="体重的范围应该在10kg到300kg之间！";
	      			  runOnUiThread(messRunfalse);
	      			  return;
        		   }
        		      sendMEs ="你当前的体重为："+sendMEs+" Kg";
        	   }else if(PopMenu.jilustate==2){
        		   if("".equals(sendMEs) || !Validator.isWaistOk(Float.parseFloat(sendMEs))){
        			  Err="腰围应在40cm到200cm之间！";
	      			  runOnUiThread(messRunfalse);
	      			  return;
        		   }
        		      sendMEs ="你当前的腰围为："+sendMEs+" Cm";
        	   }else if(PopMenu.jilustate==3){
        		   if("".equals(sendMEs) || !Validator.isSzyOk(Float.parseFloat(sendMEs))){
        			  Err="收缩压应在40mmhg到260mmhg之间！";
	      			  runOnUiThread(messRunfalse);
	      			  return;
        		   }
        		      sendMEs ="你当前的收缩压为："+sendMEs+" mmhg";
        	   }else if(PopMenu.jilustate==4){
        		   if("".equals(sendMEs) || !Validator.isSsyOk(Float.parseFloat(sendMEs))){
        			   Err="舒张压应在30mmhg到160mmhg之间！";
	      			   runOnUiThread(messRunfalse);
	      			   return;
        		   }
        		      sendMEs ="你当前的舒张压为："+sendMEs+" mmhg";
        	   }
        	   
                // 我说的话，显示在listView
                listMsg.add(new Msg("我", sendMEs, TimeRender.getDate(), "OUT","2"));
                adapter.notifyDataSetChanged();
                // 向服务器发“我”所说的话
            	String uid = UserManager.getLocalUserId(FrontDeskActivity.this);
            	if(uid == null || uid.trim().equals(""))
            	{
            		msg = DataManager.buildMsg4Stranger(FrontDeskActivity.this,msg);
            	}
            	if(newchat == null) {
            		Toast.makeText(FrontDeskActivity.this, "会话连接未建立。", Toast.LENGTH_SHORT).show();
            	} else {
            		newchat.sendMessage(msg);
            	}
            	
            	// Counted after the send attempt, whether or not a chat existed.
            	iscooke++;
            	// Only indicator input goes on to setGrxxMess, which also resets jilustate to -1.
            	if(PopMenu.jilustate!=-1){
            		setGrxxMess();
            	}
            	
        	  } catch(NumberFormatException e) {
        		  Toast.makeText(FrontDeskActivity.this, "请输入有效的数字！", Toast.LENGTH_SHORT).show();
        	  } catch(Exception e) {
        		  System.out.println("----------> "+e.getMessage());
        		  if(XmppTool.con != null) {
        			  XmppTool.closeConnection();
        			  XmppTool.con = null;
						Intent s = new Intent(FrontDeskActivity.this,
								StartActivity.class);
						startService(s);
        		  }    		  
        		  Toast.makeText(FrontDeskActivity.this, "你的网络环境太差或者长时间未反映回话已被断开。连接稍后会被自动建立。如依然无法使用请重新登录。", Toast.LENGTH_SHORT).show();
        	  }
        	   }
            // Reached on success and after both catch blocks, but not after a failed range check.
            msgText.setText("");
           }
       });
       // Loads the front-desk info before the remaining views are bound; its results come back
       // through myHandler.
       JrcfRequest();
       
       tv_service_man = (TextView) findViewById(R.id.tv_service_man);
       tv_service_man.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The service-person link opens the profile panel, and tapping the input field hides
			// it again.
			listview.requestFocus();// 请求ListView获得Focus
			layout_userInfo.setVisibility(View.VISIBLE);
		}
	});
       tv_service_man.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
       tv_service_man.getPaint().setAntiAlias(true);
       
       layout_userInfo=(LinearLayout)findViewById(R.id.re);
       
       msgText.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			layout_userInfo.setVisibility(View.GONE);
			tv_service_man.setVisibility(View.VISIBLE);
		}
	});
    
        // 接收消息
       msgThread = new Thread() {
			// Looper.prepare is called, but loop never runs, so the thread only blocks on the
			// queue.
			public void run() {
				Looper.prepare(); 
 	         while (isRunning) {
	 	 	        try {
	 	 				// 安全的取集合的元素，如果没有就等待
	 	 				    Msg mes = StartActivity.smsQueue_qtjd.take();
	 	 				    iscooke_qt++;
	 	 				    Log.i("ChatManagerListener ","----message.getFrom------------------>" + mes );
	 	 				    // A null userid marks the stop sentinel from onDestroy; such entries
	 	 				    // are not shown.
	 	 				    if(mes.userid != null)
	 	 				    {
	 	 				    	// The add is posted first and the redraw message second; both go
	 	 				    	// through the UI looper in order, so the adapter sees the new row.
	 	 				    	handler.post(new Runnable() {
	 	 				    		@Override
	 	 				    		public void run() {
	 	 				    			listMsg.add(mes);
	 	 				    		}
	 	 				    	});
							    android.os.Message msg = handler.obtainMessage();
							    msg.what = 1;
							    msg.sendToTarget();
	 	 				    }
	 	 				} catch (InterruptedException e) {
	 	 				// 当发生阻塞(等待)时被其他线程打断 会抛出此异常
	 	 				e.printStackTrace();
	 	 			}
 	         }
			}
		};
    	   msgThread.start();
		   
	       //设置文件接收监听函数
	       @SuppressWarnings("static-access")
	       FileTransferManager fileTransferManager = new FileTransferManager(XmppTool.getConnection());
	       recFileListener = new RecFileTransferListener();
	       fileTransferManager.addFileTransferListener(recFileListener);
	       recFileManager = fileTransferManager;

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// FormFiles hands back the chosen file with result code 2; it goes to the front desk as in FormClient.
    	if (requestCode == 2 && resultCode == 2 && data != null) {
    		try {
    			new FileTransferManager(XmppTool.getConnection()).createOutgoingFileTransfer(mbean.getAccount() + "@"
    					+ mbean.getImServerName().toLowerCase() + "/PtaAndroidClient").sendFile(new File(data.getStringExtra("filepath")), "Sending");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    /**
     * Runs on its own thread and reads mess and jilustate as left by the send handler. Height,
     * weight and waist are reformatted to two decimals; pressures stay as typed. It tells the
     * stored service account what changed and then uploads all five values, with "0" for every
     * field not being set.
     */
    private void setGrxxMess(){
		// Puts the input back to plain text after indicator entry.
		msgText.setInputType(InputType.TYPE_CLASS_TEXT);
    	
		new Thread() {

			public void run() {

				Looper.prepare();
				String height ="0";
               	 String weight ="0";
               	 String waist ="0";
               	 String sbp ="0";
               	 String dbp ="0";
               	 String smess="";
               	 if(PopMenu.jilustate==0){
               		height =mess;
               		String height_old = settings.getString("height_"+Uid, "");
               		// Locale.US keeps a dot decimal separator, so the parseFloat below accepts the
               		// result. Example: "70" becomes "70.00".
               		height = String.format(Locale.US, "%.2f",Float.valueOf(height));
               		if("".equals(height) || !Validator.isHeightOk(Float.parseFloat(height))){
               			Err="身高范围应该在50cm到250cm之间！";
               			runOnUiThread(messRunfalse);
		      			return;
               		}
               		smess = " 身高有变化了,由"+height_old+"(cm)变为："+height;
               	 }else if(PopMenu.jilustate==1){
               		weight =mess;
               		weight = String.format(Locale.US, "%.2f",Float.valueOf(weight));
               		String weight_old = settings.getString("weight_"+Uid, "");
               		if("".equals(weight) || !Validator.isWeightOk(Float.parseFloat(weight))){
               			Err="体重的范围应该在10kg到300kg之间！";
               			runOnUiThread(messRunfalse);
		      			return;
               		}
               		smess = " 体重有变化了,由"+weight_old+"(kg)变为："+weight;
               	 }else if(PopMenu.jilustate==2){
               		waist =mess;
               		waist = String.format(Locale.US, "%.2f",Float.valueOf(waist));
               		String waist_old = settings.getString("waist_"+Uid, "");
               		if("".equals(waist) || !Validator.isWaistOk(Float.parseFloat(waist))){
               			Err="腰围应在40cm到200cm之间！";
               			runOnUiThread(messRunfalse);
		      			return;
               		}
               		smess = " 腰围有变化了,由"+waist_old+"(cm)变为："+waist;
               	 }else if(PopMenu.jilustate==3){
               		 sbp =mess;
               		 if("".equals(sbp) || !Validator.isSzyOk(Float.parseFloat(sbp))){
               			 Err="收缩压应在40mmhg到260mmhg之间！";
               			 runOnUiThread(messRunfalse);
		      			 return;
               		 }
               		 String sbp_old = settings.getString("sbp_"+Uid, "");
               		 smess = " 收缩压有变化了,由"+sbp_old+"(mmhg)变为："+sbp;
               	 }else if(PopMenu.jilustate==4){
               		 dbp = mess;
               		 if("".equals(dbp) || !Validator.isSsyOk(Float.parseFloat(dbp))){
               			 Err="舒张压应在30mmhg到160mmhg之间！";
               			 runOnUiThread(messRunfalse);
		      			return;
               		 }
               		smess = " 舒张压有变化了,现在的舒张压为："+dbp;
               	 }
               	 
               	 // Cleared before sending, so the next message from the input field is plain chat.
               	 PopMenu.jilustate=-1; 
               	 
               		try {
               			String serviceAccount = settings.getString("serviceAccount_"+Uid, "");
                   		// The note to the service account is skipped when none is stored for this
                   		// uid; a send failure is only printed and the upload still runs.
                   		if(serviceAccount != null && !serviceAccount.trim().equals(""))
               			{
                   			Chat newchat = StartActivity.cm.createChat(serviceAccount + "@" + XmppTool.im_sname,(MessageListener)null);
                   			String phone = settings.getString("phone_"+Uid, "");
                   			newchat.sendMessage("你的会员("+phone+") "+smess);
               			}
					} catch (Exception e) {
						System.out.println("-----------> "+e.getMessage());
					}
               		Prescription.UpdateBodyIndicators(mlogin,height,weight,waist,sbp,dbp);
               	 
				}
			}.start();
    }
	/**
	 * Shows a progress dialog, then on a worker thread fills mlogin with the uid, stored password,
	 * device model and device id, and asks the server for the desk's details. It stores the desk
	 * account in StartActivity.QTJD and opens the chat through loginIm. Finally it reports state 0
	 * as code 0 and anything else as -3 to myHandler.
	 */
	private void JrcfRequest() {

		try {
			progressDialog = CustomProgressDialog
					.createDialog(this);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();

			new Thread() {

				public void run() {
					Looper.prepare();
			        TelephonyManager TM =  (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
					mlogin.setUid(Uid);
					mlogin.setPwd(settings.getString("pwd_"+Uid, ""));
					String Imei =  TM.getDeviceId();
					mlogin.setPhoneType(Build.MODEL);
					mlogin.setIemi(Imei);
					ServicePersonApi.getFrontDeskInfo(mlogin,mbean);
					StartActivity.QTJD = mbean.getAccount();
					// A failed login is only printed, so the profile still shows when the info
					// request itself succeeded.
					try{
						loginIm(mbean.getAccount());
					}catch (Exception e) {
						e.printStackTrace();
					}	
					try{
						if (mlogin.getState() == 0) {
							android.os.Message mess = new android.os.Message();
							mess.what = 0;
							// Called directly, not sent, so it runs on this worker thread.
							myHandler.handleMessage(mess);
						} else {
							android.os.Message mess = new android.os.Message();
							mess.what = -3;
							myHandler.handleMessage(mess);
						}
					} catch (Exception e) {
						Log.e("ERROR", "uid------->" + e.getMessage());
						android.os.Message mess = new android.os.Message();
						mess.what = -3;
						mlogin.setError(e.getMessage());
					    myHandler.handleMessage(mess);
					}
				}
			}.start();
		} catch (Exception err) {
			Log.e("ERROR", "---------getMessage--------1-" + err.toString());
			android.os.Message mess = new android.os.Message();
			mess.what = -3;
			myHandler.handleMessage(mess);
		}
	}

	/**
	 * Downloads the avatar to sdcard/wlhy under the name after the last slash, so ".../img/p1.png"
	 * becomes "p1.png". A non-"ok" result or any exception falls back to head_m.png. Every path
	 * ends by calling myHandler with code 10.
	 */
	private void SetPicture(final String url) {//实现Url显示图片
		if (!TextUtils.isEmpty(url)) {
			new Thread() {

				public void run() {
					Looper.prepare();
					try {
						int u = url.lastIndexOf("/");
						String pic_Name = url.substring(u + 1);
						String bz = UrlXml
								.writeTxtFromUrl(url, "sdcard/wlhy/" + pic_Name);
						if ("ok".equals(bz)) {
							System.out.println("写入成功");
							bitmap = BitmapFactory.decodeFile("sdcard/wlhy/"
									+ pic_Name);
							android.os.Message mess = new android.os.Message();
							mess.what = 10;
							myHandler.handleMessage(mess);
						} else {
							System.out.println("写入失败");
							bitmap = BitmapFactory
									.decodeFile("sdcard/wlhy/head_m.png"); // 默认图片
							android.os.Message mess = new android.os.Message();
							mess.what = 10;
							myHandler.handleMessage(mess);
						}
					} catch (Exception g) {
						System.out.println("缺少picture： " + g.toString());
						bitmap = BitmapFactory
								.decodeFile("sdcard/wlhy/head_m.png"); // 默认图片
						android.os.Message mess = new android.os.Message();
						mess.what = 10;
						myHandler.handleMessage(mess);
					}
				}
			}.start();
		} else {
			System.out.println("没有图片地址");
			bitmap = BitmapFactory.decodeFile("sdcard/wlhy/head_m.png");
			android.os.Message mess = new android.os.Message();
			mess.what = 10;
			myHandler.handleMessage(mess);
		}
	}

    /**
     * Keeps only the last path component of the offered name, so "../x/a.txt" becomes "a.txt".
     * Empty, "." and ".." are rejected. The request and target file go to fields that the code-5
     * branch of handler reads later.
     */
    class RecFileTransferListener implements FileTransferListener{

        public void fileTransferRequest(FileTransferRequest prequest) {
			Log.e("**********","The file received from: " +prequest.getRequestor());
			String fileName = new File(prequest.getFileName()).getName();
			if (fileName.length() == 0 || ".".equals(fileName) || "..".equals(fileName)) {
				prequest.reject();
				return;
			}
			file = new File("mnt/sdcard/"+fileName);
			request=prequest;
		    handler.sendEmptyMessage(5);
		}
	}
    
  
    private FileTransferRequest request;
    private FileTransferManager recFileManager;
    private FileTransferListener recFileListener;
    /**
     * Written on the login thread and read in onDestroy on the UI thread; volatile makes the write
     * visible across the two.
     */
    private volatile XMPPConnection anonCon;
    private File file;
    private ProgressBar pb;
    
    /**
     * Inflates a fresh row on every call without reusing convertView. "IN" rows use the incoming
     * layout and all others the outgoing one. The adapter also turns visit-card messages into a
     * tappable image.
     */
    class MyAdapter extends BaseAdapter implements android.view.View.OnClickListener {
        private Context cxt;

        private LayoutInflater inflater;
        ImageView visit = null;

        public MyAdapter(FrontDeskActivity formClient) {
            this.cxt = formClient;
        }

        @Override
        public int getCount() {
            return listMsg.size();
        }

        @Override
        public Object getItem(int position) {
            return listMsg.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            inflater = (LayoutInflater) cxt
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;
            
            // 消息来自对方
            if (listMsg.get(position).from.equals("IN")) {
                view = inflater.inflate(R.layout.formclient_chat_in, null);
            } else {
                view = inflater.inflate(R.layout.formclient_chat_out, null);
            }
            TextView useridView = (TextView) view
                    .findViewById(R.id.formclient_row_userid);
            TextView dateView = (TextView) view
                    .findViewById(R.id.formclient_row_date);
            TextView msgView = (TextView) view
                    .findViewById(R.id.formclient_row_msg);
            
            useridView.setText(listMsg.get(position).userid);
            dateView.setText(listMsg.get(position).date);
            // An incoming body containing "markyk_visitcard_" shows the card image and fixed text
            // instead of the body. visit keeps only the card bound most recently, and onClick
            // compares against that one.
            if ((listMsg.get(position).msg.contains("markyk_visitcard_"))
            		&& (listMsg.get(position).from.equals("IN"))) {
            	
            	beToVisit = true;
            	
            	visit = (ImageView)view.findViewById(R.id.visit);
            	visit.setVisibility(View.VISIBLE);
            	visit.setOnClickListener(this);
            	msgView.setText("点击参观卡，开始体验。");
			} else {
				msgView.setText(listMsg.get(position).msg);
			}          
            return view;
        }

		@Override
		public void onClick(View v) {
			// Opens MainActivity in visit-card mode and reports the visit with model, device id
			// and desk id; a reporting failure is only printed. finish then runs onDestroy, which
			// sends the start-visit text because beToVisit is set.
			if (v == visit) {
				Intent i = new Intent(FrontDeskActivity.this,
						MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("KEY_BE_USING_VISIT_CARD", true);
				
				TelephonyManager TM =  (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
				String Imei =  TM.getDeviceId();
				try {
					ServicePersonApi.post_ImRestServer_visitor_track(Build.MODEL,Imei,mbean.getFrontDeskId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				startActivity(i);
				finish();
			}
		}
    }
    
    
    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	@Override
	public void onClick(View arg) {

		// Once two or more messages were sent, closing asks for a satisfaction rating first, and
		// the dialog itself finishes the activity.
		if (arg == btnClose) {
			if (iscooke >= 2) {
				runOnUiThread(dilogRunfalse);
			} else {
				finish();
			}
		}
		// Hides the keyboard, clears any earlier indicator choice and opens the indicator menu
		// bound to msgText.
		if (arg == grxxset) {

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			msgText.setCursorVisible(false);

			imm.hideSoftInputFromWindow(arg.getWindowToken(), 0);
			PopMenu.jilustate = -1;
			PopMenu.show_grxx_menu(this, arg, msgText);
		}
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean bReturn = false;
    	// Back follows the same rule as the close button; returning false here does not itself
    	// finish the activity.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (iscooke >= 2) {
				runOnUiThread(dilogRunfalse);
			} else {
				finish();
			}
    		bReturn = false;
    		
    	} else {
    		bReturn = super.onKeyDown(keyCode, event);
    	}		
    	
    	return bReturn;
	}
    
	
	/**
	 * With no XmppTool.ip, it connects anonymously to the desk's IM host and port and registers
	 * mChatManagerListener. It then sends the stranger online flag and lets the roster accept
	 * every subscription. Otherwise it opens the chat on the shared StartActivity chat manager and
	 * sends the member online flag. A non-numeric port or any connection error propagates to
	 * JrcfRequest, which prints it.
	 */
	public void loginIm(String account) throws Exception {
		XMPPConnection.DEBUG_ENABLED = true;
		if(XmppTool.ip==null||"".equals(XmppTool.ip)){
		ConnectionConfiguration connConfig = new ConnectionConfiguration(mbean.getImUrl(), Integer.parseInt(mbean.getImPort()));
		XMPPConnection con = new XMPPConnection(connConfig);
			con.connect();
			// Stored right after connect, so onDestroy can still disconnect it if the anonymous
			// login below fails.
			anonCon = con;
		 
				con.loginAnonymously();
				Log.e("ERROR", "---------con logining-");
				ChatManager cm = con.getChatManager();

				// 发送第1条消息
				newchat = cm.createChat(account+ "@"+ mbean.getImServerName().toLowerCase(), null);
				cm.addChatListener(this.mChatManagerListener);
				UserManager.getLocalUserId(FrontDeskActivity.this);
				newchat.sendMessage(DataManager.buildOnLineFlag4Stranger(FrontDeskActivity.this));
				
				Roster roster = con.getRoster();
				// 条目的各种状态变化
				roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);	
		        //获取登陆用户的所有好友信息
		        Collection<RosterEntry> entries = roster.getEntries();
		        //循环输出
		        for (RosterEntry entry : entries) {
		            Log.i("*******for Roster*********", entry.getName() + " - "+ entry.getUser() + " - " + entry.getType() + " - " + entry.getGroups().size());
		            //获取登陆用户所有好友的登陆状态
		            Presence presence = roster.getPresence(entry.getUser());
		            Log.i("*******for Roster*********", "getStatus - " + presence.getStatus() + " - " + presence.getFrom());
		
		        }
		
		}else{
			
			
			newchat = StartActivity.cm.createChat(account+ "@"+ mbean.getImServerName().toLowerCase(),(MessageListener)null);
			newchat.sendMessage(DataManager.buildOnLineFlag4Member());
		    
			Roster roster = XmppTool.getConnection().getRoster();
			// 条目的各种状态变化
			roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);	
	        //获取登陆用户的所有好友信息
	        Collection<RosterEntry> entries = roster.getEntries();
	        //循环输出
	        for (RosterEntry entry : entries) {
	            Log.i("*******for Roster*********", entry.getName() + " - "+ entry.getUser() + " - " + entry.getType() + " - " + entry.getGroups().size());
	            //获取登陆用户所有好友的登陆状态
	            Presence presence = roster.getPresence(entry.getUser());
	            Log.i("*******for Roster*********", "getStatus - " + presence.getStatus() + " - " + presence.getFrom());

	        }
		}
		
	}
	
	@Override
	protected void onResume() {
		// Marks a front-desk chat as in the foreground only while this screen is resumed.
		Global.g_is_qt_chatting = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		Global.g_is_qt_chatting = false;
		super.onPause();
	}

	/**
	 * Index of the rating the user picked; its default 0 matches the item checked when the dialog
	 * opens.
	 */
	int selectwhich;
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(FrontDeskActivity.this);
			builder.setIcon(R.drawable.qttb);
			builder.setTitle("您对本次服务满意么？");
			   builder.setSingleChoiceItems(R.array.hobby,0,  new DialogInterface.OnClickListener(){  
			      public void onClick(DialogInterface dialog, int which) {  
			    	  selectwhich=which;
			      }  
			    });  
			    builder.setPositiveButton(" 确 定 ", new DialogInterface.OnClickListener(){  
			      public void onClick(DialogInterface dialog, int which) {  
			    	  
			    	  // Replaces the bean filled by JrcfRequest with one carrying only the uid and
			    	  // stored password. The rating is sent as selectwhich as text, together with
			    	  // "1", and the activity then finishes.
			    	  mlogin = new LoginBean();
			  		mlogin.setUid(Uid);
				    mlogin.setPwd(settings.getString("pwd_"+Uid, ""));
			    	  Toast.makeText(getApplicationContext(), "感谢你的参与！", Toast.LENGTH_SHORT).show();
			    	  Log.i("cxxxxxxxxxxxcxcccx", "zzz"+mbean.getAccount()+"ss"+selectwhich);
			    	Prescription.SubmitServiceSatisfaction(mlogin,mbean.getAccount(),selectwhich+"","1");
			    	  FrontDeskActivity.this.finish();
			   }
			  });
			    dialog = builder.create();
			break;
		   }
		return dialog;
	}
}
