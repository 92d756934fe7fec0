/*
 * Drives the employee onboarding screen end to end under Robolectric against the stub HTTP server.
 * Each test logs in a seeded phone number and opens the onboarding activity from the main screen's
 * entry button. It then works the list rows, the guide overlay, the signature page or the submit
 * button, and finally reads the stub server's in-memory database to check what was stored. The
 * helpers share one order of use: logIn stores a token in AuthController, openEntry waits for both
 * files and guide status to load, layoutRows gives the list real bounds so rows exist, and click
 * idles the main looper so posted UI work runs. The submit button's fill colour serves as the sign
 * that every requirement is met.
 */
package com.example.dangerouscargodriver.entry

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import com.angcyo.dsladapter.className
import com.angcyo.dsladapter.findItemByTag
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.TestServer
import com.example.dangerouscargodriver.base.utils.MMKVUtils
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.eventViewModel
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.entry.EmployeeEntryActivity
import com.example.dangerouscargodriver.ui.activity.entry.SignatureActivity
import com.example.dangerouscargodriver.ui.activity.entry.item.LetterOfCommitmentItem
import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.Json
import java.util.concurrent.TimeUnit

/**
 * The h2000dp qualifier gives every activity a tall screen, so the windows used here have room for
 * their content.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class EmployeeEntryTest {
    /**
     * The same server instance the app talks to; staff() reads its db directly to verify what
     * submissions wrote.
     */
    private val server = TestServer.server
    /**
     * Submit button fill colours: grey while anything is missing, yellow once the form is ready,
     * as the first test shows after each answer.
     */
    private val yellow = 0xFFFFA700.toInt()
    private val grey = 0xFFF3F3F3.toInt()

    /**
     * Posts to the stub server on the port in the stub.port property (8088 if unset) and parses
     * the JSON reply into a Map with Gson; use closes the response, and a reply with no body fails
     * on body!!.
     */
    private fun post(path: String, body: RequestBody): Map<*, *> {
        val url = "http://127.0.0.1:${System.getProperty("stub.port", "8088")}/$path"
        return OkHttpClient().newCall(Request.Builder().url(url).post(body).build()).execute()
            .use { Gson().fromJson(it.body!!.string(), Map::class.java) }
    }

    /** 短信验证码登录,token 交给 AuthController */
    private fun logIn(phone: String) {
        // The code must be requested first so the server has one on record for lastCode to return;
        // without it the !! on the next line throws.
        post("login/sendCode", """{"phone":"$phone"}""".toRequestBody("application/json".toMediaType()))
        val login = FormBody.Builder().add("phone", phone).add("dx_code", server.lastCode(phone)!!).build()
        // The token sits at data.token in the login reply; a failed login has no such map and the
        // casts throw, stopping the test early.
        AuthController.Instance().setToken((post("login/login", login)["data"] as Map<*, *>)["token"] as String)
    }

    /**
     * Maps a phone number to the user_id in the server's user table, then picks that user's
     * onboarding staff record.
     */
    private fun staff(phone: String): Json {
        val id = server.users().first { it["phone"] == phone }["user_id"]
        // The ids are compared as strings so a numeric id matches whatever boxed number type each
        // table holds it as.
        @Suppress("UNCHECKED_CAST")
        return ((server.db["onboarding"] as Json)["staff"] as List<Json>).first { "${it["user_id"]}" == "$id" }
    }

    /** 首页点 员工入职,等文件与引导状态都到达 */
    private fun openEntry(): EmployeeEntryActivity {
        // Clicks the main screen button whose text is the onboarding label; first throws if no
        // entry carries that text.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.vb.llEntries.children.first { (it as Button).text == "员工入职" }.performClick()
        // The intent the main activity started is handed to the new activity, so it sees the same
        // extras a real launch would.
        val entry = Robolectric.buildActivity(EmployeeEntryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Waits until both the file list and the guide status have arrived; the looper is then
        // idled so their observers build the rows and guide.
        TestServer.waitUntil {
            entry.mViewModel.mOnBoardingFilesLiveData.value != null && entry.mViewModel.mPromptPageStatusModelLiveData.value != null
        }
        ShadowLooper.idleMainLooper()
        return entry
    }

    /**
     * Robolectric gives the list no real size, so it is measured and laid out at 1000 by height px
     * by hand; only rows that fit get views. The default 3000 fits every row, while 300 forces
     * scrolling.
     */
    private fun EmployeeEntryActivity.layoutRows(height: Int = 3000) = vb.rvDsl.apply {
        measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        layout(0, 0, 1000, height)
    }

    /**
     * Collects texts depth-first; Buttons are TextViews and count, and views that are neither text
     * nor groups add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> v.children.flatMap { texts(it) }.toList()
        else -> emptyList()
    }

    /**
     * Reads the fill colour of the submit button's GradientDrawable; the cast throws if the
     * background is another drawable type.
     */
    private fun EmployeeEntryActivity.buttonColor() = (vb.tvSubmit.background as GradientDrawable).color!!.defaultColor
    /**
     * Looks up the commitment letter item by the tag built from its class name.
     */
    private fun EmployeeEntryActivity.letter() =
        adapter.findItemByTag(LetterOfCommitmentItem::class.java.className()) as LetterOfCommitmentItem
    /**
     * Searches the whole window, so views added over the content, such as the guide overlay, are
     * found; returns null when absent.
     */
    private fun EmployeeEntryActivity.decor(id: Int): View? = window.decorView.findViewById(id)
    /**
     * Idling after the click runs the listeners' posted work before the test asserts.
     */
    private fun click(v: View?) {
        v!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun entry_answerAllAndSubmit_serverRecordsAndScreenFinishes() {
        logIn("13800138000") // 需签署的文件都已签署
        val entry = openEntry()
        assertNull(entry.decor(R.id.iv_guide)) // 引导已看过
        val rows = entry.layoutRows()
        // Both signed file rows and the quiz question with its correct option text must appear
        // among the laid-out rows.
        assertTrue(texts(rows).containsAll(listOf("员工入职协议", "已签署", "员工手册", "1. 运输危险货物的车辆应悬挂什么?", "危险货物标志灯和标志牌")))
        assertEquals("提交", entry.vb.tvSubmit.text)

        eventViewModel.signatureUrlEvent.value = "upload/sign/1.png" // 签名页交回签名
        ShadowLooper.idleMainLooper()
        assertEquals("upload/sign/1.png", entry.letter().signatureUrl)
        // Each question row holds one RadioGroup; rows without one are skipped, leaving one group
        // per question.
        val groups = rows.children.mapNotNull { it.findViewById<RadioGroup>(R.id.rg_options) }.toList()
        assertEquals(2, groups.size)
        // Answering one of two questions leaves the button grey, and only the second answer turns
        // it yellow.
        click(groups[0].getChildAt(0))
        assertEquals(grey, entry.buttonColor())
        click(groups[1].getChildAt(1))
        assertEquals(yellow, entry.buttonColor())

        // Submitting posts to the server, and the screen finishes only after the call succeeds, so
        // the test waits for isFinishing.
        click(entry.vb.tvSubmit)
        TestServer.waitUntil { entry.isFinishing }
        val staff = staff("13800138000")
        assertEquals(1L, "${staff["onboarding_status"]}".toLong())
        assertEquals("upload/sign/1.png", staff["signature_url"])
        // Answers are stored as question id to chosen option id; values go through strings to
        // compare as Long whatever number type the JSON gave.
        assertEquals(mapOf("1" to 11L, "2" to 22L), (staff["answers"] as Map<*, *>).mapValues { "${it.value}".toLong() })
        // A successful submit posts an empty string to refreshWorkFragment.
        assertEquals("", eventViewModel.refreshWorkFragment.value)
    }

    @Test
    fun reEntry_usesFirstFileOrLocalSignature_confirmResets() {
        logIn("13700137000") // 已入职
        var entry = openEntry()
        assertEquals("重新入职", entry.vb.tvSubmit.text)
        // For an onboarded user with no local signature, the view model takes the onboarding file
        // path as signatureUrl, and the button is yellow at once.
        assertEquals("upload/onboarding/entry_agreement.pdf", entry.mViewModel.signatureUrl)
        assertEquals(yellow, entry.buttonColor())
        entry.finish()

        // 本地存的签名优先于服务端的
        MMKVUtils.signatureFile = "/data/sign_local.png"
        // A fresh activity is built so the local signature path is read at startup.
        entry = openEntry()
        entry.layoutRows()
        assertEquals("/data/sign_local.png", entry.mViewModel.signatureUrl)
        assertEquals("/data/sign_local.png", entry.letter().signatureUrl)

        // On re-entry the button does not submit directly but asks for confirmation in a popup.
        click(entry.vb.tvSubmit)
        val popup = shadowOf(entry.application).latestPopupWindow
        // The second text in the popup is the question; tv_right confirms it.
        assertEquals("确认清除原有签名和已签署文件？", texts(popup.contentView)[1])
        click(popup.contentView.findViewById(R.id.tv_right))
        TestServer.waitUntil { entry.isFinishing }
        val staff = staff("13700137000")
        // Confirming resets status to 0, empties the signature and signed files, clears the local
        // signature and appends a reset record.
        assertEquals(0L, "${staff["onboarding_status"]}".toLong())
        assertEquals("", staff["signature_url"])
        assertTrue((staff["signed_files"] as List<*>).isEmpty())
        assertNull(MMKVUtils.signatureFile)
        assertEquals("reset", ((staff["records"] as List<*>).last() as Map<*, *>)["type"])
    }

    @Test
    fun guide_shownForStatusZero_pagesSwitch_understandSavesIt() {
        logIn("13600009001")
        var entry = openEntry()
        // A user whose prompt status is 0 sees the guide overlay as soon as the screen opens.
        assertTrue(entry.decor(R.id.iv_guide)!!.isShown)
        // Next switches to page two, where the understand button appears; back restores page one
        // and its next button.
        click(entry.decor(R.id.tv_next))
        assertEquals(View.VISIBLE, entry.decor(R.id.ll_guide_2)!!.visibility)
        assertEquals(View.GONE, entry.decor(R.id.ll_guide_1)!!.visibility)
        assertEquals(View.VISIBLE, entry.decor(R.id.tv_understand)!!.visibility)
        click(entry.decor(R.id.tv_back))
        assertEquals(View.VISIBLE, entry.decor(R.id.ll_guide_1)!!.visibility)
        assertEquals(View.VISIBLE, entry.decor(R.id.tv_next)!!.visibility)
        click(entry.decor(R.id.tv_next))
        // Understand writes prompt_status 1 to the server, so the test waits on the server record
        // rather than on the view.
        click(entry.decor(R.id.tv_understand))
        TestServer.waitUntil { "${staff("13600009001")["prompt_status"]}" == "1" }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // 关闭动画
        assertNull(entry.decor(R.id.iv_guide))
        entry.finish()

        // Reopening reads status 1 from the server, so no guide is added.
        entry = openEntry()
        assertNull(entry.decor(R.id.iv_guide))
    }

    @Test
    fun newUser_unsignedFileBlocksSubmit_closeGuideStoredLocally() {
        logIn("13600009002")
        val entry = openEntry()
        // Closing with the cross only sets the employee_entry_guide flag in the mmkv preferences;
        // the server status stays 0.
        click(entry.decor(R.id.iv_close))
        val prefs = BaseApplication.getAppContext().getSharedPreferences("mmkv", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("employee_entry_guide", false))
        assertEquals("0", "${staff("13600009002")["prompt_status"]}") // 只存在本地

        // A 300 px list shows only the first rows; after scrolling to the last item a second
        // layout is needed for the scroll to take effect.
        val rows = entry.layoutRows(300)
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        entry.layoutRows(300)
        val manager = rows.layoutManager as LinearLayoutManager
        assertTrue(manager.findFirstVisibleItemPosition() > 0)
        // With a file still unsigned, submit shows the hint in the window and scrolls back to
        // position 0, which the next layout makes visible.
        click(entry.vb.tvSubmit)
        assertTrue(texts(entry.window.decorView).contains("请阅读协议并完成签名"))
        entry.layoutRows(300)
        assertEquals(0, manager.findFirstVisibleItemPosition())
        // Nothing is submitted: the screen stays open and the server has no records for this user.
        assertFalse(entry.isFinishing)
        assertTrue((staff("13600009002")["records"] as List<*>).isEmpty())
    }

    /** 手指从 (20,20) 划到 (200,120) */
    private fun draw(v: View) = listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 200f)
        .forEach { (action, x) -> v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, x * 0.6f, 0)) }

    @Test
    fun newUser_signsFilesAndLetter_answersAndSubmits() {
        logIn("13600009003")
        val entry = openEntry()
        click(entry.decor(R.id.iv_close))
        // Each pass signs the first row still marked as waiting and waits until the server-backed
        // list counts n signed files.
        for (n in 1..2) {
            click(entry.layoutRows().children.first { texts(it).contains("待签署") })
            TestServer.waitUntil { entry.mViewModel.mOnBoardingFilesLiveData.value!!.file_list!!.count { it.staff_is_sign == 1 } == n }
        }
        var rows = entry.layoutRows()
        assertEquals(2, texts(rows).count { it == "已签署" })
        // The server records the signed file ids in signing order.
        assertEquals(listOf("1", "2"), (staff("13600009003")["signed_files"] as List<*>).map { "$it" })

        // Tapping the unsigned letter row starts SignatureActivity, built here from the started
        // intent.
        click(rows.children.first { texts(it).contains("未签名") })
        val sign = Robolectric.buildActivity(SignatureActivity::class.java, shadowOf(entry).nextStartedActivity).setup().get()
        assertEquals("签名", sign.vb.title.headTitle.text)
        // Drawing then clearing leaves no strokes, so confirm shows the please-sign toast and the
        // page stays open.
        draw(sign.vb.signView)
        click(sign.vb.tvClear)
        click(sign.vb.tvConfirm)
        assertEquals("请签名", ShadowToast.getTextOfLatestToast())
        assertFalse(sign.isFinishing)
        // A real stroke lets confirm save the image under filesDir, store its path in MMKV and
        // hand it back to the letter item.
        draw(sign.vb.signView)
        click(sign.vb.tvConfirm)
        assertTrue(sign.isFinishing)
        val path = MMKVUtils.signatureFile!!
        assertTrue(path.startsWith(sign.filesDir.path))
        assertTrue(java.io.File(path).length() > 0)
        assertEquals(path, entry.letter().signatureUrl)
        rows = entry.layoutRows()
        // After relayout the letter row shows the signature image and hides the sign hint.
        assertTrue(entry.decor(R.id.iv_signature)!!.isShown)
        assertFalse(entry.decor(R.id.tv_sign_hint)!!.isShown)

        val groups = rows.children.mapNotNull { it.findViewById<RadioGroup>(R.id.rg_options) }.toList()
        click(groups[0].getChildAt(0))
        click(groups[1].getChildAt(1))
        assertEquals(yellow, entry.buttonColor())
        click(entry.vb.tvSubmit)
        TestServer.waitUntil { entry.isFinishing }
        // The submitted signature_url is the local file path from the signature page.
        assertEquals(path, staff("13600009003")["signature_url"])
    }
}
