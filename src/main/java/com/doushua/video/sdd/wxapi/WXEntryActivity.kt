/*
 * Receives the result intent from the WeChat SDK and passes it to WeChatManager's api, which calls
 * back onReq or onResp on this activity. Responses go to WeChatManager.handleLoginResp. The
 * activity finishes in onCreate as soon as handleIntent returns, so it shows no content of its
 * own.
 */
package com.doushua.video.sdd.wxapi

import android.app.Activity
import android.os.Bundle
import com.lorsalin.video.common.WeChatManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信回调页：把微信的返回交给 WeChatManager
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WeChatManager.getApi().handleIntent(intent, this)
        finish()
    }

    /**
     * Requests that start from the WeChat side are ignored.
     */
    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp) {
        WeChatManager.handleLoginResp(resp)
    }
}
