/*
 * Builds the settings screen by binding rows of the inflated layout to actions: saving the push
 * preference, checking a remote config entry for a newer app version, opening agreement pages, and
 * a two-step account cancellation or an agreement revocation that both end by closing every
 * activity. Most rows go through ClickUtil.doubleClick, and their action then runs inside the
 * callback passed to loadInter. Dialogs are kept in fields, built on first use and reused.
 * mHandler and mGoUnCloseTask are shared by both teardown paths, and the isFirst4 flag links
 * initView to onResume.
 */
package com.mobile.ui.settings

import android.content.pm.PackageInfo
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.androidx.basis.BasisTask
import com.androidx.utils.PlateInsideActivityUtil
import com.dalvelio.quiz.ChannelConfig
import com.dalvelio.quiz.VersionInfo
import com.network.api.ApiFactory
import com.exam.ads.loadInter
import com.exam.ads.loadNative
import com.exam.ads.showLongToast
import com.exam.ads.tokenStatusInvalid
import com.exam.base.CancelAccountDialog
import com.exam.base.DeleteAccountDialog
import com.exam.base.VersionUpdateDialog
import com.google.gson.Gson
import com.common.utils.AppInfo
import com.common.utils.ChannelUtils
import com.common.utils.ClickUtil
import com.common.utils.ParamManager
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtil
import com.common.utils.VersionChecker
import com.common.utils.isInternetAvailable
import com.umeng.analytics.MobclickAgent
import com.privacy.manager.AgreementManager
import com.driver.quiz.web.WebOpener
import com.driver.quiz.base.BaseFragment
import com.yx.driver.qmjkbs.R

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.startActivity

class SettingsFragment : BaseFragment() {
    /**
     * First step of account cancellation, built with argument 0 on the first click of the cancel
     * row and reused on later clicks.
     */
    var YJUnRegistAccountDialog: CancelAccountDialog? = null
      /**
       * Holds the most recent update dialog; every check that finds a newer version builds a new
       * one.
       */
      var versionDialog: VersionUpdateDialog? = null

    /**
     * Second step of account cancellation, built with argument 1 by showUnRegistAccoutTwo and
     * reused afterwards.
     */
    private var YJUnRegistAccountDialogTwo: CancelAccountDialog? = null
    var deleteUserDialog: DeleteAccountDialog? = null
    /**
     * Each update-check click replaces this, so onDestroy cancels only the most recently launched
     * check.
     */
    var updateJob: Job?=null;
    /**
     * Bound to the main looper, so the delayed teardown runs on the UI thread.
     */
    var   mHandler = Handler(Looper.getMainLooper())
    override fun setLayoutResId(): Int {
        return R.layout.mbfc_cuusif
    }

    /**
     * The native view loads only while the flag set in initView is still true, and the flag is
     * cleared first, so each initView allows one load on a later resume.
     */
    override fun onResume() {
        super.onResume()
        if(SpUtils.getBoolean("isFirst4")){
            SpUtils.set("isFirst4",false)
            requireActivity().loadNative(requireView().findViewById<FrameLayout>(R.id.jonqadp_dobqxf))
        }
    }
    override fun initView() {
        // Re-arms the one-shot load that onResume performs.
        SpUtils.set("isFirst4",true)
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<ConstraintLayout>(R.id.rqqrs))
        StatusBarUtil.darkMode(  requireActivity(),true)

        // The account row is shown or hidden by the boolean BasisTask returns for task 5, but its
        // click handler is registered either way.
        if(BasisTask.exeTaskEventResultBoolen(null, 5)){
            requireView().findViewById<TextView>(R.id.ufqgmyu).visibility=View.VISIBLE

        }else{
            requireView().findViewById<TextView>(R.id.ufqgmyu).visibility=View.GONE
        }
        ClickUtil.doubleClick(requireView().findViewById<TextView>(R.id.ufqgmyu),object : ClickUtil.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    requireActivity().startActivity<AccountActivity>()
                }

            }

        })


        // setFlags replaces the paint's whole flag set with only the underline flag.
        requireView().findViewById<TextView>(R.id.kzoswo_pgpst).paint.setFlags(Paint.UNDERLINE_TEXT_FLAG)

        ClickUtil.doubleClick(requireView().findViewById<TextView>(R.id.kzoswo_pgpst),object : ClickUtil.OnEvent {
            override fun onEventClick() {
                //ICP备案
                requireActivity().loadInter {
                    WebOpener.showWeb1(requireActivity(), "https://beian.miit.gov.cn/#/Integrated/recordQuery","备案")
                }
            }

        })

    }


    override fun initData() {
        // Starts from the stored isPush value, defaulting to false when nothing was saved.
        requireView().findViewById<CheckBox>(R.id.dxbjoi_qcghceu).isChecked=ParamManager.getInstance().getParam("isPush", false) as Boolean
        // The new state is saved only inside the loadInter callback, so the box can show a state
        // that has not yet been stored.
        requireView().findViewById<CheckBox>(R.id.dxbjoi_qcghceu).onCheckedChange { buttonView, isChecked ->
            requireActivity().loadInter {
                //保存用户的设置项
            ParamManager.getInstance().setParam("isPush", isChecked)

            }
        }
        // Reads this app's own package entry with no extra flags, just to show its version name.
        val packageInfo: PackageInfo = requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
        val versionName: String? = packageInfo.versionName
        requireView().findViewById<TextView>(R.id.froeru).text="V"+versionName
        ClickUtil.doubleClick(requireView().findViewById<ConstraintLayout>(R.id.gdee_undz),object : ClickUtil.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "jcgx")
                requireActivity().loadInter {
                    //检查更新
                    val bean = ChannelConfig()
                    bean.appSource = "qmjkbs"
                    bean.channelName = ChannelUtils.getChannel(requireActivity())
                    bean.configKey = "version_message_info"
                    // Without a connection no request is sent; only the network-failure toast is
                    // shown.
                    if (isInternetAvailable()) {
                        // The scope is not tied to the fragment's lifecycle, which is why the job
                        // is kept for onDestroy.
                        updateJob = CoroutineScope(Dispatchers.Main).launch {
                            try {
                                val result = ApiFactory(1).service.getUpdate(bean)
                                // The reply is used only if the code is 200 and configValue is
                                // present and non-empty. Anything else goes to the
                                // tokenStatusInvalid branch.
                                if (result.code == 200 && result.data != null && !result.data!!.configValue.isNullOrEmpty()) {
                                    val data = result.data!!
                                    // configValue is a JSON string. Malformed JSON throws here and
                                    // ends in the catch block's up-to-date toast.
                                    val versionInfo = Gson().fromJson(data.configValue, VersionInfo::class.java)
                                    // Example: status 1 with a newer versionId shows the dialog,
                                    // status 0 shows the up-to-date toast, and status 1 with no
                                    // versionId shows nothing.
                                    if (data.status == 1) {
                                        if (versionInfo != null && versionInfo.versionId != null) {
                                            // The dialog is shown only when
                                            // VersionChecker.isUpdata is true for the installed
                                            // name and the server's versionId. A null body, URL or
                                            // mustUpdate throws here and ends in the catch block's
                                            // toast.
                                            if (VersionChecker.isUpdata(AppInfo.getAppVersionName(), versionInfo.versionId!!)) {
                                                versionDialog = VersionUpdateDialog(requireActivity(), versionInfo.versionId!!,
                                                    versionInfo.versionBody!!, versionInfo.downloadUrl!!, versionInfo.mustUpdate!!)
                                                versionDialog!!.show()
                                            } else {
                                                showLongToast("您已是最新版本")
                                            }
                                        }
                                    } else {
                                        showLongToast("您已是最新版本")
                                    }
                                } else if (!tokenStatusInvalid(result.code, result.message)) {
                                    showLongToast("您已是最新版本")
                                }
                            } catch (e: Exception) {
                                // A check cancelled by leaving the screen shows nothing.
                                if (e !is CancellationException) showLongToast("您已是最新版本")
                            }
                        }
                    } else {
                        showLongToast("网络连接失败")
                    }
                }

            }
        })

        ClickUtil.doubleClick(requireView().findViewById<TextView>(R.id.rmumv),object : ClickUtil.OnEvent {
            override fun onEventClick() {
                // Sends the same analytics event name as the feedback-history row.
                MobclickAgent.onEvent(requireActivity(), "feedback")

                //意见反馈
                requireActivity().loadInter {
                    requireActivity().startActivity<FeedbackActivity>()
                }

            }
        })

        ClickUtil.doubleClick(requireView().findViewById<ConstraintLayout>(R.id.lqeyug),object : ClickUtil.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "feedback")

                //意见反馈记录
                requireActivity().loadInter {
                    requireActivity().startActivity<FeedbackHistoryActivity>()
                }

            }
        })


        ClickUtil.doubleClick(requireView().findViewById<TextView>(R.id.vvdaq_bmqry),object : ClickUtil.OnEvent {
            override fun onEventClick() {
                //用户协议
                MobclickAgent.onEvent(requireActivity(), "user_agreement")
                requireActivity().loadInter {
                    // The first argument is a key for the page to load, not a URL.
                    WebOpener.showWeb(requireActivity(), "user_agreement","用户协议", 0)
                }
            }
        })

        ClickUtil.doubleClick(requireView().findViewById<TextView>(R.id.febnpg_qfju),object : ClickUtil.OnEvent {
            override fun onEventClick() {
                //隐私协议
                MobclickAgent.onEvent(requireActivity(), "privacy")
                requireActivity().loadInter {
                    WebOpener.showWeb(requireActivity(), "privacy_agreement","隐私协议", 0)
                }

            }
        })

        ClickUtil.doubleClick(requireView().findViewById<RelativeLayout>(R.id.festi_ljciz),object : ClickUtil.OnEvent {
            override fun onEventClick() {
                //第三方SDK列表
                requireActivity().loadInter {
                    WebOpener.showWeb(requireActivity(), "sdk_list_agreement","第三方SDK列表")
                }

            }
        })

        ClickUtil.doubleClick(requireView().findViewById<RelativeLayout>(R.id.lfymq_qpixwfn),object : ClickUtil.OnEvent {
            override fun onEventClick() {
                //收集个人信息明示清单
                requireActivity().loadInter {
                    WebOpener.showWeb(requireActivity(), "detailed_list_agreement","收集个人信息明示清单")
                }

            }
        })

        ClickUtil.doubleClick(requireView().findViewById<RelativeLayout>(R.id.xquedrk_jfox),object : ClickUtil.OnEvent {
            override fun onEventClick() {
                //撤销协议
                requireActivity().loadInter {
                    MobclickAgent.onEvent(requireActivity(), "cxxy")
                    // The dialog is kept between clicks, but its confirm listener is set again on
                    // every click and replaces the previous one.
                    if (deleteUserDialog == null) {
                        deleteUserDialog = DeleteAccountDialog(requireActivity())
                    }

                    deleteUserDialog!!.setSureListen(object :DeleteAccountDialog.OnClickListen{
                        override fun onClickSure() {
                            Toast.makeText(requireActivity(), "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                            // Confirming starts the same 3000 ms teardown as account cancellation.
                            mHandler.postDelayed(mGoUnCloseTask, 3000)
                        }

                    })
                    deleteUserDialog!!.show()
                }
            }
        })






        val channel = ChannelUtils.getChannel(requireActivity())
        // The cancel-account row is hidden for channels whose name starts with the checked prefix.
        if (channel.startsWith("vivo")){
            requireView().findViewById<RelativeLayout>(R.id.vpfvbp).visibility=View.GONE
        }

        ClickUtil.doubleClick(requireView().findViewById<RelativeLayout>(R.id.vpfvbp),object : ClickUtil.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    //注销账号
                    if (YJUnRegistAccountDialog == null) {
                        YJUnRegistAccountDialog = CancelAccountDialog(requireActivity(),0)
                    }
                    // Agreeing in the first dialog does not cancel anything; it opens the second
                    // confirmation.
                    YJUnRegistAccountDialog!!.setSurekListen(object : CancelAccountDialog.OnClickListen {
                        override fun onClickAgree() {
                            showUnRegistAccoutTwo()
                        }
                    })
                    YJUnRegistAccountDialog!!.show()
                }


            }
        })
    }

    /**
     * Second confirmation for account cancellation. Its agree action shows a toast and schedules
     * mGoUnCloseTask after 3000 ms, the only step in this path that changes stored state.
     */
    fun showUnRegistAccoutTwo() {
        if (YJUnRegistAccountDialogTwo == null) {
            YJUnRegistAccountDialogTwo = CancelAccountDialog(requireActivity(),1)
        }
        YJUnRegistAccountDialogTwo!!.setSurekListen(object : CancelAccountDialog.OnClickListen {
            override fun onClickAgree() {

                Toast.makeText(requireActivity(), "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                // Confirming twice within the wait posts the task twice. The task's first run
                // clears the handler, so the teardown runs once.
                mHandler.postDelayed(mGoUnCloseTask, 3000)

            }
        })
        YJUnRegistAccountDialogTwo!!.show()
    }


    /**
     * Runs 3000 ms after the user confirms either revoking the agreement or cancelling the
     * account. It first clears every pending callback on mHandler, so a second confirmation
     * posted during the wait cannot run the teardown twice. It then turns push off, records the
     * agreement as not accepted and pops every activity.
     */
    val mGoUnCloseTask = Runnable {
        mHandler.removeCallbacksAndMessages(null)
        ParamManager.getInstance().setParam("isPush", false)
        AgreementManager.saveAgreement(false)
        PlateInsideActivityUtil.getInstance().popAllActivity() //关闭所有Activity
    }


    /**
     * Cancels the update-check coroutines so they stop when the fragment is destroyed. Callbacks
     * already posted on mHandler are not removed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        updateJob?.cancel()
    }
}
