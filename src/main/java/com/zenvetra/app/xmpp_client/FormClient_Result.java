package com.zenvetra.app.xmpp_client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenvetra.app.R;
import com.zenvetra.app.bean.Msg;
import com.zenvetra.app.db.symbolDbAdapter;
import com.zenvetra.app.service.UserManager;

import java.util.Iterator;
import java.util.List;

/**
 * The chat history with the trainer (FormClient's 查看聊天记录, layout formclient_result): this
 * member's messages with the trainer stored on the phone, oldest first; iv_nodata shows when
 * there are none.
 */
public class FormClient_Result extends Activity implements View.OnClickListener {
	private ImageView btnClose;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.formclient_result);
		btnClose = (ImageView) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);

		symbolDbAdapter Db = new symbolDbAdapter(this);
		// The database is opened and closed here. The history is read once, so later messages show
		// only when the screen is reopened.
		Db.open();
		// the trainer's replies received while the chat is open are marked as FormClient marks them on opening
		Db.select_and_update_SJ_info_to_read(UserManager.getLocalUserId(this));
		List<Msg> history = Db.select_Mess_infoAll(UserManager.getLocalUserId(this));
		Db.close();
		// the front desk's messages share the table: they are not this chat's
		for (Iterator<Msg> it = history.iterator(); it.hasNext();) {
			if ("前台接待".equals(it.next().userid)) {
				it.remove();
			}
		}

		ListView listview = (ListView) findViewById(R.id.formclient_listview);
		listview.setAdapter(new MyAdapter(this, history));
		// Decided on the filtered list: a history holding only front-desk messages shows
		// iv_nodata.
		findViewById(R.id.iv_nodata).setVisibility(history.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == btnClose) {
			finish();
		}
	}
}
