/*
 * Runs a chat screen that loads message history page by page from `api`, sends typed text, and
 * sends voice clips recorded while the user holds a button. `init` builds the permission helper,
 * then the view and adapter over `chatList`, then starts the first load, then attaches the
 * listeners. `chatList` is shared by history loading and both send paths. `page` tracks how many
 * history pages have been asked for. `recording` and `cancel` carry the state of a hold-to-record
 * gesture from the touch handler to `stopRecord`.
 */
package com.ixsarix.android.elec.client.fragment

import android.Manifest
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.activity.MainActivity
import com.ixsarix.android.elec.client.adapter.ChartAdapter
import com.ixsarix.android.elec.client.base.BaseTabFragment
import com.ixsarix.android.elec.client.bean.BaseResult
import com.ixsarix.android.elec.client.bean.Chat
import com.ixsarix.android.elec.client.bean.ResultTableList
import com.ixsarix.android.elec.client.common.AudioManager
import com.ixsarix.android.elec.client.utils.KeyBoardUtils
import com.ixsarix.android.elec.client.utils.RxUtil
import com.ixsarix.android.elec.client.widget.XListView
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.fragment_chat.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class ChatFragment:BaseTabFragment() {
    lateinit var adapter:ChartAdapter
    override fun getLayout(): Int {
        return R.layout.fragment_chat
    }
    lateinit var rxPermission: RxPermissions
    /**
     * Starts at 1, goes up by one on each pull-down and goes back down when a load fails, so the
     * next pull asks for the same page again.
     */
    var page=1
    /**
     * The adapter must exist before `loadData`'s callback calls `notifyDataSetChanged`, which is
     * why `initView` runs first.
     */
    override fun init() {
        rxPermission=RxPermissions(activity)
        initView()
        loadData()
        initListeners()
    }

    val audioManager=AudioManager()
    private fun initView() {
        toolBar.findViewById<TextView>(R.id.tv_title).text="互动中心"
        adapter= ChartAdapter(chatList,activity)
        listView.setAdapter(adapter)
        listView.setTopLoadMore()
        switchText()
    }

    /**
     * Starts false and is flipped once by `initView`, so the screen opens in text mode.
     */
    var isText=false;

    private fun switchText() {
        isText=!isText;
        // The button shows the icon of the other mode: the voice icon while typing, the keyboard
        // icon while recording.
        btn_switch.setBackgroundResource(if(isText) R.drawable.chatting_setmode_voice_btn else R.drawable.chatting_setmode_keyboard_btn )

        btn_record.visibility=if(isText) View.GONE else View.VISIBLE
        et_content.visibility=if(isText) View.VISIBLE else View.GONE
        btn_send.visibility=if(isText) View.VISIBLE else View.GONE
    }

    private fun initListeners() {
        et_content.setOnClickListener {
            hideBottomNavBar()
        }
        et_content.setOnFocusChangeListener { view, hasFocus ->
            if(hasFocus){
                hideBottomNavBar()
            }
        }
        btn_switch.setOnClickListener {
            switchText()
        }
        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Send is enabled only for non-empty text: typing "a" enables it, and deleting
                // that "a" disables it again.
                var isEmpty=TextUtils.isEmpty(et_content.text.toString())
                btn_send.isEnabled=!isEmpty
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        btn_record.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                processTouchEvent(v,event)
                // Returning true consumes the gesture, so the MOVE and UP events of the same press
                // keep reaching `processTouchEvent`.
                return true;
            }
        })
        btn_send.setOnClickListener {
            submitText()
        }
        listView.setXListViewListener(object : XListView.IXListViewListener {
            override fun onLoadMore() {
            }

            // Pull-down at the top of the list fetches the next, older page.
            override fun onRefresh() {
                page++
                loadData()
            }
        })
    }

    private fun submitText() {
        var chat=Chat()
        chat.infoType=1
        chat.msgType=1
        chat.businessType=1
        chat.infoContent=et_content.text.toString()
        // Passes 0 as the third argument, where `submitFile` passes the recording length in
        // seconds.
        val call = api.submitChatText(chat.infoType!!, chat.businessType!!, 0,chat.infoContent)
        // The message is added to the list only after the server answers, and it takes its date
        // from the response.
        RxUtil.subscribe<BaseResult>(call,activity){
            chat.createDate=it.results?.date
            chatList.add(chat)
            adapter.notifyDataSetChanged()

            clearEditText()
            listView.setSelection(listView.bottom)
        }
    }
    private fun clearEditText(){
        et_content.text.clear()
        KeyBoardUtils.closeKeybord(et_content,activity)
    }
    private fun submitFile() {
        var file= File(audioManager.currentFilePath)
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("qtval1", file.getName(), requestFile)
        // Whole seconds, truncated: a 2.9 s recording gives 2.
        var sec=((System.currentTimeMillis()-audioManager.recordStartTime)/1000).toInt()
        var chat=Chat()
        chat.infoType=2
        chat.msgType=1
        chat.businessType=1
        chat.infoContent=et_content.text.toString()
        chat.recoTime=sec.toString()
        chat.infoContent=file.absolutePath
        val call = api.submitChatFile(chat.infoType!!, chat.businessType!!, chat.recoTime!!.toInt(),body)
        RxUtil.subscribe<BaseResult>(call,activity){
            chat.createDate=it.results?.date
            chatList.add(chat)
            adapter.notifyDataSetChanged()
            listView.setSelection(listView.bottom)
            clearEditText()
        }
    }

    /**
     * `recording` is set only by `startRecord`, which runs only after the permission is granted;
     * `cancel` is set only on MOVE events.
     */
    private var recording=false
    private var cancel = false

    // Sliding the finger above the record button marks the recording as cancelled
    private fun processTouchEvent(v: View, event: MotionEvent) {
        // `event.y` is measured from the button's top edge, so only a finger slid above the button
        // counts as outside it.
        val isInBtn=(event.y)>0
        if(event.action==MotionEvent.ACTION_DOWN) {
            if (isInBtn) {
                v_record.visibility=View.VISIBLE
                checkAndRecord()
            }
        }else if(event.action==MotionEvent.ACTION_MOVE){
            val txt=if(isInBtn) "手指上滑,取消录制" else "松开手指,取消录制"
            cancel = !isInBtn
            val inButtonVisibility = if (isInBtn) View.VISIBLE else View.GONE
            val cancelVisibility = if (!isInBtn) View.VISIBLE else View.GONE
            iv_v0.visibility=inButtonVisibility
            iv_v1.visibility=inButtonVisibility
            iv_cancel.visibility=cancelVisibility
            tv_record.text=txt
            tv_record.setBackgroundColor(if(!isInBtn) Color.RED else 0)
        }else if(event.action==MotionEvent.ACTION_UP){
            // The overlay is hidden on release whether or not anything was recorded.
            v_record.visibility=View.GONE
            stopRecord()
        }

    }

    private fun stopRecord() {
        if(recording) {
            if(cancel){
                audioManager.cancel()
            }else{
                // Clips shorter than 1000 ms are thrown away: at 800 ms the toast is shown and the
                // recording is cancelled instead of sent.
                if((System.currentTimeMillis() - audioManager.recordStartTime)<1000){
                    showToast("时间太短，请重新录制")
                    audioManager.cancel()
                }else{
                    // `release` is called before `submitFile` reads the file at `currentFilePath`.
                    audioManager.release()
                    submitFile()
                }
            }
        }

    }


    private fun checkAndRecord() {
        // Recording starts inside the permission callback, and only when the user granted it.
        rxPermission.request(Manifest.permission.RECORD_AUDIO).subscribe { granted ->
            if (granted) {
                startRecord()
            }
        }
    }

    private fun startRecord() {
        recording = true
        audioManager.setVoiceChangedListener {
            // Scales the voice level by 7 to pick an image: a level of 0.5 gives index 3, which is
            // `v4`; negative indexes are skipped.
            val index=(7*it).toInt()
            if (index >= 0) {
                val resId = voiceImages[(7 * it).toInt()]
                iv_v1.setImageResource(resId)
            }
        }
        audioManager.prepareAudio()

    }

    private val voiceImages = intArrayOf(
        R.drawable.v1, R.drawable.v2, R.drawable.v3, R.drawable.v4,
        R.drawable.v5, R.drawable.v6, R.drawable.v7
    )


    private fun hideBottomNavBar() {
        // The cast requires the host activity to be `MainActivity`, which owns the bottom
        // navigation bar.
        var mainActivity=activity as MainActivity;
        mainActivity.findViewById<BottomNavigationBar>(R.id.bottom_nav_bar).visibility=View.GONE
    }
    val chatList=ArrayList<Chat>()
    private fun loadData() {
        // Requests 10 messages per page.
        val flowable = api.getChatList(page,10)
        RxUtil.subscribe<ResultTableList<Chat>>(flowable){ t, isSuccess ->
            if(isSuccess) {
                // The UI work is skipped when the synthetic lookup of `listView` yields null.
                if (listView != null) {
                    listView.stopRefresh(true)
                    // The page is inserted at index 0, so older messages appear above the ones
                    // already shown.
                    chatList.addAll(0, t!!.table1!!)
                    adapter.notifyDataSetChanged()
                    // Only the first page scrolls to the newest message; later pages leave the
                    // scroll position where the user pulled.
                    if (page == 1){
                        listView.setSelection(listView.bottom)
                    }
                }
            } else {
                listView?.stopRefresh(false)
                // The page that failed is asked for again by the next pull-down.
                page--
            }
        }
    }
}
