/*
 * Phone-number login screen: the user requests a verification code, enters it, and submits the
 * phone number and code to the same login endpoint used by the WeChat flow. A code request goes
 * through Api.getApiService(). On success it starts a 60-step countdown coroutine, stored in job,
 * that relabels tvCode and blocks further requests until the countdown ends. Login is gated on the
 * agreement checkbox, whose state is shared with LogInActivity through a LiveData in
 * BaseApplication. onHttpResponse either stores the token, refreshes user and bank info and clears
 * the task into MainActivity, or shows a toast with the failure reason; onDestroy cancels the
 * countdown.
 */
package com.example.dangerouscargodriver.ui.activity.log_in;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baiju.netmanager.Http.IHttpRequest;
import com.baiju.style.citylist.Toast.ToastUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.drake.statusbar.StatusBarKt;
import com.example.dangerouscargodriver.BaseApplication;
import com.example.dangerouscargodriver.R;
import com.example.dangerouscargodriver.base.httputils.HttpClient;
import com.example.dangerouscargodriver.bean.LogInInfo;
import com.example.dangerouscargodriver.bean.module.ResponseInfo;
import com.example.dangerouscargodriver.controller.BankAccountInfoController;
import com.example.dangerouscargodriver.controller.UserInfoController;
import com.example.dangerouscargodriver.entry.controller.AuthController;
import com.example.dangerouscargodriver.net.Api;
import com.example.dangerouscargodriver.net.MyCallBack;
import com.example.dangerouscargodriver.param.RemoteAPI;
import com.example.dangerouscargodriver.param.RemoteAPICmd;
import com.example.dangerouscargodriver.ui.MainActivity;
import com.example.dangerouscargodriver.ui.activity.HttpRequestActivity;
import com.example.dangerouscargodriver.utils.KtxFlowUtils;
import com.example.dangerouscargodriver.utils.TextUtils;
import com.example.dangerouscargodriver.utils.VersionUtils;
import com.example.dangerouscargodriver.utils.img.RegexUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLogInActivity extends HttpRequestActivity {
    /**
     * Mirrors the shared agreement LiveData. Only the btnLogin branch reads it, so requesting a
     * code does not require the box to be checked.
     */
    private boolean mProtocolChecked = false;
    /**
     * Countdown coroutine from the latest successful code request, null until the first one. It is
     * launched in GlobalScope, so it is not tied to this activity and is cancelled explicitly in
     * onClick and onDestroy.
     */
    Job job;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.etUserId)
    EditText etUserId;
    @BindView(R.id.tvCode)
    TextView tvCode;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.btnLogin)
    TextView btnLogin;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initHttpComponent(PhoneLogInActivity.class);

        setContentView(R.layout.activity_phone_log_in);
        ButterKnife.bind(this);
        StatusBarKt.immersive(this, Color.TRANSPARENT, true);
        // Pads the back button so it sits below the transparent, immersive status bar set on the
        // previous line.
        StatusBarKt.statusPadding(ivBack);
        initTextView();
        tvProtocol.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Same shared LiveData as LogInActivity: a change made on either screen resyncs
        // mProtocolChecked here and redraws the agreement text.
        BaseApplication.eventViewModelInstance.getMLogInStatusEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mProtocolChecked = aBoolean;
                initTextView();
            }
        });
    }

    /**
     * Builds the agreement text with two links to ShowHtmlActivity and a checkbox seeded from the
     * shared LiveData; the observer reruns it after every change.
     */
    void initTextView() {
        /**
         * 文字点击事件
         */
        TextUtils.Builder instance = TextUtils.getBuilder().click(getResources().getString(R.string.log), getResources().getColor(R.color.color_FFA700), new TextUtils.OnClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 0) {
                    Intent intent = new Intent(PhoneLogInActivity.this, ShowHtmlActivity.class);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(PhoneLogInActivity.this, ShowHtmlActivity.class);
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
                // postValue delivers asynchronously, but the flag set on the line above already
                // allows login before the observer runs.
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

    @Override
    protected void onHttpResponse(int requestCode, String result) {

        try {
            JSONObject obj = new JSONObject(result);
            Gson gson = new Gson();

            // Dismissed up front for any reply that parses as JSON, because the btnLogin branch
            // showed the dialog before sending.
            dismissLoadingDialog();
            if (requestCode == RemoteAPICmd.REQUEST_LOGIN) {
                ResponseInfo responseObj = gson.fromJson(result, ResponseInfo.class);

                // On success, a non-empty new_token is saved first, then setToken is called again
                // with the token from data.
                if (responseObj != null && responseObj.getStatus() == 1) {
                    if (responseObj.getNew_token() != null && !responseObj.getNew_token().equals("")) {
                        AuthController.Instance().setToken(responseObj.getNew_token());
                    }
                    // If "data" is missing, the JSONException is caught below and shown as a
                    // failed login.
                    LogInInfo logInInfo = gson.fromJson(obj.getJSONObject("data").toString(), LogInInfo.class);
                    AuthController.Instance().setToken(logInInfo.getToken());
                    UserInfoController.INSTANCE.updateUserInfo();
                    BankAccountInfoController.Instance().updateBindingInfo();

                    Intent intent = new Intent(this, MainActivity.class);
                    // Clearing the task removes this screen and the LogInActivity that opened it,
                    // so pressing Back in MainActivity does not return to either login screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                } else if (responseObj != null && responseObj.getStatus() == 10005) {
                    // Status 10005 only shows a toast, and the user stays on this screen.
                    ToastUtils.showLongToast(this,"您的账号已注销");
                } else {
                    // Any other status shows the server's message when it is non-empty, and the
                    // generic failure text otherwise.
                    if (responseObj != null && responseObj.getMessage() != null && !responseObj.getMessage().equals("")) {
                        ToastUtils.showLongToast(this,responseObj.getMessage());
                    } else {
                        ToastUtils.showLongToast(this,"登录失败！");
                    }
                    dismissLoadingDialog();
                }
            }

        } catch (JSONException e) {
            // Covers bodies that fail to parse and a success reply without a data object; both
            // show the generic failure toast.
            e.printStackTrace();
            dismissLoadingDialog();
            ToastUtils.showLongToast(this,"登录失败！");
        }
    }

    @Override
    protected void onHttpErrorResponse(int requestCode, String error) {

    }

    @OnClick({R.id.iv_back, R.id.tvCode, R.id.btnLogin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvCode:
                // Acts as the resend lock: while the countdown shows a label such as "42秒", the
                // text differs from the idle label and the tap is ignored. Any other change to
                // this label's text would also block requests.
                if (!tvCode.getText().toString().equals("获取验证码")) {
                    return;
                }
                // The phone number must be non-blank and pass RegexUtils.isMobileSimple before a
                // code is requested; the login branch repeats the same checks.
                if (android.text.TextUtils.isEmpty(etUserId.getText().toString().trim())) {
                    ToastUtils.showLongToast(this,"手机号码不能为空");
                    return;
                } else if (!RegexUtils.isMobileSimple(etUserId.getText().toString().trim())) {
                    ToastUtils.showLongToast(this,"手机号码输入错误");
                    return;
                }
                // Sent as a JSON body holding only the trimmed "phone" value.
                Map map = new HashMap();
                map.put("phone", etUserId.getText().toString().trim());

                HttpClient.request(Api.getApiService().getLoginCode(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(map))), new MyCallBack<Object>(this) {
                    @Override
                    public void onSuccess(Object data) {
                        ToastUtils.showLongToast(PhoneLogInActivity.this,"获取验证码成功");
                        // 执行倒计时;先取消连点时上一次回复开始的倒计时
                        if (job != null) {
                            job.cancel(new CancellationException());
                        }
                        // Counts down from 60 in GlobalScope. Each tick writes the remaining value
                        // as "N秒" and sets the grey background, and a tick of 0 restores the idle
                        // label. The completion callback restores both the label and the yellow
                        // background.
                        job = KtxFlowUtils.Companion.countDownCoroutines(60, new Function1<Integer, Unit>() {
                            @Override
                            public Unit invoke(Integer i) {
                                // A tick of 0 restores only the label; the yellow background comes
                                // back in the completion callback below.
                                if (i == 0) {
                                    tvCode.setText("获取验证码"); // 结束
                                } else {
                                    tvCode.setText(i + "秒"); // 更新UI
                                    tvCode.setBackground(ContextCompat.getDrawable(PhoneLogInActivity.this, R.drawable.bg_log_rounded_dddddd_16));
                                }
                                return null;
                            }
                        }, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                // 执行完
                                tvCode.setText("获取验证码");
                                tvCode.setBackground(ContextCompat.getDrawable(PhoneLogInActivity.this, R.drawable.bg_log_rounded_yellow_30));
                                return null;
                            }
                        }, GlobalScope.INSTANCE);

                    }

                    @Override
                    public void onFail(String code, String message) {
                        // On failure only MyCallBack's default handling runs. No countdown starts,
                        // so the label stays idle and another request is allowed.
                        super.onFail(code, message);
                    }
                });
                break;
            case R.id.btnLogin:
                // Checks run in order: agreement box, phone present, phone format, code present.
                // The first one that fails shows a toast and returns.
                if (!mProtocolChecked) {
                    ToastUtils.showLongToast(this,"请勾选并同意《危司机用户服务协议》《危司机隐私政策》");
                    return;
                }
                if (android.text.TextUtils.isEmpty(etUserId.getText().toString().trim())) {
                    ToastUtils.showLongToast(this,"手机号码不能为空");
                    return;
                } else if (!RegexUtils.isMobileSimple(etUserId.getText().toString().trim())) {
                    ToastUtils.showLongToast(this,"手机号码输入错误");
                    return;
                } else if (android.text.TextUtils.isEmpty(etCode.getText().toString().trim())) {
                    ToastUtils.showLongToast(this,"验证码不能为空");
                    return;
                }
                // Shown before sending; onHttpResponse dismisses it when a reply arrives.
                showLoadingDialog();
                HashMap<String, String> param = new HashMap<>();
                param.put("phone", etUserId.getText().toString().trim());
                param.put("dx_code", etCode.getText().toString().trim());
                // Adds app-type and version headers, which the WeChat login in LogInActivity does
                // not send.
                HashMap<String, String> header = new HashMap<>();
                header.put("app-type", "Android");
                header.put("version", VersionUtils.getVersion(BaseApplication.getAppContext()));
                sendHttpRequest(IHttpRequest.RequestMethod.POST_METHOD, RemoteAPI.REQUEST_LOGIN, header, param, RemoteAPICmd.REQUEST_LOGIN);

                break;
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // 页面销毁可以直接cancel掉倒计时协程
        if (job != null) {
            // The countdown runs in GlobalScope, so without this cancel it would keep running its
            // callbacks on tvCode after the activity is destroyed.
            job.cancel(new CancellationException());
        }
    }

}
