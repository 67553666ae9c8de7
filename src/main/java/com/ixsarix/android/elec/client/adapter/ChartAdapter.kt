/*
 * Renders chat messages as rows with a left and a right side, each showing either text or a voice
 * bubble, and plays voice messages on tap through one shared MediaPlayer. bindData picks the side
 * from msgType and the kind from infoType, then draws each row from the item's loading and playing
 * flags. A tap goes through play, which clears the previous item with resetOldItem. It then plays
 * a local file or a cached download through playFile, or downloads remote audio with RxDownload
 * first. prepareAsync hands off to the prepared listener, which starts playback, and the
 * completion listener clears the flag again. Every flag change is followed by notifyDataSetChanged
 * so rows redraw their animation and loading state.
 */
package com.ixsarix.android.elec.client.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.bean.Chat
import com.ixsarix.android.elec.client.utils.FileUtil
import com.ixsarix.android.elec.client.utils.SizeUtil
import com.ixsarix.android.elec.client.widget.LoadView2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.item_chart.view.*

import zlc.season.rxdownload2.RxDownload
import zlc.season.rxdownload2.entity.DownloadStatus

class ChartAdapter(data: MutableList<Chat>?, mContext: Context?) : CommonAdapter<Chat>(data, mContext) {

    /**
     * Set once in init; play and resetOldItem use it to look up cached files, start downloads and
     * cancel them.
     */
    lateinit var rxDownload: RxDownload
    /**
     * A single player serves every row, so only currentItem can be playing at a time.
     */
    var mPlayer: android.media.MediaPlayer = getMediaPlayer()
    var disposable: Disposable? = null
    /**
     * The voice item started most recently; resetOldItem clears its flags before another item
     * takes over.
     */
    var currentItem: Chat? = null
    /**
     * Cap on a voice bubble's width in pixels, equal to 180dp on this device; bindData scales
     * bubbles against it.
     */
    var maxWidth: Int = 0

    init {
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
        // Rewinds the track and clears the flag, so the next bind resets that row's animation to
        // its first frame.
        mPlayer.setOnCompletionListener({
            mPlayer.seekTo(0)
            currentItem?.playing = false
            notifyDataSetChanged()
        })
        // playFile only queues preparation; playback actually begins here once the source is
        // prepared.
        mPlayer.setOnPreparedListener(android.media.MediaPlayer.OnPreparedListener {
            mPlayer.start()
        })
        // Downloads are saved under the app root's media folder, with at most 3 threads, 3 retries
        // and 5 downloads at once.
        rxDownload = RxDownload.getInstance(mContext)
                .defaultSavePath(FileUtil.getAppRootPath() + "media/")
                .maxThread(3)
                .maxRetryCount(3)
                .maxDownloadNumber(5)
        maxWidth = SizeUtil.dip2px(mContext, 180f)
    }

    /**
     * On API 19 and above, builds a SubtitleController by reflection and gives it a Handler on the
     * calling thread's looper. It then attaches the controller through the player's
     * setSubtitleAnchor method. Any exception along the way is swallowed, and the plain player is
     * returned.
     */
    private fun getMediaPlayer(): android.media.MediaPlayer {
        var mediaPlayer = android.media.MediaPlayer()
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                val cMediaTimeProvider = Class.forName("android.media.MediaTimeProvider")
                val cSubtitleController = Class.forName("android.media.SubtitleController")
                val iSubtitleControllerAnchor = Class.forName("android.media.SubtitleController\$Anchor")
                val iSubtitleControllerListener = Class.forName("android.media.SubtitleController\$Listener")

                val constructor = cSubtitleController.getConstructor(Context::class.java, cMediaTimeProvider, iSubtitleControllerListener)
                // The controller is built with the adapter's context.
                val subtitleInstance = constructor.newInstance(mContext, null, null)

                val handlerField = cSubtitleController.getDeclaredField("mHandler")

                // Access is opened only for the single set; the finally block closes it again even
                // when returning early.
                handlerField.isAccessible = true
                try {
                    handlerField.set(subtitleInstance, Handler())
                } catch (e: IllegalAccessException) {
                    return mediaPlayer
                } finally {
                    handlerField.isAccessible = false
                }

                val setSubtitleAnchor = mediaPlayer::class.java
                        .getMethod("setSubtitleAnchor", cSubtitleController, iSubtitleControllerAnchor)
                setSubtitleAnchor.invoke(mediaPlayer, subtitleInstance, null)
            }
        } catch (e: Exception) {
        }
        return mediaPlayer
    }

    /**
     * msgType 2 puts the message on the left and infoType 2 marks it as voice; ChatHolder maps the
     * chosen side's views.
     */
    override fun bindData(v: View?, position: Int) {
        val item = data.get(position)
        var isLeft = item.msgType == 2
        var leftVisible = getVisible(isLeft)
        var rightVisible = getVisible(!isLeft)

        v!!.v_left?.setVisibility(leftVisible)
        v!!.v_right?.setVisibility(rightVisible)

        val holder = ChatHolder(v,isLeft)
        val isVoice = item.infoType == 2
        var msgVisible = getVisible(isVoice)
        holder.tv_time.setVisibility(msgVisible)
        holder.iv_play.setVisibility(msgVisible)
        holder.tv_content.setVisibility(getVisible(!isVoice))

        holder.tv_time.setText(item.recoTime.toString())

        holder.tv_content.setText(item.infoContent)
        v.tv_date.setText(item.createDate)

        // Text rows get a listener too, but it does nothing, which overwrites any voice listener
        // left on a reused view.
        holder.v_msg.setOnClickListener({ if (isVoice) play(item, position) })

        //动态设置语音的长度
        val params = holder.v_msg.getLayoutParams()

        if (isVoice) {
            // recoTime must be whole seconds, optionally wrapped in quote marks, which are
            // stripped before parsing.
            var duration = item?.recoTime!!.replace("\"","").toInt()//语音时长
            holder.tv_time.setText(duration.toString() + "''")

            // Width grows linearly, so 45 seconds reaches the cap, and it is clamped to between a
            // quarter of the cap and the cap. With maxWidth 540: 10s gives 120, raised to 135; 30s
            // gives 360; 60s gives 720, cut to 540.
            var width = maxWidth * duration / 45
            if (width > maxWidth) {
                width = maxWidth
            }
            if(width < maxWidth/4){
                width = maxWidth/4
            }
            params.width = width
            holder.v_msg.setLayoutParams(params)
            //设置聊天内容为空
            holder.tv_content.setText("")
        } else {
            // Reused views may still carry a voice width, so text rows are reset to wrap their
            // content.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.v_msg.setLayoutParams(params)
        }

        //加载中样式
        if (item.loading) {
            holder.loadView.setVisibility(View.VISIBLE)
            holder.iv_play.setVisibility(View.GONE)
            holder.loadView.startLoad()
        } else {
            holder.loadView.setVisibility(View.GONE)
            if (isVoice) {
                holder.iv_play.setVisibility(View.VISIBLE)
            }
            holder.loadView.stopLoad()
        }
        //播放状态
        val anim = holder.iv_play.getDrawable() as AnimationDrawable
        if (item.playing) {
            anim.start()
        } else {
            anim.selectDrawable(0)
            anim.stop()
        }
    }

    /**
     * Acts as a toggle: a second tap on a playing item stops it, a tap on a loading item cancels
     * its download, and otherwise playback starts.
     */
    private fun play(item: Chat, index: Int) {
        val url = item.infoContent
        if (item.playing) {//再次点击停止播放
            item.playing = false
            // stop leaves the player unusable until reset, which playFile calls before the next
            // source.
            mPlayer.stop()
            notifyDataSetChanged()
        } else if (item.loading) {//再次点击停止下载
            item.loading = false
            notifyDataSetChanged()
            if (disposable != null) {
                disposable!!.dispose()
            }
        } else {
            //重置之前播放的item
            resetOldItem(currentItem)
            currentItem = item
            // A URL containing "http" is treated as remote; anything else is passed to playFile as
            // a local path.
            if(url!!.contains("http")) {
                //如果已经下载，直接播放
                val files = rxDownload.getRealFiles(url)
                if (files != null && files.size > 0 && files[0].exists()) {
                    // If the cached file fails to open, playFile deletes it and returns false, so
                    // execution falls through and downloads it again.
                    if (playFile(files[0].absolutePath)) return
                }
                //下载更新状态
                item.loading = true
                notifyDataSetChanged()
                //开始下载
                disposable = rxDownload.download(url)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(PlayStatusConsumer, PlayErrorConsumer, {
                            Log.i("ChatAdapter", "complete!")
                            //取消加载状态
                            item.loading = false
                            notifyDataSetChanged()
                            //开始播放
                            val files = rxDownload.getRealFiles(url)!!
                            if (files.size > 0) {
                                playFile(files[0].absolutePath)
                            }
                        })
            }else{
                playFile(url)
            }
        }
    }

    /**
     * Progress events are ignored; the row shows only an indeterminate loader.
     */
    private object PlayStatusConsumer : Consumer<DownloadStatus> {
        override fun accept(status: DownloadStatus) {
        }
    }

    private object PlayErrorConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            Log.e("ChatAdapter", error.message.toString())
        }
    }

    /**
     * An item still downloading has its download removed from the RxDownload service before its
     * flags are cleared.
     */
    private fun resetOldItem(currentItem: Chat?) {
        if (currentItem != null) {
            currentItem.playing = false
            if (currentItem.loading) {
                val url = currentItem.infoContent
                rxDownload.deleteServiceDownload(url,true).subscribe()
            }
            currentItem.loading = false
            notifyDataSetChanged()
        }
    }

    /**
     * Returns true once preparation is queued. If setting the source throws, it deletes the file
     * at path and returns false.
     */
    private fun playFile(path: String): Boolean{
        try {
            currentItem?.playing = true
            mPlayer.reset()
            mPlayer.setDataSource(path)
            mPlayer.prepareAsync()
            notifyDataSetChanged()
        }catch (ex: Exception){
            File(path).delete()
            return false
        }
        return true
    }

    /**
     * item_chart contains both sides; this holder binds whichever side the row uses, and bindData
     * hides the other.
     */
    inner class ChatHolder(v: View, isLeft: Boolean) {
        lateinit var tv_time: TextView
        lateinit var tv_content: TextView
        lateinit var iv_play: ImageView
        lateinit var v_msg: View
        lateinit var loadView: LoadView2

        init {
            if(isLeft) {
                tv_time = v.tv_left_time
                tv_content = v.tv_left_content
                v_msg = v.v_msg_left
                iv_play = v.iv_left_play
                loadView = v.load_left
            } else {
                tv_time = v.tv_right_time
                tv_content = v.tv_right_content
                v_msg = v.v_msg_right
                iv_play = v.iv_right_play
                loadView = v.load_right
            }
        }
    }

    private fun getVisible(isVisible: Boolean): Int {
        return if (isVisible) View.VISIBLE else View.GONE
    }

    override fun getLayoutId(): Int {
        return R.layout.item_chart
    }

}
