/*
 * Shows the signed-in user's saved addresses in a list, opens the add-address screen for a new
 * entry or with a tapped entry, and deletes an entry after a long-press confirmation.
 * onViewCreated first fills the list from the address JSON cached in UserInfo. onResume then
 * fetches fresh user info, saves it, and rebuilds the adapter from the new address JSON on the UI
 * thread. A delete posts the long-pressed entry as JSON, and on success removes the row at
 * currentPosition from listItem, so that index and the list behind the adapter must still match
 * when the response arrives.
 */
package com.welmevel.assistant.module.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.welmevel.assistant.R;
import com.welmevel.assistant.common.activity.IntentActivity;
import com.welmevel.assistant.common.fragment.BaseFragment;
import com.welmevel.assistant.model.AddressBean;
import com.welmevel.assistant.model.UserInfo;
import com.welmevel.assistant.network.MapRequest;
import com.welmevel.assistant.network.RequestListener;
import com.welmevel.assistant.network.RequestManager;
import com.welmevel.assistant.network.RequestUtil;
import com.welmevel.assistant.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressListFragment extends BaseFragment {

	ListView listView;
	SimpleAdapter listItemAdapter;
	/**
	 * Rows keyed by AddressBean.NAME, MOBILEPHONE and ADDRESS; the field is replaced each time a
	 * new adapter is built, so it always refers to the adapter's current data.
	 */
	ArrayList<HashMap<String, Object>> listItem;
	
	/**
	 * Index of the last long-pressed row, saved before the confirm dialog opens and read later by
	 * mdeleteListener when the delete succeeds.
	 */
	int currentPosition;
	
	/**
	 * Shown by mdeleteListener.onPreExecute and closed in both onSuccess and onError.
	 */
	private ProgressDialog mProgressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_address_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initNavigation(view);
		
		mLeftButton.setImageResource(R.drawable.nav_back_btn_selector);
		mLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		
		mTitleTextView.setText("地址管理");
		//自定义右边按钮
		mRightButton.setImageResource(R.drawable.nav_add_btn_selector);
		mRightButton.setOnClickListener(new View.OnClickListener() {
			//点击创建按钮，跳转到添加地址页面
			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				if (activity != null) {
					Intent intent = IntentActivity.getStartIntent(mActivity, R.layout.fragment_addaddress);
					startActivity(intent);
				}
			}
		});
		
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage("正在删除");
		
		listView = (ListView) view.findViewById(R.id.ListView01);  
		
		// With a blank stored address the list stays the empty ArrayList; otherwise Gson parses
		// the JSON array of objects into one map per row.
		String address = UserInfo.getInstance(mActivity).getAddress();
		listItem = new ArrayList<HashMap<String, Object>>();
		if(StringUtil.isNotBlankAndNull(address)){
			Gson gson = new Gson();
			listItem = gson.fromJson(address, new TypeToken<List<Map<String, Object>>>(){}.getType());
		}
		
		//生成适配器的Item和动态数组对应的元素  
		listItemAdapter = new SimpleAdapter(mActivity,listItem,//数据源   
			R.layout.layout_address_list_item,//ListItem的XML实现  
			//动态数组与ListItem对应的子项          
			new String[] {AddressBean.NAME, AddressBean.MOBILEPHONE ,AddressBean.ADDRESS},   
			//ListItem的XML文件里面的三个TextView ID  
			new int[] {R.id.list_name,R.id.list_phone,R.id.list_address}  
		);  
		//添加并且显示  
		listView.setAdapter(listItemAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The item is the row's map from listItem; it is turned back into JSON and passed
				// as the "addressinfo" extra to the same screen the add button opens.
				Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
				Gson gson = new Gson();
				String addressjson = gson.toJson(map);
				
				Activity activity = getActivity();
				if (activity != null) {
					Intent intent = IntentActivity.getStartIntent(mActivity, R.layout.fragment_addaddress);
					intent.putExtra("addressinfo", addressjson);
					startActivity(intent);
				}
			}
			});
		
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				// The whole entry is sent to the server as JSON rather than an index; the final
				// local lets the positive-button handler use it.
				final Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
				Gson gson = new Gson();
				final String mapjson = gson.toJson(map);
				String name = (String) map.get(AddressBean.NAME);
				builder.setMessage("确定删除“" + name + "”" + "的地址吗？");

				builder.setTitle("温馨提示");
				// Stored in the field because the delete response arrives after this method has
				// returned.
				currentPosition = position;
				
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								
								// Uses the same URL as the user-info GET, with the "action"
								// parameter selecting the delete.
								String requestUrl = RequestUtil.getLoginAPIUrl();
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("action", "deleteAddress");
								params.put("mobilePhone", UserInfo.getInstance(mActivity).getPhone());
								params.put("address", mapjson);
								MapRequest request = new MapRequest(mActivity, Request.Method.POST, requestUrl, params, mdeleteListener);
								RequestManager.addRequest(request);
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});

				builder.create().show();
				
				// The long press is consumed, so the item click does not open the edit page too.
				return true;
			}
		});
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so entries added or edited on the add-address screen appear after
		// returning here.
		getPersonalInfo(UserInfo.getInstance(mActivity).getPhone());
	}

	
	
	public void getPersonalInfo(String mobilePhone) {

		// The phone number is appended to the query string as is.
		String requestUrl = RequestUtil.getLoginAPIUrl() + "?mobilePhone=" + mobilePhone;
		MapRequest request = new MapRequest(mActivity, Request.Method.GET, requestUrl, null,
				mPersonalInfoListener);
		RequestManager.addRequest(request);
	}
	private RequestListener mPersonalInfoListener = new RequestListener() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onSuccess(Object response) {
			// The returned data map is saved into UserInfo first, so getAddress below reads the
			// updated value.
			Object data = RequestUtil.getResponseData((Map<String, Object>) response);
			if (data != null) {
				Map<String, Object> map = (Map<String, Object>) data;
				UserInfo.getInstance(mActivity).saveUserInfo(map);
				
				final String address = UserInfo.getInstance(mActivity).getAddress();
				// Posted to the UI thread because it replaces the ListView's adapter.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With no address data only a toast is shown and the current adapter stays
						// in place.
						if(TextUtils.isEmpty(address)){
							Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
						}else{
							Gson gson = new Gson();
							// Assigning listItem here means a later delete removes from this new
							// list, which backs the new adapter.
							listItem = gson.fromJson(address, new TypeToken<List<Map<String, Object>>>(){}.getType());
							
							//生成适配器的Item和动态数组对应的元素  
							listItemAdapter = new SimpleAdapter(mActivity,listItem,//数据源   
								R.layout.layout_address_list_item,//ListItem的XML实现  
								//动态数组与ListItem对应的子项          
								new String[] {AddressBean.NAME, AddressBean.MOBILEPHONE ,AddressBean.ADDRESS},   
								//ListItem的XML文件里面的三个TextView ID  
								new int[] {R.id.list_name,R.id.list_phone,R.id.list_address}  
							);  
							//添加并且显示  
							listView.setAdapter(listItemAdapter);
						}
					}
				});
			}
		}

		@Override
		public void onError(NetroidError error) {
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
	};
	
	private RequestListener<Map<String, Object>> mdeleteListener = new RequestListener<Map<String, Object>>() {

		@Override
		public void onPreExecute() {
			mProgressDialog.show();
		}

		@Override
		public void onSuccess(Map<String, Object> response) {
			// Fallback text used when the response carries no message.
			String msgInfo = "未知错误";
			Object msg = RequestUtil.getResponseMessage(response);
			if (msg != null) {
				msgInfo = (String) msg;
			}
			Toast.makeText(mActivity, msgInfo, Toast.LENGTH_SHORT).show();
			mProgressDialog.dismiss();
			mProgressDialog.cancel();
			
			// Removal happens only after a successful response; on error the row stays.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Removes by index: with three rows, long-pressing the third sets
					// currentPosition to 2, so index 2 is removed and two rows remain.
					listItem.remove(currentPosition);
					listItemAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onError(NetroidError error) {
			System.out.println("NetroidError"+error);
			String errorInfo = error.toString();
			String msg="删除失败，请稍后再试";
			// Tries to read the error text as a JSON object and use its "msg" value; if it is not
			// JSON or has no "msg", the exception is swallowed and the default message is shown.
			try {
				
				JsonParser jsonParser = new JsonParser();
				JsonObject obj = (JsonObject) jsonParser.parse(errorInfo);
				msg = obj.get("msg").getAsString();
			}catch (Exception e) {}
			
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			mProgressDialog.dismiss();
			mProgressDialog.cancel();
		}
	};

}
