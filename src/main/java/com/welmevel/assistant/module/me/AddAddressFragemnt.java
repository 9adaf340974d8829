/*
 * Form screen that creates or edits an address entry. The name, phone and detail fields are
 * prefilled from an optional "addressinfo" JSON extra and checked when save is pressed. The entry
 * is then posted as a JSON string to the login API with action "updateinfo". The parsed object is
 * kept in addressJsonObject and reused on save, so properties the form does not show, such as the
 * id, go back unchanged, and a new entry gets an empty id. The progress dialog opens in
 * onPreExecute and closes in both callbacks, and the outcome is shown as a toast.
 */
package com.welmevel.assistant.module.me;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmevel.assistant.R;
import com.welmevel.assistant.common.fragment.BaseFragment;
import com.welmevel.assistant.model.AddressBean;
import com.welmevel.assistant.model.UserInfo;
import com.welmevel.assistant.network.MapRequest;
import com.welmevel.assistant.network.RequestListener;
import com.welmevel.assistant.network.RequestManager;
import com.welmevel.assistant.network.RequestUtil;
import com.welmevel.assistant.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 编辑收货地址页面
 *
 */
public class AddAddressFragemnt extends BaseFragment {
    
    private EditText add_address_name,add_address_phone,add_address_info;
    
    private ProgressDialog mProgressDialog;
    
    /**
     * Raw JSON from the launching intent; null or blank means a new entry.
     */
    private String addressInfo;
    
    /**
     * Null until onViewCreated parses an existing entry or postAddressInfo creates one. It is then
     * kept, so repeated saves send the same object.
     */
    JsonObject addressJsonObject;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, before any view exists; onViewCreated uses it to prefill the fields.
        addressInfo = mActivity.getIntent().getStringExtra("addressinfo");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.layout_add_address, container, false);
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage("正在提交...");
        
        initNavigation(view);
        // Title for a new entry; replaced below when an existing one is parsed.
        mTitleTextView.setText("新增地址");
        mLeftButton.setImageResource(R.drawable.nav_back_btn_selector);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mRightButton.setImageResource(R.drawable.nav_save_btn_selector);
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAddressInfo();
            }
        });
        
        add_address_name = (EditText)view.findViewById(R.id.add_address_name);
        add_address_phone = (EditText)view.findViewById(R.id.add_address_phone);
        add_address_info = (EditText)view.findViewById(R.id.add_address_info);
        
        // The extra must be a JSON object with the name, mobile phone and address keys; for a
        // missing key get() returns null and getAsString throws.
        if(StringUtil.isNotBlankAndNull(addressInfo)) {
            JsonParser jsonParser = new JsonParser();
            // The cast assumes the top-level JSON value is an object.
            addressJsonObject = (JsonObject)jsonParser.parse(addressInfo);
            if(addressJsonObject != null) {
                mTitleTextView.setText("修改地址");
                add_address_name.setText(addressJsonObject.get(AddressBean.NAME).getAsString());
                add_address_phone.setText(addressJsonObject.get(AddressBean.MOBILEPHONE).getAsString());
                add_address_info.setText(addressJsonObject.get(AddressBean.ADDRESS).getAsString());
            }
        }
    }
    
    
    /**
     * Nothing is sent while any field is blank; otherwise the form values are merged into
     * addressJsonObject and the POST is queued.
     */
    public void postAddressInfo() {
        
        String _name = add_address_name.getText().toString();
        String _phone = add_address_phone.getText().toString();
        String _address = add_address_info.getText().toString();
        
        // Checks run in form order and stop at the first blank field, so only one toast shows.
        if(StringUtil.isBlankOrNull(_name)){
            Toast.makeText(mActivity, "联系人不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        
        if(StringUtil.isBlankOrNull(_phone)){
            Toast.makeText(mActivity, "联系电话不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        
        if(StringUtil.isBlankOrNull(_address)){
            Toast.makeText(mActivity, "详细地址不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        
        // First save of a new entry: the id is sent as an empty string.
        if(addressJsonObject == null) {
            addressJsonObject = new JsonObject();
            addressJsonObject.addProperty(AddressBean.ID, "");
        }
        
        // These overwrite the prefilled values and keep any other properties from the parsed
        // extra.
        addressJsonObject.addProperty(AddressBean.ADDRESS, _address);
        addressJsonObject.addProperty(AddressBean.MOBILEPHONE, _phone);
        addressJsonObject.addProperty(AddressBean.NAME, _name);
        
        String requestUrl = RequestUtil.getLoginAPIUrl();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("action", "updateinfo");
        // The owner is the stored user's phone, not the phone typed into the form.
        params.put("mobilePhone", UserInfo.getInstance(mActivity).getPhone());
        // The whole entry travels as one serialized JSON string parameter.
        params.put("address", addressJsonObject.toString());
        
        MapRequest request = new MapRequest(mActivity, Request.Method.POST, requestUrl, params, mPostAddressListener);
        RequestManager.addRequest(request);
        
    }
    
    
    /**
     * 提交地址信息回调
     */
    private RequestListener<Map<String, Object>> mPostAddressListener = new RequestListener<Map<String, Object>>() {

        @SuppressWarnings("unchecked")
        @Override
        public void onPreExecute() {
            mProgressDialog.show();
        }

        @Override
        public void onSuccess(Map<String, Object> response) {
            
            Object data = RequestUtil.getResponseData(response);
            // Fallback text used when the response carries no message.
            String msgInfo = "未知错误";
            Object msg = RequestUtil.getResponseMessage(response);
            if(msg != null) {
                // The cast assumes the message is a String.
                msgInfo = (String)msg;
            }
            // The toast shows the same way whatever the server says, and the screen stays open
            // after saving.
            Toast.makeText(mActivity, msgInfo,Toast.LENGTH_LONG).show();
            
            mProgressDialog.dismiss();
            // Both calls close the dialog; cancel also fires a cancel listener, and none is set
            // here.
            mProgressDialog.cancel();
        }

        @Override
        public void onError(NetroidError error) {
            // The NetroidError's string form is shown to the user as-is.
            String errorInfo = error.toString();
            Toast.makeText(mActivity, errorInfo,Toast.LENGTH_LONG).show();
            mProgressDialog.dismiss();
            mProgressDialog.cancel();
        }

    };
}
