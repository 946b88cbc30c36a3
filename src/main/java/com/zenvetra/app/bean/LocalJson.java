/*
 * Parses a prescription response into a LoginBean and a PrescriptionBean, and refreshes the local
 * cache of its exercise steps through symbolDbAdapter.
 */
package com.zenvetra.app.bean;

import com.zenvetra.app.db.symbolDbAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalJson {

	/**
	 * The prescription bean must already carry its barcode id, sport type and generation, since
	 * these key the cached rows; any missing JSON key throws, is printed, and leaves the beans
	 * partly filled.
	 */
	public static void getPrescriptionRequest(String json, LoginBean mloginBean,PrescriptionBean mPrescriptionBean) {
		try {
			
			JSONObject obj=new JSONObject(json);
			mloginBean.setError(obj.getString("errorDesc"));
			mloginBean.setState(obj.getInt("errorCode"));
			
			mPrescriptionBean.setName(obj.getString("name"));
			mPrescriptionBean.setExerciseGoals(obj.getString("exerciseGoals"));
			
			mPrescriptionBean.setEquipType(obj.getString("equipType"));
			mPrescriptionBean.setSportShowType(obj.getString("sportShowType"));
			mPrescriptionBean.setSportPattern(obj.getString("sportPattern"));
			// The double goes through a string to a float, e.g. 120.5 becomes "120.5" and then
			// 120.5f.
			mPrescriptionBean.setGoalEnergyConsumption(Float.parseFloat(obj.getDouble("goalEnergyConsumption")+""));
			mPrescriptionBean.setPrescriptionValue(obj.getString("prescriptionValue"));//目标内容
			mPrescriptionBean.setNote(obj.getString("note"));
			
			
			JSONArray obj_array=obj.getJSONArray("sportSteps");
			
			// Runs before the loop so the cache holds only this response's steps; if parsing fails
			// partway, only the steps inserted so far remain.
			symbolDbAdapter.delete_PrescriptionContents(mloginBean.getUid(), mPrescriptionBean.getBarcodeId());//先删除本地缓存的此次运动的运动项
			// The bean's own list is appended to, not cleared, so entries already in it stay.
			List<PrescripContentBean> prescriptionContents = mPrescriptionBean.getPrescriptionContents();
			for (int y = 0; y < obj_array.length(); y++) {
				PrescripContentBean mbean=new PrescripContentBean();
				JSONObject obj_contents =(JSONObject)obj_array.get(y);

				mbean.setBigStep(obj_contents.getString("bigStep"));				
				mbean.setTime(obj_contents.getString("time")); /*目标时间*/				
				mbean.setSpeed(obj_contents.getString("speed")); /*目标速度*/
				mbean.setSmallStep(obj_contents.getString("smallStep"));					
				mbean.setSlope(obj_contents.getString("slope")); /*目标坡度*/
				
				/*插入本地数据库*/
				symbolDbAdapter.insert_PrescriptionContents(mloginBean.getUid(), 
						mPrescriptionBean.getBarcodeId(),
						mPrescriptionBean.getSportType(),
						mPrescriptionBean.getSportShowType(),
						mPrescriptionBean.getEquipType(),
						mPrescriptionBean.getGeneration(),
						mbean);
				
				/*存入集合表里*/
				prescriptionContents.add(mbean);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
}
