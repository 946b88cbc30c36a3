/*
 * Sends the signed-in member's body profile to the server named in the launching intent and shows
 * the server's reply text. onCreate reads the url and barcodeId extras, wires three buttons and
 * starts GetDataThread. That thread shows a progress dialog, reads uid, birthday, height, weight
 * and sex from the PARAM preferences, posts them as JSON with the barcode id, and stores the reply
 * in errorDesc and errorCode. Every outcome (reply, HTTP error, exception or empty url) ends in
 * myHandler, which closes the dialog and writes errorDesc into the text view. The buttons then
 * lead to the scanner, the member page or back.
 */
package com.zenvetra.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.memberinfo.Member_Index;
import com.zenvetra.app.utile.DateUtil;
import com.zenvetra.app.utile.UrlXml;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MyBodyCompos extends Activity implements View.OnClickListener{
	ImageView butback;
	/**
	 * Base server address taken from the intent; when it is null or empty, no request is sent and
	 * a rescan message is shown instead.
	 */
	String url;
	String barcodeId;
	TextView textview;
	Button btn1;
	Button btn2;
	/**
	 * Set on the worker thread from preferences and later passed to Member_Index by onClick, so it
	 * is null if that button is pressed before the thread reads it.
	 */
	String uid;
	 /**
	  * errorDesc and errorCode are written by the worker thread before each handler call and read
	  * by the UI runnable; errorCode is -100 for every local failure, otherwise it is the server's
	  * errorcode.
	  */
	 String errorDesc;
	 int errorCode;
	SharedPreferences settings;
	 private CustomProgressDialog progressDialog = null;  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        url = i.getStringExtra("url");
        barcodeId = i.getStringExtra("barcodeId");
        setContentView(R.layout.mybodycompos);
        settings = getSharedPreferences("PARAM", MODE_PRIVATE);
        butback =(ImageView)findViewById(R.id.butback);
        butback.setOnClickListener(this);
        textview = (TextView)findViewById(R.id.notrechargetextview1);
        btn1 = (Button)findViewById(R.id.tosport);
        btn1.setOnClickListener(this);
        btn2 = (Button)findViewById(R.id.iknow);
        btn2.setOnClickListener(this);
 	    GetDataThread(); 
    }
    private void GetDataThread(){
    	progressDialog = CustomProgressDialog.createDialog(this);
    	progressDialog.setOnKeyListener(KeyListener);
		progressDialog.show(); 
		new Thread(){
			public void run(){
				Looper.prepare();
				 HttpClient httpclient;
				    HttpPost httppost;
				    HttpResponse response;
				    // Profile values are stored per member under keys suffixed with the uid, so
				    // the uid must be read first.
				    uid = settings.getString("uid","");
				    String now_date = UrlXml.getNowDate("yyyy-MM-dd");
				    // A missing birthday defaults to today, which makes the computed age 0.
				    String birthday = settings.getString("birthday_"+uid,now_date);
				    Date startDate = DateUtil.parse(birthday, "yyyy-MM-dd");
				    Date endDate = DateUtil.parse(now_date, "yyyy-MM-dd");
				    // Whole years from the millisecond gap using 365-day years, truncated: a gap
				    // of 7305 days gives 7305/365 = 20, and 364 days gives 0.
				    long uyear = (endDate.getTime() - startDate.getTime()) /1000/60/60/24/365;
					System.out.println("年龄"+uyear);
					String height = settings.getString("height_"+uid,""); 
					String weight = settings.getString("weight_"+uid,""); 
					String sex = settings.getString("sex_"+uid, "");
					if(!TextUtils.isEmpty(url)){
				       try {
				    	   	HttpParams parms = new BasicHttpParams();
				    	   	parms.setParameter("charset", "UTF-8");
						    // Both the connect and the read timeout are 8 seconds; a timeout
						    // throws and is reported through the catch block below.
						    HttpConnectionParams.setConnectionTimeout(parms, 8*1000);
						    HttpConnectionParams.setSoTimeout(parms, 8*1000);
				           
				           httpclient = new DefaultHttpClient(parms);
				           httppost = new HttpPost(url+"/BdrServer/WriteUserInfoServletApi");
				           httppost.addHeader("Content-Type", "application/json");
				           httppost.addHeader("charset", HTTP.UTF_8); 
				           JSONObject obj =new JSONObject();
				           obj.put("memberid", uid);
				           obj.put("sex", sex);
				           obj.put("age", uyear);
				           obj.put("height", height);
				           obj.put("weight", weight);
				           obj.put("barcodeid", barcodeId);
				           // The JSON object is sent as the raw request body, encoded as UTF-8 to
				           // match the headers.
				           httppost.setEntity(new StringEntity(obj.toString(),HTTP.UTF_8));
				           response = httpclient.execute(httppost);
				           int body = response.getStatusLine().getStatusCode();
				           Log.e("********body**********","body: "+body);
				           // Only status 200 is parsed; any other status is put into the message
				           // and errorCode is set to -100.
				           if(body==200){
				        	   String rev = EntityUtils.toString(response.getEntity());   
				        	   Log.e("********body2**********","body2: "+rev);
				        	   // The reply must carry errordesc and errorcode; if either is
				        	   // missing or the body is not JSON, the exception falls to the
				        	   // generic failure branch.
				        	   JSONObject obj1 = new JSONObject(rev);
				        	   errorDesc = obj1.getString("errordesc");
				        	   errorCode = obj1.getInt("errorcode");
				           }else{
				        	   errorDesc = "同服务器连接失败,服务器码："+body;
				        	   errorCode = -100;
				           }
				           Message mess = new Message();
						   mess.what = 0;
	                       // handleMessage is called directly on this worker thread rather than
	                       // sent through the queue, which is why the text update inside it goes
	                       // through runOnUiThread.
	                       myHandler.handleMessage(mess);   
				       } catch (Exception e) {		        	   
				    	   errorDesc = "同服务器连接失败";
				    	   errorCode = -100;
				    	   Message mess = new Message();
						   mess.what = 0;
	                       myHandler.handleMessage(mess);   
				    	   e.printStackTrace();
				       }
					}else{
						errorDesc = "扫描失败，请重新扫描。";
				    	errorCode = -100;
				    	Message mess = new Message();
						   mess.what = 0;
	                       myHandler.handleMessage(mess);   
					}
			}
		}.start();		
     }
    Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {   
      	  if (progressDialog!= null){
      		  progressDialog.dismiss();
				progressDialog.cancel();
			}
          switch (msg.what) {     
             
              case 0:  
            	  // Needed because handleMessage runs on the worker thread here, and views may
            	  // only be changed on the UI thread.
            	  runOnUiThread(new Runnable(){
            	   public void run() {
                       textview.setText(errorDesc);
                   }
            	  });
                  break;
           }      
          super.handleMessage(msg);   
	 }   
     }; 
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Back dismisses a showing progress dialog but returns false, so the key is still handled
	 * normally; the worker thread keeps running and still updates the text when it ends.
	 */
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener(){

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			  if (keyCode == KeyEvent.KEYCODE_BACK) {
				  if(progressDialog != null && progressDialog.isShowing()){
					  progressDialog.dismiss();		 
				  }
			  }
			return false;
		}
		
	};
	/**
	 * btn1 opens the scanner in Sport mode in a new task, btn2 opens the member page for uid, and
	 * each of the three buttons finishes this screen.
	 */
	@Override
	public void onClick(View v) {
		if(v==butback){
			finish();
		}
	     if(v==btn1){
			Intent it = new Intent(MyBodyCompos.this, Capture.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("Type", "Sport");
			startActivity(it);		  
			finish();
         } 
	      if(v==btn2){
       	   Intent i = new Intent(this,Member_Index.class);
    	   i.putExtra("memberid", uid);
    	   startActivity(i);
    	   finish();
         } 
	}
}
