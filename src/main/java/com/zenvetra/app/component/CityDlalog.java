/*
 * Builds an AlertDialog around two spinners. The province list is fetched on a background thread
 * when the dialog opens. Each province selection starts another fetch for that province's cities,
 * and the result is applied only if that province is still selected. The fields provinces, citys
 * and city_str are shared by these callbacks, which all run on the main looper.
 */
package com.zenvetra.app.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.kang.net.WebServiceUtil;
import com.zenvetra.app.R;

import java.util.List;

/**
 * The city chooser (layout city_layout): a province spinner and the spinner of that province's
 * cities, from the weather service. On 确定 the chosen city is written into the given TextView;
 * the screen saves it from there.
 */
public class CityDlalog {
	private List<String> provinces;
	private List<String> citys;
	/**
	 * Holds the text that 确定 writes back. It is seeded from the TextView, so confirming without
	 * picking a city writes the old value back unchanged.
	 */
	private String city_str;

	public static void show_dialog(Context ctx, TextView tv_city) {
		new CityDlalog().show(ctx, tv_city);
	}

	private void show(final Context ctx, final TextView tv_city) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.city_layout, null);
		final Spinner province_spinner = (Spinner) view.findViewById(R.id.province_spinner);
		final Spinner city_spinner = (Spinner) view.findViewById(R.id.city_spinner);
		city_str = tv_city.getText().toString();
		// The lists are fetched on a worker thread, and the spinners are filled on the UI thread.
		final Handler ui = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final List<String> list = WebServiceUtil.getProvinceList();
				ui.post(new Runnable() {
					public void run() {
						provinces = list;
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,
								android.R.layout.simple_spinner_item, provinces);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						province_spinner.setAdapter(adapter);
					}
				});
			}
		}.start();
		province_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				// Selections can only come after the province adapter is set, and provinces is
				// assigned just before that, so the list is present here.
				final String province = provinces.get(position);
				new Thread() {
					public void run() {
						final List<String> list = WebServiceUtil.getCityListByProvince(province);
						ui.post(new Runnable() {
							public void run() {
								// If the user moved to another province while this fetch ran, the
								// late list is dropped. For example, after selecting index 2 and
								// then 5, the index-2 result is discarded if it arrives last, so
								// the city spinner never shows the cities of a province that is no
								// longer chosen.
								if (province_spinner.getSelectedItemPosition() != position) {
									return;
								}
								// citys is replaced together with the adapter, so the positions
								// given to the city listener always index the list on screen.
								citys = list;
								ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,
										android.R.layout.simple_spinner_item, citys);
								adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								city_spinner.setAdapter(adapter);
							}
						});
					}
				}.start();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				city_str = citys.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		dialog.setTitle("请选择所属城市");
		dialog.setView(view);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_city.setText(city_str);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
