/*
 * Profile editing screen. onViewCreated loads the user's data with a GET keyed by phone number and
 * wires five rows to onClick. Name, gender, age and profession open a dialog, while address opens
 * another page. Every dialog comes from one shared AlertDialog.Builder: each show method sets its
 * positive button, then createDialog adds the title, content view and cancel button and builds.
 * submitUserInfo posts the shared requestParams map, tagged with TAG, so onDestroyView can cancel
 * it.
 */
package com.welmevel.assistant.module.setting;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.mobile.netroid.Request;
import com.welmevel.assistant.R;
import com.umeng.analytics.MobclickAgent;
import com.welmevel.assistant.model.UserInfo;
import com.welmevel.assistant.network.MapRequest;
import com.welmevel.assistant.network.RequestListener;
import com.welmevel.assistant.network.RequestManager;
import com.welmevel.assistant.network.RequestUtil;
import com.welmevel.assistant.widget.PickerView;

import android.app.ProgressDialog;
import base.BaseFragment;
import util.InputUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag set on submitted requests so they can be cancelled together.
     */
    private static final String TAG = UserInfoFragment.class.getSimpleName();

    /**
     * Non-null from onCreate onward; every show method checks isShowing on it to avoid stacking
     * dialogs.
     */
    AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;
    ProgressDialog progressDialog;

    TextView nameText;
    TextView phoneText;
    TextView genderText;
    TextView ageText;
    TextView professionText;

    ArrayList<String> genderOptions;
    ArrayList<String> ageOptions;
    ArrayList<String> professionOptions;

    /**
     * Shared across submissions. submitUserInfo only adds keys and nothing in this class removes
     * any, so values from earlier edits are sent again with later requests.
     */
    Map<String, Object> requestParams = new HashMap<>();

    private RequestListener updateInfoCallback = new UpdateInfoCallback(this);

    private RequestListener getInfoCallback = new GetInfoCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("加载中...");
        // Cancelable, so back dismisses the progress dialog.
        progressDialog.setCancelable(true);

        dialogBuilder = new AlertDialog.Builder(activity);
        // A first dialog with no title text, content or positive button, built only so that dialog
        // is non-null before the first isShowing check.
        dialog = createDialog(null, null);

        // Each list feeds the PickerView in its dialog: 2 genders, 5 age bands and 10 professions.
        genderOptions = new ArrayList<>();
        genderOptions.add("男");
        genderOptions.add("女");

        ageOptions = new ArrayList<>();
        ageOptions.add("60后");
        ageOptions.add("70后");
        ageOptions.add("80后");
        ageOptions.add("90后");
        ageOptions.add("00后");

        professionOptions = new ArrayList<>();
        professionOptions.add("信息技术");
        professionOptions.add("金融保险");
        professionOptions.add("商业服务");
        professionOptions.add("工程制造");
        professionOptions.add("交通运输");
        professionOptions.add("文化传媒");
        professionOptions.add("娱乐体育");
        professionOptions.add("公共事业");
        professionOptions.add("学生");
        professionOptions.add("其他");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_me_user_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar(view);

        rightButton.setVisibility(View.INVISIBLE);
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.nav_back_btn_selector));
        backButton.setOnClickListener(new UserInfoBackListener(this));
        titleText.setText("个人信息");
        toolbar.setTitle("个人信息");

        View userName = view.findViewById(R.id.me_user_info_name);
        nameText = (TextView) view.findViewById(R.id.id_me_user_info_name);
        phoneText = (TextView) view.findViewById(R.id.id_me_user_info_phone);
        View userAddress = view.findViewById(R.id.me_user_info_address);
        View userGender = view.findViewById(R.id.me_user_info_sex);
        genderText = (TextView) view.findViewById(R.id.id_me_user_info_gender);
        View userAge = view.findViewById(R.id.me_user_info_age);
        ageText = (TextView) view.findViewById(R.id.id_me_user_info_age);
        View userProfession = view.findViewById(R.id.me_user_info_profession);
        professionText = (TextView) view.findViewById(R.id.id_me_user_info_profession);

        userName.setOnClickListener(this);
        userAddress.setOnClickListener(this);
        userGender.setOnClickListener(this);
        userAge.setOnClickListener(this);
        userProfession.setOnClickListener(this);

        // Fetched for the phone number held by UserInfo each time the view is built, so a
        // re-created view reloads the data.
        String mobilePhone = UserInfo.getInstance(activity).getPhone();
        loadUserInfo(mobilePhone);
    }

    private AlertDialog createDialog(String title, View view) {
        // Inflated with a null parent, so the title view gets no layout params from a container.
        View titleView = LayoutInflater.from(activity).inflate(
                R.layout.text_view_for_dialog, null);
        TextView dialogTitle = (TextView) titleView.findViewById(R.id.dialog_title);
        // A null or empty title keeps the layout's own text.
        if (!TextUtils.isEmpty(title)) {
            dialogTitle.setText(title);
        }
        dialogBuilder.setCustomTitle(titleView);
        // Because the builder is shared, skipping setView for a null view would reuse the last
        // view. Only the onCreate call passes null, and at that point no view has been set yet.
        if (view != null) {
            dialogBuilder.setView(view);
        }
        // The negative button is set again on every build. The positive button is not touched
        // here, so it keeps whatever the calling show method set last.
        dialogBuilder.setNegativeButton("取消", new DialogCancelListener(this));
        return dialogBuilder.create();
    }

    private AlertDialog buildDialog(String title, View view) {
        // Plain delegate to createDialog.
        return createDialog(title, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_user_info_name:
                showNameDialog();
                break;
            case R.id.me_user_info_address:
                openAddressList();
                break;
            case R.id.me_user_info_sex:
                showGenderDialog();
                break;
            case R.id.me_user_info_age:
                showAgeDialog();
                break;
            case R.id.me_user_info_profession:
                showProfessionDialog();
                break;
            default:
                break;
        }
    }

    private void showNameDialog() {
        // While any dialog from this screen is showing, another tap on a row does nothing.
        if (dialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(
                R.layout.edit_text_for_dialog, null);
        final EditText editText = (EditText) view.findViewById(R.id.dialog_edit_text);

        // Set on the shared builder before building, so it belongs to this dialog; the listener
        // keeps the edit text to read it on confirm.
        dialogBuilder.setPositiveButton("确定", new NameConfirmListener(this, editText));

        dialog = buildDialog("修改姓名", view);
        dialog.show();
    }

    private void showGenderDialog() {
        if (dialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(
                R.layout.user_info_public_dialog, null);
        final PickerView pickerView = (PickerView) view.findViewById(R.id.picker_view);
        // The confirm listener keeps this picker so it can read the selected gender.
        pickerView.setData(genderOptions);

        dialogBuilder.setPositiveButton("选择", new GenderConfirmListener(this, pickerView));

        dialog = buildDialog("选择性别", view);
        dialog.show();
    }

    private void showAgeDialog() {
        if (dialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(
                R.layout.user_info_public_dialog, null);
        final PickerView pickerView = (PickerView) view.findViewById(R.id.picker_view);
        // Same pattern as the gender dialog, with the five age bands.
        pickerView.setData(ageOptions);

        dialogBuilder.setPositiveButton("选择", new AgeConfirmListener(this, pickerView));

        dialog = buildDialog("选择年龄", view);
        dialog.show();
    }

    private void showProfessionDialog() {
        if (dialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(
                R.layout.user_info_public_dialog, null);
        final PickerView pickerView = (PickerView) view.findViewById(R.id.picker_view);
        // Same pattern again, with the ten profession options.
        pickerView.setData(professionOptions);

        dialogBuilder.setPositiveButton("选择", new ProfessionConfirmListener(this, pickerView));

        dialog = buildDialog("选择行业", view);
        dialog.show();
    }

    private void openAddressList() {
        // Records the Umeng analytics event "Address" before opening the address list page.
        MobclickAgent.onEvent(activity, "Address");
        InputUtils.startPage(activity, getActivity(), toolbar, null, null,
                R.layout.fragment_addresslist, R.menu.menu_address_add);
    }

    final void submitUserInfo() {
        View parentView = getView();
        // Once the view has been destroyed, nothing is sent.
        if (parentView == null) {
            return;
        }

        // Each call overwrites action and mobilePhone; any other entries already in the map go out
        // with them.
        requestParams.put("action", "updateinfo");
        requestParams.put("mobilePhone", UserInfo.getInstance(activity).getPhone());

        String url = RequestUtil.getLoginAPIUrl();
        MapRequest request = new MapRequest(activity, Request.Method.POST, url, requestParams,
                updateInfoCallback);
        // The tag lets onDestroyView cancel this request if it is still pending.
        request.setTag(TAG);
        RequestManager.addRequest(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every pending request carrying TAG.
        RequestManager.cancelRequest(new Object[]{TAG});
    }

    public void loadUserInfo(String mobilePhone) {
        // The phone number is appended to the query string as is; for example, phone 12345 gives
        // the login URL followed by ?mobilePhone=12345. No body is sent, and the reply goes to
        // getInfoCallback.
        String url = RequestUtil.getLoginAPIUrl() + "?mobilePhone="+mobilePhone;
        MapRequest request = new
                MapRequest(activity,
                Request.Method.GET, url, null, getInfoCallback);
        RequestManager.addRequest(request);
    }
}
