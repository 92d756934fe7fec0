/*
 * Entry login screen that offers WeChat sign-in or a switch to phone login, with both routes gated
 * on an agreement checkbox whose state lives in a LiveData shared through
 * BaseApplication.eventViewModelInstance. Tapping the WeChat row creates and registers an SDK
 * handle and sends an auth request, but only once the box is checked. onEvent takes a code from a
 * WXEventBean on EventBus and posts it to the login endpoint. onHttpResponse then either stores
 * the token, refreshes user and bank-binding info and restarts the task at MainActivity, or, for
 * status 10006, passes a bind_sign on to BindingPhoneActivity.
 */
package com.example.dangerouscargodriver.ui.activity.log_in;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baiju.netmanager.Http.IHttpRequest;
import com.baiju.style.citylist.Toast.ToastUtils;
import com.drake.statusbar.StatusBarKt;
import com.example.dangerouscargodriver.BaseApplication;
import com.example.dangerouscargodriver.R;
import com.example.dangerouscargodriver.bean.LogInInfo;
import com.example.dangerouscargodriver.bean.WXEventBean;
import com.example.dangerouscargodriver.bean.module.ResponseInfo;
import com.example.dangerouscargodriver.controller.BankAccountInfoController;
import com.example.dangerouscargodriver.controller.UserInfoController;
import com.example.dangerouscargodriver.entry.controller.AuthController;
import com.example.dangerouscargodriver.param.RemoteAPI;
import com.example.dangerouscargodriver.param.RemoteAPICmd;
import com.example.dangerouscargodriver.ui.MainActivity;
import com.example.dangerouscargodriver.ui.activity.HttpRequestActivity;
import com.example.dangerouscargodriver.utils.TextUtils;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LogInActivity extends HttpRequestActivity {
    /**
     * Local copy of the agreement checkbox state, kept in step with the shared LiveData by the
     * observer in onCreate and by the checkbox callbacks; onClick reads it before allowing WeChat
     * login.
     */
    private boolean mProtocolChecked = false;
    /**
     * Static, so it outlives this instance; it is replaced with a new handle on every WeChat tap,
     * and WXLogin does nothing while it is still null.
     */
    public static IWXAPI mApi;

    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.head_title)
    TextView headTitle;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.linWeixin)
    LinearLayout linWeixin;
    @BindView(R.id.linPhone)
    LinearLayout linPhone;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @Override
    protected void onHttpResponse(int requestCode, String result) {
        try {
            JSONObject obj = new JSONObject(result);
            Gson gson = new Gson();

            dismissLoadingDialog();
            // Only replies to the login request are handled; any other request code ends with just
            // the loading dialog dismissed.
            if (requestCode == RemoteAPICmd.REQUEST_LOGIN) {
                ResponseInfo responseObj = gson.fromJson(result, ResponseInfo.class);
                // Status 1 takes the success path; statuses other than 1 and 10006 show nothing
                // here.
                if (responseObj != null && responseObj.getStatus() == 1) {
                    // A non-empty new_token is stored first, then setToken is called again right
                    // after with the token from data.
                    if (responseObj.getNew_token() != null && !responseObj.getNew_token().equals("")) {
                        AuthController.Instance().setToken(responseObj.getNew_token());
                    }
                    // getJSONObject throws JSONException when "data" is missing; the catch below
                    // shows a failed login, and the user stays on this screen.
                    LogInInfo logInInfo = gson.fromJson(obj.getJSONObject("data").toString(), LogInInfo.class);
                    AuthController.Instance().setToken(logInInfo.getToken());
                    // Both refreshes run after the two setToken calls, so they start only once
                    // this reply's token has been handed to AuthController.
                    UserInfoController.INSTANCE.updateUserInfo();
                    BankAccountInfoController.Instance().updateBindingInfo();
                    Intent intent = new Intent(this, MainActivity.class);
                    // NEW_TASK combined with CLEAR_TASK empties the back stack, so pressing Back
                    // in MainActivity does not return to this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                } else if (responseObj != null && responseObj.getStatus() == 10006) {
                    // Status 10006 routes to phone binding only when data carries a bind_sign;
                    // that value is forwarded as the "bind_sign" extra and this screen closes.
                    // Without a bind_sign, nothing is shown.
                    LogInInfo logInInfo = gson.fromJson(obj.getJSONObject("data").toString(), LogInInfo.class);
                    if (logInInfo.getBind_sign() != null) {
                        Intent intent = new Intent(this, BindingPhoneActivity.class);
                        intent.putExtra("bind_sign", logInInfo.getBind_sign());
                        startActivity(intent);
                        finish();
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dismissLoadingDialog();
            ToastUtils.showLongToast(this,"登录失败！");
        }
    }

    @Override
    protected void onHttpErrorResponse(int requestCode, String error) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before EventBus registration, which can deliver a sticky event that sends a request
        // straight away.
        super.initHttpComponent(LogInActivity.class);

        setContentView(R.layout.activity_log_in);
        ButterKnife.bind(this);
        StatusBarKt.immersive(this, Color.TRANSPARENT, true);
        headTitle.setText("");
        ibBack.setVisibility(View.GONE);
        // The subscriber is sticky, so a WXEventBean posted before this call is delivered during
        // registration and triggers the login request at once.
        EventBus.getDefault().register(this);
        initTextView();
        tvProtocol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The LiveData is shared with PhoneLogInActivity, so ticking the box on either screen
        // updates both. Each change resyncs the local flag and redraws the agreement text. observe
        // also delivers the current value, if one is set, when this screen becomes active.
        BaseApplication.eventViewModelInstance.getMLogInStatusEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mProtocolChecked = aBoolean;
                initTextView();
            }
        });
    }

     /**
      * Builds the agreement line in tvProtocol: two highlighted titles that open ShowHtmlActivity,
      * plus a checkbox whose initial state is read from the shared LiveData. The observer calls
      * this again after every change so the drawing matches the current value.
      */
     void initTextView() {
         /**
          * 文字点击事件
          */
         TextUtils.Builder instance = TextUtils.getBuilder().click(getResources().getString(R.string.log), getResources().getColor(R.color.color_FFA700), new TextUtils.OnClickListener() {
             @Override
             public void onClick(int position) {
                 // Position 0 opens the page with type "2" and position 1 with type "1"; any other
                 // position is ignored.
                 if (position == 0) {
                     Intent intent = new Intent(LogInActivity.this, ShowHtmlActivity.class);
                     intent.putExtra("type", "2");
                     startActivity(intent);
                 } else if (position == 1) {
                     Intent intent = new Intent(LogInActivity.this, ShowHtmlActivity.class);
                     intent.putExtra("type", "1");
                     startActivity(intent);
                 }
             }
         }, BaseApplication.eventViewModelInstance.getMLogInStatusEvent().getValue(), "《危司机用户服务协议》", "《危司机隐私政策》");
         /**
          * 选框点击事件
          */
         instance.checkBox(this, tvProtocol, new TextUtils.OnImageClickListener() {
             @Override
             public void onChecked() {
                 mProtocolChecked = true;
                 // postValue updates the shared state asynchronously; the observer in onCreate
                 // then resyncs the flag and redraws the text.
                 BaseApplication.eventViewModelInstance.getMLogInStatusEvent().postValue(true);

             }

             @Override
             public void onUnChecked() {
                 mProtocolChecked = false;
                 BaseApplication.eventViewModelInstance.getMLogInStatusEvent().postValue(false);
             }
         });
         instance.clickInto(tvProtocol);
    }

    @OnClick({R.id.ib_back, R.id.linWeixin, R.id.linPhone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.linWeixin:
                // WeChat login is refused until the agreement box is checked. The phone row is not
                // gated here; PhoneLogInActivity checks the box before it submits.
                if (!mProtocolChecked) {
                    ToastUtils.showLongToast(this,"请勾选并同意《危司机用户服务协议》《危司机隐私政策》");
                    return;
                }
                // A fresh handle is created and registered with the app ID on each tap, before
                // WXLogin uses it.
                mApi = WXAPIFactory.createWXAPI(this, RemoteAPICmd.WXAPPID, true);
                mApi.registerApp(RemoteAPICmd.WXAPPID);
                WXLogin();
                break;
            case R.id.linPhone:
                Intent intent = new Intent(this, PhoneLogInActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void WXLogin() {
        if (null != mApi) {
            // When the WeChat client is not installed, no auth request is sent and the user only
            // sees a toast.
            if (!mApi.isWXAppInstalled()) {
                ToastUtils.showLongToast(this,"您的设备未安装微信客户端");
            } else {
                final SendAuth.Req req = new SendAuth.Req();
                // Requests the snsapi_userinfo scope for this authorization.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo";
                mApi.sendReq(req);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(WXEventBean info) {
        // Runs on the main thread. The code is sent as wx_code with null headers, unlike the phone
        // login, which adds app-type and version headers.
        String code = info.getCode();
        HashMap<String, String> param = new HashMap<>();
        param.put("wx_code", code);
        sendHttpRequest(IHttpRequest.RequestMethod.POST_METHOD, RemoteAPI.REQUEST_LOGIN, null, param, RemoteAPICmd.REQUEST_LOGIN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no further events reach this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
