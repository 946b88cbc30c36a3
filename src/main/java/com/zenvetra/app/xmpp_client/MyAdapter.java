package com.zenvetra.app.xmpp_client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.Msg;

import java.util.List;

/**
 * The chat rows with the trainer: a message from him (from "IN") in formclient_chat_in, the
 * member's own in formclient_chat_out, each with sender, time and text. FormClient's adapter
 * shows FormClient.listMsg; FormClient_Result's shows the stored history.
 */
public class MyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Msg> list;

	public MyAdapter(Context cxt) {
		// Holds the list FormClient.listMsg refers to now; if that field is later set to another
		// list, this adapter keeps the old one.
		this(cxt, FormClient.listMsg);
	}

	public MyAdapter(Context cxt, List<Msg> list) {
		this.inflater = LayoutInflater.from(cxt);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Msg msg = list.get(position);
		View view;
		// A message with a null from is shown as the member's own.
		if ("IN".equals(msg.from)) {
			// Two layouts, and views are not reused, so a row never shows the other side's layout.
			view = inflater.inflate(R.layout.formclient_chat_in, null);
		} else {
			view = inflater.inflate(R.layout.formclient_chat_out, null);
		}
		((TextView) view.findViewById(R.id.formclient_row_userid)).setText(msg.userid);
		((TextView) view.findViewById(R.id.formclient_row_date)).setText(msg.date);
		((TextView) view.findViewById(R.id.formclient_row_msg)).setText(msg.msg);
		return view;
	}
}
