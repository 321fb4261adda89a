/*
 * Wraps the WeChat OpenSDK around one lazily created IWXAPI. Login and sharing both check first
 * that WeChat is installed; otherwise they show a toast and send nothing. A login request's answer
 * arrives through handleLoginResp, which forwards it to respLiveData. Sharing sends a webpage
 * message with a 150x150 JPEG thumbnail to either a chat or the timeline.
 */
package com.lorsalin.video.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.lifecycle.MutableLiveData
import com.doushua.video.sdd.R
import com.lorsalin.video.App
import com.lorsalin.video.net.EventReporter
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信管理
 */
object WeChatManager {
    private var api: IWXAPI? = null
    /**
     * Responses are dropped while this is null, so a screen must assign it before starting a
     * login. Because postResp sets value directly, responses must be delivered on the main thread.
     */
    var respLiveData: MutableLiveData<BaseResp>? = null

    private fun postResp(resp: BaseResp) {
        respLiveData?.value = resp
    }

    /**
     * Draws the bitmap over white onto a new ARGB_8888 bitmap of the same size, because the JPEG
     * thumbnail has no alpha channel. A null input yields a blank, transparent 150x150 bitmap.
     */
    private fun withWhiteBackground(bitmap: Bitmap?): Bitmap {
        val result = Bitmap.createBitmap(bitmap?.width ?: 150, bitmap?.height ?: 150, Bitmap.Config.ARGB_8888)
        bitmap?.let {
            val canvas = Canvas(result)
            canvas.drawColor(Color.WHITE)
            canvas.drawBitmap(it, 0f, 0f, Paint())
        }
        return result
    }

    /**
     * Returns false only when WeChat is missing. True means the request was handed to the SDK, not
     * that the login succeeded.
     */
    fun sendLoginRequest(): Boolean {
        if (!isInstalled()) {
            showToastWithGravity(R.string.please_install_wechat_first)
            return false
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_state"
        getApi().sendReq(req)
        return true
    }

    /**
     * Creates the API on first use and registers the app id only then; later calls reuse the same
     * instance.
     */
    fun getApi(): IWXAPI {
        if (api == null) {
            val appId = "YOUR_WECHAT_APP_ID"
            val result = WXAPIFactory.createWXAPI(App.instance, appId, true)
            result.registerApp(appId)
            api = result
        }
        return api!!
    }

    /**
     * Reports wx_login_succ on success, but forwards the response only when it is a SendAuth.Resp.
     * Every error response is forwarded unchanged.
     */
    fun handleLoginResp(baseResp: BaseResp) {
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventReporter.report("wx_login_succ")
            (baseResp as? SendAuth.Resp)?.let {
                postResp(it)
            }
        } else {
            postResp(baseResp)
        }
    }

    fun isInstalled(): Boolean {
        return getApi().isWXAppInstalled
    }

    fun shareWebpage(
        toSession: Boolean,
        thumb: Bitmap?, url: String?, tag: String?,
        description: String
    ) {
        if (!isInstalled()) {
            showToastWithGravity(R.string.please_install_wechat_first)
            return
        }
        try {
            val webpage = WXWebpageObject()
            webpage.webpageUrl = url
            val msg = WXMediaMessage(webpage)
            // Chat shares use the app name as the title; timeline shares reuse the description as
            // the title.
            msg.title = if (toSession) App.instance.getString(R.string.app_name) else description
            msg.description = description
            // A null thumb throws here and is caught below, so nothing is sent. compressToJpeg
            // recycles this scaled bitmap after encoding it.
            val thumbBmp = Bitmap.createScaledBitmap(thumb!!, 150, 150, true)
            msg.thumbData = compressToJpeg(thumbBmp, true)
            val req = SendMessageToWX.Req()
            // The transaction lets the response be matched to this request; shareWithAppIcon
            // passes the current time in milliseconds.
            req.transaction = tag
            req.message = msg
            if (toSession) {
                req.scene = SendMessageToWX.Req.WXSceneSession
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline
            }
            getApi().sendReq(req)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun shareWithAppIcon(toSession: Boolean, url: String?) {
        // Uses the launcher icon on white as the thumbnail, with a fixed invitation text as the
        // description.
        shareWebpage(
            toSession,
            withWhiteBackground(BitmapFactory.decodeResource(App.instance.resources, R.mipmap.ic_launcher)),
            url,
            System.currentTimeMillis().toString(),
            "跟我一起赚零花钱吧，金豆红包无限畅领!"
        )
    }
}
