/*
 * Tests login flows: phone and code login, WeChat login fed by a sticky EventBus event, agreement
 * links, and the protocol check box shared by both login screens. Activities built through open
 * are recorded and finished after each test, and sticky events are removed then, so one test's
 * screens and events do not reach the next. Phone login checks use toasts and the stub server's
 * last issued code.
 */
package com.example.dangerouscargodriver.login

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.EditText
import android.widget.TextView
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.TestServer
import com.example.dangerouscargodriver.appViewModel
import com.example.dangerouscargodriver.bean.WXEventBean
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.log_in.BindingPhoneActivity
import com.example.dangerouscargodriver.ui.activity.log_in.LogInActivity
import com.example.dangerouscargodriver.ui.activity.log_in.PhoneLogInActivity
import com.example.dangerouscargodriver.ui.activity.log_in.ShowHtmlActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val server = TestServer.server
    /**
     * Every activity built by open, so tearDown can finish them all.
     */
    private val opened = mutableListOf<Activity>()

    @After
    fun tearDown() {
        opened.forEach { it.finish() }
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * Builds and sets up the activity, optionally with an intent, and records it for tearDown.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { opened += it }

    /** 从启动页进入手机号登录 */
    private fun openPhoneLogIn(): PhoneLogInActivity {
        // Taps the phone option on the start page and builds the phone login activity from the
        // intent it started.
        val logIn = open(LogInActivity::class.java)
        logIn.findViewById<android.view.View>(R.id.linPhone).performClick()
        val next = shadowOf(logIn).nextStartedActivity
        return open(PhoneLogInActivity::class.java, next)
    }

    /** 协议文字里的第 n 个可点击处:0 为选框,1 为服务协议,2 为隐私政策 */
    private fun clickSpan(activity: Activity, n: Int) {
        // Spans are sorted by start position so n follows their order in the text.
        val tv = activity.findViewById<TextView>(R.id.tv_protocol)
        val text = tv.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }[n].onClick(tv)
        ShadowLooper.idleMainLooper()
    }

    private fun PhoneLogInActivity.fill(phone: String, code: String) {
        findViewById<EditText>(R.id.etUserId).setText(phone)
        findViewById<EditText>(R.id.etCode).setText(code)
    }

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<android.view.View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Requests a code with an empty code field, waits for the success toast, then returns the code
     * the server issued.
     */
    private fun requestCode(activity: PhoneLogInActivity, phone: String): String {
        activity.fill(phone, "")
        click(activity, R.id.tvCode)
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == "获取验证码成功" }
        return server.lastCode(phone)!!
    }

    @Test
    fun phoneLogIn_codeCountdownThenMainWithTokenAndUser() {
        val activity = openPhoneLogIn()
        // The protocol box must be ticked before a code can be requested.
        clickSpan(activity, 0)
        val code = requestCode(activity, "13800138000")
        // The countdown label appears right after the request succeeds.
        assertEquals("60秒", activity.findViewById<TextView>(R.id.tvCode).text.toString())
        activity.fill("13800138000", code)
        click(activity, R.id.btnLogin)
        // Waits until the main screen is started, then checks the stored token and the loaded user
        // info.
        TestServer.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(!AuthController.Instance().getToken().isNullOrEmpty())
        TestServer.waitUntil { appViewModel.mUserInfo.value?.phone == "13800138000" }
        assertEquals(1, appViewModel.mUserInfo.value!!.roleInfo!!.company!!.isSettled)
    }

    @Test
    fun weChatLogIn_boundGoesHome_unknownGoesToBinding() {
        // Posted sticky before the activity opens, so EventBus delivers it when the activity
        // registers.
        EventBus.getDefault().postSticky(WXEventBean("wx_bound_code"))
        val bound = open(LogInActivity::class.java)
        TestServer.waitUntil { shadowOf(bound).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(bound).nextStartedActivity.component!!.className)
        // Finished and cleared by hand so the next screen starts with an empty tracking list.
        bound.finish()
        opened.clear()

        EventBus.getDefault().postSticky(WXEventBean("wx_unknown_code"))
        val unknown = open(LogInActivity::class.java)
        TestServer.waitUntil { shadowOf(unknown).peekNextStartedActivity() != null }
        val next = shadowOf(unknown).nextStartedActivity
        assertEquals(BindingPhoneActivity::class.java.name, next.component!!.className)
        // The binding page receives a bind_sign the server has recorded.
        assertTrue(server.bindSigns.containsKey(next.getStringExtra("bind_sign")))
    }

    @Test
    fun agreementTitles_openShowHtmlWithType() {
        val logIn = open(LogInActivity::class.java)
        // The service agreement span opens ShowHtmlActivity with type 2; the privacy span gives
        // type 1 and the privacy title.
        clickSpan(logIn, 1)
        assertEquals("2", shadowOf(logIn).nextStartedActivity.getStringExtra("type"))
        val phone = openPhoneLogIn()
        clickSpan(phone, 2)
        val next = shadowOf(phone).nextStartedActivity
        assertEquals("1", next.getStringExtra("type"))
        val html = open(ShowHtmlActivity::class.java, next)
        assertEquals("隐私政策", html.findViewById<TextView>(R.id.head_title).text.toString())
    }

    @Test
    fun protocolBox_requiredOnBothScreens_andSharedBetweenThem() {
        val logIn = open(LogInActivity::class.java)
        // Both WeChat login and phone login are refused with the same toast while the box is
        // unticked.
        click(logIn, R.id.linWeixin)
        assertEquals("请勾选并同意《危司机用户服务协议》《危司机隐私政策》", ShadowToast.getTextOfLatestToast())
        val phone = openPhoneLogIn()
        phone.fill("13800138000", "123456")
        click(phone, R.id.btnLogin)
        assertEquals("请勾选并同意《危司机用户服务协议》《危司机隐私政策》", ShadowToast.getTextOfLatestToast())
        // 在手机号页勾选,微信页随之勾选:不再提示协议,而是提示未安装微信
        clickSpan(phone, 0)
        click(logIn, R.id.linWeixin)
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun phoneLogIn_inputChecksAndServerFailures() {
        val activity = openPhoneLogIn()
        clickSpan(activity, 0)
        // Each bad phone gives the same message from both the login and code buttons.
        val cases = listOf("" to "手机号码不能为空", "1380013" to "手机号码输入错误")
        for ((phone, message) in cases) {
            activity.fill(phone, "123456")
            click(activity, R.id.btnLogin)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            click(activity, R.id.tvCode)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        // A valid phone with an empty code fails before any request.
        activity.fill("13800138000", "")
        click(activity, R.id.btnLogin)
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast())

        // 错误的验证码:显示服务端的消息,停留在本页
        val code = requestCode(activity, "13800138000")
        // Picks a code sure to differ from the issued one.
        activity.fill("13800138000", if (code == "000000") "111111" else "000000")
        click(activity, R.id.btnLogin)
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertNull(shadowOf(activity).nextStartedActivity)

        // 已注销的账号:10005
        activity.findViewById<TextView>(R.id.tvCode).text = "获取验证码"
        // This seeded number logs in to the cancelled-account message and no screen opens.
        val cancelled = requestCode(activity, "13900000000")
        activity.fill("13900000000", cancelled)
        click(activity, R.id.btnLogin)
        TestServer.waitUntil { ShadowToast.getTextOfLatestToast() == "您的账号已注销" }
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
