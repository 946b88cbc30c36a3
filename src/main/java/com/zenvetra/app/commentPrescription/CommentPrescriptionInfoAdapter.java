/*
 * Binds each PrescriptionBean to a row holding a rating bar and a comment button, and sends one
 * comment per button press. Rows are tagged with the prescription id, and tmp maps that id to its
 * bean. onRatingChanged uses that map to write the star value back into the bean as text. A button
 * press saves the button, the id and the rating into fields. A worker thread then sends them with
 * Prescription.memberToPrescriptionCommen. myHandler either marks the button finished and records
 * the id in done, or shows a toast with the error. getView reads done, so a recycled row shows the
 * state of its own prescription.
 */
package com.zenvetra.app.commentPrescription;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.LoginBean;
import com.zenvetra.app.bean.PrescriptionBean;
import com.zenvetra.app.c_control.CustomProgressDialog;
import com.zenvetra.app.rest.Prescription;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommentPrescriptionInfoAdapter extends BaseAdapter implements RatingBar.OnRatingBarChangeListener,View.OnClickListener{
	
	private List<PrescriptionBean> mData;
	private LayoutInflater mInflater;  
	private Context context;
	/**
	 * Shared across getView calls; it only means something during the call that sets it.
	 */
	ViewHolder holder = null; 
	/**
	 * -1 means no row has been tapped yet.
	 */
	private int selectItem = -1 ;
	CustomProgressDialog progressDialog ;
	String id = "";
	/**
	 * Button of the latest press; myHandler restyles this view once the send succeeds.
	 */
	Button temp_v;
	 String  uid,pwd;
	/**
	 * Prescription id to bean, filled in getView; with duplicate ids only the first bean bound is
	 * kept.
	 */
	Map<String,PrescriptionBean> tmp = new HashMap<String,PrescriptionBean>();
	/** Ids of the prescriptions whose comment was sent. */
	Set<String> done = new HashSet<String>();
	/**
	 * One LoginBean serves every send, and the toast reads its error after a failure.
	 */
	LoginBean mLoginBean = new LoginBean();
	DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			return false;
		}

	};
	/**
	 * Runs on the Looper of the thread that built the adapter; what 0 means the comment was
	 * accepted, 1 that it was refused.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
			Log.d("MyHandler", "handleMessage......" + msg.what);
			// 根据不同的msg更新UI
			switch (msg.what) {
			case 0:
				temp_v.setBackgroundResource(R.drawable.pingj_over);
				temp_v.setEnabled(false);
				temp_v.setText("完毕");
				// prescriptionId holds the id saved by the press that started this request.
				done.add(prescriptionId);
				break;
			case 1:
					  Toast.makeText(context,mLoginBean.getError(),Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The list is kept by reference, so the rows show whatever the caller's list holds.
	 */
	public CommentPrescriptionInfoAdapter(Context context, List<PrescriptionBean> data,String uid,String pwd) {
		this.context = context;
		this.mData = data;
		this.uid = uid;
		this.pwd = pwd;
		mInflater = LayoutInflater.from(context);  
	}  

	@Override
	public int getCount() {
		return mData.size();  
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
    
	
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.prescript_pingj_itemlist, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.contents = (TextView) convertView.findViewById(R.id.contents);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.pingj = (Button) convertView.findViewById(R.id.pingj);
			holder.id = (TextView) convertView.findViewById(R.id.id);
			holder.start0 = (RatingBar) convertView.findViewById(R.id.ratingbar);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The local id is the row's prescription id and takes precedence over the field of the
		// same name.
		String id = mData.get(position).getPrescriptionId();
		holder.id.setText(id);
		holder.name.setText(mData.get(position).getName());
		holder.contents.setText(mData.get(position).getNote());
		holder.time.setText(mData.get(position).getStime()+ "~" + mData.get(position).getEtime());
		// Both views carry the id, so the shared listeners can find the right bean through tmp.
		holder.pingj.setTag(id);
		holder.start0.setTag(id);
		// A bean not rated yet starts with no stars, as text ("0.0"); a recycled bar is set to its
		// row's rating and its button to the row's state.
		if (mData.get(position).getSpeedUnits() == null) {
			mData.get(position).setSpeedUnits("0.0");
		}
		// The stored text becomes stars, for example "3.5" shows three and a half; text that is
		// not a number throws NumberFormatException.
		holder.start0.setRating(Float.parseFloat(mData.get(position).getSpeedUnits()));
		// A prescription already commented keeps its finished, disabled button even after the row
		// is recycled.
		boolean over = done.contains(id);
		holder.pingj.setBackgroundResource(over ? R.drawable.pingj_over : android.R.drawable.btn_default);
		holder.pingj.setEnabled(!over);
		holder.pingj.setText(over ? "完毕" : "评价");
		
		// On a recycled row this adapter is already the bar's listener, so setRating above may
		// call onRatingChanged. Because the tag was updated first, that call writes the row's own
		// value back to its own bean.
		holder.pingj.setOnClickListener(this);
		holder.start0.setOnRatingBarChangeListener(this);
	
		Log.d("MyHandler","id......"+id);
		// The first bean bound for an id stays in the map, so ratings keep going to the same
		// object.
		if(!tmp.containsKey(id)){
			tmp.put(id, mData.get(position));
			Log.d("MyHandler","holder.start0.getId()......"+holder.start0.getTag());
		}
		return convertView;  
	}

	/**
	 * Runs for drags by the user and for setRating calls from getView; the value is saved as text
	 * on the bean found by the bar's tag, so 4 stars becomes "4.0".
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		int numStars = ratingBar.getNumStars();
		if (ratingBar.getNumStars() != numStars) {
			ratingBar.setNumStars(numStars);
		}
		if (ratingBar.getRating() != rating) {
			ratingBar.setRating(rating);
		}
		float ratingBarStepSize = ratingBar.getStepSize();
		if (ratingBar.getStepSize() != ratingBarStepSize) {
			ratingBar.setStepSize(ratingBarStepSize);
		}
		
		Log.d("MyHandler","ratingBar.getTag()......"+ratingBar.getTag());
		PrescriptionBean mbean = tmp.get(ratingBar.getTag());
		if(mbean != null){
			mbean.setSpeedUnits(rating+"");
		}
	}

	/**
	 * Written by onClick and read by the worker thread and by myHandler.
	 */
	String prescriptionId,evaluate;
	@Override
	public void onClick(View view) {
		// Only the comment buttons use this listener, so the cast holds.
		temp_v = (Button)view;

		PrescriptionBean mbean = tmp.get(temp_v.getTag());
		Log.d("MyHandler","temp_v.getTag......"+temp_v.getTag());
		if(mbean != null){
			prescriptionId = mbean.getPrescriptionId();
			// Either the rating set by onRatingChanged or the "0.0" default from getView.
			evaluate = mbean.getSpeedUnits();
		}
		GetDataThread();
	}

	 /**
	  * Same pattern as the list load: show a progress dialog, send on a worker thread, and report
	  * through myHandler.
	  */
	 private void GetDataThread() {
			
			progressDialog = CustomProgressDialog.createDialog(context);
			progressDialog.setOnKeyListener(KeyListener);
			progressDialog.show();
			Thread imgThread = new Thread() {
				public void run() {
					Looper.prepare();
					
					// The credentials are set again on the shared bean before every send.
					mLoginBean.setUid(uid);
					mLoginBean.setPwd(pwd);
					Prescription.memberToPrescriptionCommen(mLoginBean, prescriptionId, evaluate);
					// State 0 counts as success; any other value shows the bean's error.
					if (mLoginBean.getState() == 0) {
		                Message message = new Message();
		                message.what = 0;
		                myHandler.sendMessage(message);
					} else {
		                Message message = new Message();
		                message.what = 1;
		                myHandler.sendMessage(message);
					}
				}

			};
			imgThread.start();
		}
	
}
