/*
 * Runs the launch screen: it settles privacy-agreement consent, fetches remote config, may ask for
 * the phone-state permission, then shows a splash ad or opens MainActivity. Consent comes either
 * from a recorded task event or from AgreementDialog, and both paths end in
 * checkAndRequestPermission and then next(). The config fetch runs alongside, through getConfig,
 * callComplete and LuckResult.init, and ends in getAllConfigFinish. next() and getAllConfigFinish
 * share isGetLASwitch and isLoadSplash, so the ad loads only after both have run. Fallback timers
 * on mHandler and ad timeouts on splashAdHandler all end in toHome, which isOpen limits to one
 * navigation.
 */
package com.yx.driver.qmjkbs.ui.splash

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.androidx.basis.BasisTask
import com.androidx.basis.fore.linser.NetListener
import com.androidx.media.ContentProvider
import com.androidx.provider.callback.ClassifyListener
import com.androidx.provider.callback.ResourceCallback
import com.androidx.provider.luck.LuckWork
import com.androidx.provider.tools.LuckResult
import com.androidx.utils.PlateMmkvUtils
import com.dalvelio.quiz.AppProtocolConfig
import com.network.api.ApiFactory
import com.api.service.AgreementResponse
import com.exam.base.PermissionDialog
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.common.utils.ChannelUtils
import com.common.utils.SpUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.privacy.manager.AgreementManager
import com.home.main.MainActivity
import com.driver.quiz.base.BaseActivity
import com.app.main.AppBootstrap
import com.yx.driver.qmjkbs.R
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : BaseActivity() {
   /**
    * Set to true once the OAID branch of initView has finished BasisTask.getConfAll, so getConfig
    * calls callComplete directly instead of fetching the config a second time.
    */
   var  isRequest = false
    /**
     * Set by onShow of either ad stage. On the stage-1 close it decides between going home at once
     * and waiting 2 s.
     */
    private var isShowSplash = false
    private var permissionDialog : PermissionDialog ?= null
    /**
     * The no-argument Handler binds to the looper of the constructing thread, which is the main
     * thread for an Activity. It carries only the mGoMainTask fallback timers, and onDestroy
     * clears it.
     */
    private val mHandler = Handler()
    /**
     * Fallback navigation. next() posts it at 5000 ms, config failure or closed switches repost it
     * at 2000 ms, and loadSplash removes it when the ad takes over.
     */
    private val mGoMainTask = Runnable {
       toHome()
    }
     /**
      * This is the only runtime permission requested, and only for channels that get past the
      * channel checks in checkAndRequestPermission.
      */
     val phoneStatePermissions = arrayOf(Manifest.permission.READ_PHONE_STATE)
    /**
     * Set to true once getAllConfigFinish has run, meaning the ad switches are available to
     * next().
     */
    private var isGetLASwitch = false
    /**
     * Set to true when next() ran before the config was ready, so getAllConfigFinish knows it must
     * start the ad.
     */
    private var isLoadSplash = false
    /**
     * Kept separate from mHandler so that removeCallbacksAndMessages(null) clears the ad timeouts
     * without cancelling mGoMainTask.
     */
    private val splashAdHandler = Handler(Looper.getMainLooper())
    /**
     * One-shot guard. The first toHome call clears it, so later timers or ad callbacks cannot
     * start MainActivity again.
     */
    private var isOpen = true



    /**
     * Starts the agreement-link lookup first because it does not depend on consent. It then picks
     * one of three paths: consent already recorded, a fixed set of channels that go straight to
     * the dialog, or an OAID lookup.
     */
    override fun initView(savedInstanceState: Bundle?) {
        getAgreementList()
        //判断同意协议不
        if(BasisTask.exeTaskEventResultBoolen(null, 5)){
            // Consent is already recorded here, so the SDK setup, the config fetch and the
            // permission step run at once with no dialog.
            AgreementManager.saveAgreement(true)
            initsdk()
            getZMAllConfig()
            checkAndRequestPermission()
        } else {
            // These three channels skip the OAID lookup. Their config fetch starts later through
            // checkAndRequestPermission → getAllConfig1, because none of the three names ends in
            // "lm".
            if (ChannelUtils.getChannel(this) == "xiaomisd"
                || ChannelUtils.getChannel(this) == "xxl"
                || ChannelUtils.getChannel(this) == "xxl-ss"
            ) {
                agreeDialog()
            } else {
                // If the OAID is empty, the dialog opens without waiting for config.
                // getZMAllConfig fetches config here only for channels ending in "lm".
                BasisTask.getOaid { oaid ->
                    if(oaid.isNullOrEmpty()){
                        getZMAllConfig()

                        agreeDialog()
                    }else{
                        // If an OAID is present, the config is fetched first and consent is
                        // checked again in onFinish. isRequest is set there so that getConfig will
                        // not repeat the fetch.
                        BasisTask.getConfAll(object : NetListener() {
                            override fun onFinish() {
                                isRequest = true
                                getZMAllConfig()

                                //判断同意协议不
                                if(BasisTask.exeTaskEventResultBoolen(null, 5)){
                                    //如果点击过条款 则去初始化广告SDK
                                    initsdk()
                                    //初始化网络
                                    (AppBootstrap.CONTEXT as AppBootstrap).initwork()
                                    //默认代表之前同意过协议
                                    AgreementManager.saveAgreement(true)
                                    //去请求权限
                                    checkAndRequestPermission()
                                }else{
                                    agreeDialog()
                                }
                            }
                        })
                    }
                }
            }
        }
    }
    //展示隐私协议弹窗
    fun agreeDialog(){
        // Consent stored by AgreementManager skips the dialog and goes straight to the permission
        // step.
        if(AgreementManager.isAgree()){
            checkAndRequestPermission()
        }else{
            // onAgree stores consent in both AgreementManager and BasisTask before any SDK is
            // started. Channels ending in "lm" skip all SDK and network setup in this callback.
            AgreementDialog.showAgreementDialog(this, object : AgreementDialog.AgreementCallBack {
                override fun onAgree() {
                    AgreementManager.saveAgreement(true)
                    BasisTask.setAgree(true)
                    if (!ChannelUtils.getChannel(this@SplashActivityZs).endsWith("lm")) {
                        // For channels whose name contains either of these two strings, the
                        // third-party SDK starts only when both switches used by callComplete and
                        // next() are on. Every other channel starts it unconditionally.
                        if (ChannelUtils.getChannel(this@SplashActivityZs).contains("vivo")
                            || ChannelUtils.getChannel(this@SplashActivityZs).contains("honor")
                        ) {
                            if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
                                //如果点击过条款 记录点击信息
                                if(PlateMmkvUtils.getBoolean("agreementDialogIsClick")) BasisTask.uploadClickPriAgree()
                                //初始化广告sdk
                                (AppBootstrap.CONTEXT as AppBootstrap).initThridSdk()
                            }
                        } else {
                            //如果点击过条款 记录点击信息
                            if(PlateMmkvUtils.getBoolean("agreementDialogIsClick")) BasisTask.uploadClickPriAgree()
                            //初始化广告sdk
                            (AppBootstrap.CONTEXT as AppBootstrap).initThridSdk()
                        }

                        // These are the three channels that bypass the OAID path in initView. That
                        // path initializes the network in its onFinish, so these channels get the
                        // same initialization here instead.
                        if (ChannelUtils.getChannel(this@SplashActivityZs) == "xxl" ||
                            ChannelUtils.getChannel(this@SplashActivityZs) == "xiaomisd" || ChannelUtils.getChannel(
                                this@SplashActivityZs
                            ) == "xxl-ss"
                        ) {
                            //初始化网络
                            (AppBootstrap.CONTEXT as AppBootstrap).initwork()
                        }
                    }
                    // Runs whatever the channel, so every accepted dialog continues into the
                    // permission step and then next().
                    checkAndRequestPermission()
                }

                override fun onDelay() {
                    // Declining closes the splash without opening MainActivity.
                    finish()
                }

            })
        }
    }
    /**
     * Matches the SDK setup done in onAgree, applied on the already-consented paths of initView.
     * Channels ending in "lm" are left out.
     */
    fun initsdk() {
        if (!ChannelUtils.getChannel(this).endsWith("lm")) {
            //初始化广告sdk
            (AppBootstrap.CONTEXT as AppBootstrap).initThridSdk()
        }
    }


    /**
     * 拦截权限
     */
    fun checkAndRequestPermission() {
        // Starts the config fetch for channels not ending in "lm". Those ending in "lm" start it
        // through getZMAllConfig, so each channel reaches getConfig from one of the two depending
        // on its suffix.
        getAllConfig1()
        // Channels starting with "vivo" go straight to next() without any permission request.
        if (ChannelUtils.getChannel(this).startsWith("vivo")) {
            // vivo先不申请权限
            next()
            return
        }
        // Only channels ending in "lm", or starting with "xxl-ks", continue to the permission
        // request. Every other channel goes to next() here.
        if (!ChannelUtils.getChannel(this).endsWith("lm") && !ChannelUtils.getChannel(this).startsWith("xxl-ks")) {
            next()
            return
        }
        val currentTime: Long = Date().time
        // The window is 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms (48 hours). If the stored time is
        // T, a launch at T + 47 h goes to next() without asking, and a launch at T + 49 h asks
        // again.
        if (currentTime - SpUtils.getLong("permission") > 2 * 24 * 60 * 60 * 1000) { //2天申请一次
            // The time is stored before the request, so the 48-hour window counts from this
            // attempt whether the user grants or denies.
            SpUtils.set("permission",currentTime)
            // The persisted flag means the explanation dialog appears at most once per install.
            // The runtime request itself still repeats every 48 hours.
            if(!SpUtils.getBoolean("permissdialog_isShow")){
                permissionDialog = PermissionDialog(this,"0")
                //弹窗需要在UI线程中运行。handler.post() 和 handler.postDelayed() 方法确实可以确保内部代码在UI线程中执行
                mHandler.postDelayed({
                        permissionDialog?.show()
                },500)
                SpUtils.set("permissdialog_isShow",true)

            }
            // requestEachCombined emits one combined result for all of them. Granted or denied, the
            // flow continues and the dialog is closed.
            RxPermissions(this)
                .requestEachCombined(*phoneStatePermissions)
                .subscribe { permission ->
                    permissionDialog?.dismiss()
                    permissionDialog = null // a result within 500 ms keeps the dialog from showing late
                    next()
                }
        } else {
            // Inside the 48-hour window, the flow continues without asking.
            next()
        }
    }

    /**
     * Both next() and getAllConfigFinish() can be the later of the two events. If the switches
     * arrived first (isGetLASwitch), the ad loads here; otherwise isLoadSplash is set so
     * getAllConfigFinish() loads it when the config finishes. The ad starts only after both events
     * have happened.
     */
    fun next() {
        // Requests the account keys, starts the loading animation and arms the 5 s fallback before
        // deciding whether the ad can load yet.
        getAccountInfro()
        findViewById<LottieAnimationView>(R.id.wiivg).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.wiivg).playAnimation()
        // Also closes the explanation dialog when next() is reached by a path other than the
        // permission subscriber.
        permissionDialog?.dismiss()
        setReportAndBj()
        mHandler.postDelayed(mGoMainTask, 5000)
        if (isGetLASwitch) {
            isLoadSplash = false
            // 这里还是判断有服务和无服务广告
            if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
                loadSplash()
            } else {
                // The existing fallback is removed before reposting, so only one mGoMainTask is
                // pending and the wait shrinks from 5 s to 2 s when the ad switches are off.
                mHandler.removeCallbacks(mGoMainTask)
                mHandler.postDelayed(mGoMainTask, 2000)
            }
        } else {
            isLoadSplash = true
        }
    }


    override fun initData() {

    }

    /**
     * Layout used by BaseActivity. It contains the animation view and the two ad containers that
     * loadSplash switches between.
     */
    override fun setLayoutId() = R.layout.domta_erdeyli_uznjo


    /**
     * Stores each set of credentials delivered by the callback in SpUtils under fixed keys; each
     * callback method writes only its own keys.
     */
    private fun getAccountInfro() {
        KeyInfro.getAcccount("qmjkbs", false, "acmeorg" ,  object : AccountCallBack() {
            override fun jishuInfro(appkey: String) {
                SpUtils.set("appkey",appkey)
            }

            override fun zijieInfro(ak: String, sk: String) {
                SpUtils.set("ak",ak)
                SpUtils.set("sk",sk)
            }

            override fun callshowInfro(callshowAk: String) {
                SpUtils.set("callshow_ak",callshowAk)
            }

            override fun baiduInfro(baiduAk: String, baiduSk: String) {
                SpUtils.set("baidu_ak",baiduAk)
                SpUtils.set("baidu_sk",baiduSk)
            }

        })
    }

    /**
     * Config entry point for channels not ending in "lm", called from checkAndRequestPermission.
     */
    private fun getAllConfig1() {
        if (!ChannelUtils.getChannel(this).endsWith("lm")) {
            getConfig()
        }
    }

    /**
     * Config entry point for channels ending in "lm", called from initView before consent is
     * settled.
     */
    private fun getZMAllConfig(iquest : Boolean = false) {
        if (ChannelUtils.getChannel(this).endsWith("lm")) {
            getConfig()
        }
    }

    /**
     * When isRequest is already set, the config fetched in initView is reused and callComplete
     * runs synchronously.
     */
    private fun getConfig() {
        if (!isRequest) {
            BasisTask.getConfAll(object : NetListener() {
                override fun onFinish() {
                    callComplete()
                }
            })
        } else {
            callComplete()
        }
    }

    private  fun callComplete() {
        // This upload runs before the switch check, so it happens even when ads are off.
        BasisTask.uploadLaunchAndBj()
        // 是否有请求总开关
        if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
            // LuckResult is initialized only when both switches are on. On success the ad can be
            // unlocked; on error, channels not ending in "lm" shorten the fallback to 2 s, while
            // those ending in "lm" keep whatever timer next() armed.
            LuckResult.init(applicationContext,object : ClassifyListener {
                override fun success() {
                    getAllConfigFinish()
                }

                override fun error(message: String?) {
                    if (!ChannelUtils.getChannel(this@SplashActivityZs).endsWith("lm")) {
                        mHandler.removeCallbacks(mGoMainTask)
                        mHandler.postDelayed(mGoMainTask, 2000)
                    }
                }
            })
        } else {
            if (!ChannelUtils.getChannel(this).endsWith("lm")) {
                mHandler.removeCallbacks(mGoMainTask)
                mHandler.postDelayed(mGoMainTask, 2000)
            }
        }
        // Runs on every config completion, whichever switch branch was taken.
        ContentProvider.getTime()
    }

    /**
     * Records that the switches are ready for next(). If next() already ran and left isLoadSplash
     * set, the ad is loaded now.
     */
    private fun getAllConfigFinish() {
        // The flag is set before the check, so if next() has not run yet, it will see the flag and
        // load the ad itself.
        isGetLASwitch = true
        // 获取后就加载广告
        if (isLoadSplash) {
            // 这里还是判断有服务和无服务广告
            if (BasisTask.isTotalWOnoff() && BasisTask.isInsideLOnoff()) {
                loadSplash()
            } else {
                mHandler.removeCallbacks(mGoMainTask)
                mHandler.postDelayed(mGoMainTask, 2000)
            }
        }
    }

    /**
     * 无服务
     *
     * @param type 0 表示优先无服务，1表示优先有服务
     */
    private fun loadSplash(type : Int = 0) {
        // The ad now owns the flow, so the generic 5-second exit is cancelled; splashAdHandler and the
        // ad callbacks take over.
        mHandler.removeCallbacks(mGoMainTask)
        // Stage 0 loads the entry for BASIS_TEN into the wbey container. Stage 1 loads the entry
        // for BASIS_ZERO into fffysm_zmmkncd.
        LuckWork.loadS(this,
            BasisTask.getBasisEntryByPID(BasisTask.decryption(
                if (type == 0) BasisTask.BASIS_TEN else BasisTask.BASIS_ZERO
            )),
            findViewById<FrameLayout>(if (type == 0) R.id.wbey else R.id.fffysm_zmmkncd),
            true, object : ResourceCallback {
                override fun onClose() {
                    // The ad closed, so its pending timeout must not also advance the flow.
                    splashAdHandler.removeCallbacksAndMessages(null)
                    if (type == 0) {
                        // 无服务
                        findViewById<FrameLayout>(R.id.wbey).visibility = View.GONE
                        // 有服务 在这个里面才加载广告
                        findViewById<FrameLayout>(R.id.fffysm_zmmkncd).visibility = View.VISIBLE
                        // Closing stage 0 swaps the visible container and chains into stage 1.
                        // That stage arms its own 5 s timeout.
                        loadSplash(1)
                    } else {
                        // 有服务
                        if (isShowSplash) {
                            // Stage 1 was shown and then closed, so the splash goes home at once.
                            toHome()
                        } else {
                            // 如果不是因为有无服务开关控制显示,去主页
                            mHandler.postDelayed(mGoMainTask, 2000)
                        }
                    }
                }

                override fun onShow() {
                    // Once an ad is visible its own close callback drives the flow, so the timeout
                    // is cancelled and the ad is not cut off.
                    splashAdHandler.removeCallbacksAndMessages(null)
                    isShowSplash = true
                }
            }
        )
        // If stage 0 sends neither onShow nor onClose within 5 s, this moves to stage 1. Because
        // mGoMainTask was removed, the worst case is 5 s + 5 s = 10 s before toHome.
        if (type == 0) {
            // 初始化一个定时器
            splashAdHandler.removeCallbacksAndMessages(null)
            splashAdHandler.postDelayed({
                // 防止广告没有走回调
                findViewById<FrameLayout>(R.id.wbey).visibility = View.GONE
                findViewById<FrameLayout>(R.id.fffysm_zmmkncd).visibility = View.VISIBLE
                loadSplash(1)
            }, 5000)
        } else {
            // 延迟后关闭广告，去主页
            splashAdHandler.removeCallbacksAndMessages(null)
            // Stage-1 timeout. If the ad never shows or closes, the splash goes home after 5 s.
            splashAdHandler.postDelayed({
                toHome()
            }, 5000)
        }
    }

    private fun setReportAndBj() {
        // The same task event that initView uses as the consent check is run again here, and its
        // result is discarded.
        BasisTask.exeTaskEventResultBoolen(null, 5)
    }
    /**
     * Several timers and callbacks can reach this method. The isOpen guard means only the first
     * one broadcasts, opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP and "type" = 1, and finishes
     * the splash.
     */
    fun toHome(){
        if(isOpen){
            isOpen=false
            AppBootstrap.CONTEXT.sendBroadcast(Intent("clearactivity_action"))
                val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("type", 1)
            startActivity(intent)
            finish()
        }

    }

    /**
     * One channel stores four fixed agreement links and returns. Every other channel fetches the
     * links from the server.
     */
    private fun getAgreementList(){
        // 检查是否为百度渠道
        if(ChannelUtils.getChannel(this).equals("baidu")) {
            SpUtils.set("privacy_agreement","https://h5.acmeorg.example/protocol-config/qmjkbs/4aa3cbc805f2414f8e35feec7273607c.html")
            SpUtils.set("user_agreement","https://h5.acmeorg.example/protocol-config/qmjkbs/2fe68ecf16084ce9b99896774b52834e.html")
            SpUtils.set("sdk_list_agreement","https://h5.acmeorg.example/protocol-config/qmjkbs/422d7ea39afe448898c771c2d5652ef5.html")
            SpUtils.set("detailed_list_agreement","https://h5.acmeorg.example/protocol-config/qmjkbs/30e43258fc7541edb9b37721a28d9364.html")
            return
        }
        // The request runs in a coroutine on the main dispatcher, so initView continues without
        // waiting and the SpUtils writes happen on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response: AgreementResponse = ApiFactory(1).service.getAgreementConfig()
                val list: List<AppProtocolConfig?>? = response.data
                // Only a 200 code with a non-null list updates storage. Protocol types 1, 2, 7 and
                // 8 map to the four keys, other types are ignored, and null entries are skipped.
                // Exceptions are swallowed, so earlier stored links remain.
                if (response.code == 200 && list != null) {
                    for (protocol in list) {
                        if (protocol?.protocolType == 1) {
                            SpUtils.set("privacy_agreement",protocol?.protocolUrl)
                        }
                        if (protocol?.protocolType == 2) {
                            SpUtils.set("user_agreement",protocol?.protocolUrl)

                        }
                        if (protocol?.protocolType == 7) {
                            SpUtils.set("sdk_list_agreement",protocol?.protocolUrl)
                        }
                        if (protocol?.protocolType == 8) {
                            SpUtils.set("detailed_list_agreement",protocol?.protocolUrl)
                        }
                    }

                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Clears both handlers so pending fallbacks and ad timeouts cannot call toHome or loadSplash
     * after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        splashAdHandler.removeCallbacksAndMessages(null)
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed, so the user cannot leave the splash with back. Other keys keep
        // their default handling.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
