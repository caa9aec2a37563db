/*
 * Builds agreement and privacy text for TextViews, with the agreement titles inside the text
 * acting as tappable links. Each public function writes a fixed Chinese sentence into a
 * SpannableStringBuilder and attaches ClickableSpans at character offsets counted by hand from
 * that literal. It then sets the base text color, a transparent highlight, the text itself, and
 * LinkMovementMethod so that taps reach the spans. A tap calls a private helper that opens a
 * bundled asset page, starts MoWebActivity with a webTag extra, or calls a listener supplied by
 * the caller. The object has no fields, so calls share no state, but any change to the wording
 * means recounting the offsets.
 */
package com.quavivia.client.user.privacy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.quavivia.client.common.activities.MoWebActivity
import com.quavivia.client.utils.AppInfoProvider

/**
 * Holds no state, so each call rebuilds the whole text. Calling it again on the same TextView
 * replaces the earlier text along with all of its spans.
 */
object TextViewSpannableUtils {

    /**
     * 样式1：登录即表明同意  {content} 以及，content 部分带下划线
     */
    fun privateClause(context: Activity, url: String , content:String , textView: TextView) {
        // The prefix is 7 characters plus two spaces. With content "ABC", the text is 15
        // characters long and the span covers 9..12, which leaves " 以及" unstyled. Any change to
        // the prefix must also change the literal 9 below.
        val ssb = SpannableStringBuilder("登录即表明同意  $content 以及")
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) {  }

            // super applies the ClickableSpan defaults (link color and underline) first. The color
            // resource then replaces the link color, and underline is set again so the look does
            // not rely on that default.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Resources.getColor(id, theme) with a null theme resolves the color without theme
                // attributes. This overload needs API 23 or higher.
                ds.color = context.resources.getColor(com.quavivia.client.R.color.minlib_color000018 , null)
                ds.isUnderlineText = true
            }
        }
        // 前缀“登录即表明同意”后带两个空格，content 从下标 9 开始
        ssb.setSpan(
            clickableSpan,
            9,
            9 + content.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Sets the base color for the text outside the links. Inside a link, the color set in
        // updateDrawState takes precedence.
        textView?.setTextColor(context.resources.getColor(com.quavivia.client.R.color.minlib_color828CA0 , null))
        // A transparent highlight hides the tint that LinkMovementMethod draws over a link while
        // it is pressed.
        textView?.highlightColor = Color.TRANSPARENT
        textView?.text = ssb
        // Without LinkMovementMethod, the TextView never routes touches to ClickableSpan.onClick,
        // so the links would be drawn but would never fire.
        textView?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The offsets assume this exact 18-character literal: 用户服务协议 at 0..6, 、 at 6, 平台服务协议 at 7..13,
     * 和 at 13, and 隐私政策 at 14..18.
     */
    fun userAgreement(context: Activity, textView: TextView) {
        val ssb = SpannableStringBuilder("用户服务协议、平台服务协议和隐私政策")

        // The same var is reassigned for each link. setSpan has already stored the earlier object,
        // so reassigning the var leaves the attached spans unchanged.
        var clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) { setUserProtocol(context) }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(com.quavivia.client.R.color.minlib_color000018 , null)
                ds.isUnderlineText = true
            }
        }
        // The end index is exclusive, so 0..6 covers exactly the six characters of 用户服务协议 and
        // leaves the 、 separator plain.
        ssb.setSpan(clickableSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        clickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) { setPlatformService(context) }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(com.quavivia.client.R.color.minlib_color000018 , null)
                ds.isUnderlineText = true
            }
        }
        ssb.setSpan(clickableSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        clickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) { setUserPrivacy(context) }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(com.quavivia.client.R.color.minlib_color000018 , null)
                ds.isUnderlineText = true
            }
        }
        ssb.setSpan(clickableSpan, 14, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        textView?.setTextColor(context.resources.getColor(com.quavivia.client.R.color.minlib_color828CA0 , null))
        textView?.highlightColor = Color.TRANSPARENT
        textView?.text = ssb
        textView?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 样式1：我已阅读并同意用户服务协议、平台服务协议和隐私协议
     */
    fun userServerAgreement(context: Activity, textView: TextView) {
        // The 7-character lead 我已阅读并同意 shifts every link. 用户服务协议 sits at 7..13, 平台服务协议 at 14..20
        // and 隐私协议 at 21..25, while the 、 at 13 and the 和 at 20 stay unstyled.
        val ssb = SpannableStringBuilder("我已阅读并同意用户服务协议、平台服务协议和隐私协议")

        var clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) { setUserProtocol(context) }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(com.quavivia.client.R.color.minlib_color000018 , null)
                ds.isUnderlineText = true
            }
        }
        ssb.setSpan(clickableSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        clickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) { setPlatformService(context) }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(com.quavivia.client.R.color.minlib_color000018 , null)
                ds.isUnderlineText = true
            }
        }
        ssb.setSpan(clickableSpan, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        clickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) { setUserPrivacy(context) }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(com.quavivia.client.R.color.minlib_color000018 , null)
                ds.isUnderlineText = true
            }
        }
        ssb.setSpan(clickableSpan, 21, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        textView?.setTextColor(context.resources.getColor(com.quavivia.client.R.color.minlib_color828CA0 , null))
        textView?.highlightColor = Color.TRANSPARENT
        textView?.text = ssb
        textView?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 样式2：阅读并同意《servicePlatform》及《用户服务协议》、《平台服务协议》和《隐私政策》可以继续登录
     */
    fun privacyAgreeDialog(context: Context, textView: TextView, servicePlatform: String?, serviceUrl: String?) {
        // The platform name is wrapped in 《》, so the label is two characters longer than the name.
        // A null name renders as 《null》 (6 characters), because string templates print null as
        // "null".
        val phoneLabel = "《$servicePlatform》"
        val strLabel = "阅读并同意${phoneLabel}及《用户服务协议》、《平台服务协议》和《隐私政策》可以继续登录"
        // 5 is the length of the prefix 阅读并同意, so the first link starts right after it.
        var start = 5
        val ssb = SpannableStringBuilder(strLabel)

        var clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) {
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // All four links in this style use the same color resource, which differs from the
                // one used by the plain login styles above.
                ds.color =
                    context.resources.getColor(com.quavivia.client.R.color.minlib_color07C08A, null)
                ds.isUnderlineText = true
            }
        }
        ssb.setSpan(clickableSpan,start,start + phoneLabel.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        clickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) {
                // The cast throws ClassCastException at click time if the caller passed a Context
                // that is not an Activity.
                setUserProtocol(context as Activity)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color =
                    context.resources.getColor(com.quavivia.client.R.color.minlib_color07C08A, null)
                ds.isUnderlineText = true
            }
        }
        // After the platform label comes 及 (1 character) and then 《用户服务协议》 (8 characters), hence
        // +1..+9 past start plus the label length. For example, servicePlatform "AB" gives a
        // 4-character label, so the links fall at 5..9, 10..18, 19..27 and 28..34 in a
        // 40-character string.
        ssb.setSpan(clickableSpan, 1 + start + phoneLabel.length, 9 + start + phoneLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        clickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) {
                setPlatformService(context as Activity)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color =
                    context.resources.getColor(com.quavivia.client.R.color.minlib_color07C08A, null)
                ds.isUnderlineText = true
            }
        }
        // Skips the 、 at +9. 《平台服务协议》 is also 8 characters long, brackets included.
        ssb.setSpan(clickableSpan, 10 + start + phoneLabel.length ,18 + start + phoneLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        clickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) {
                setUserPrivacy(context as Activity)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color =
                    context.resources.getColor(com.quavivia.client.R.color.minlib_color07C08A, null)
                ds.isUnderlineText = true
            }
        }
        // Skips the 和 at +18. 《隐私政策》 is 6 characters long and ends where 可以继续登录 begins.
        ssb.setSpan(clickableSpan, 19 + start + phoneLabel.length, 25 + start + phoneLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        textView?.setTextColor(context.resources.getColor(com.quavivia.client.R.color.minlib_color828CA0 , null))
        textView?.highlightColor = Color.TRANSPARENT
        textView?.text = ssb
        textView?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 样式3：阅读并同意{servicePlatform}可以继续登录
     */
    fun privacyQuickLoginAgreeDialog(context: Context, textView: TextView, servicePlatform: String?, serviceUrl: String) {
        // toString on a null String? yields "null", the same text the template on the next line
        // inserts. The span length therefore matches the inserted text even when the name is null.
        val phoneLabel = servicePlatform.toString()
        val strPrivacy = "阅读并同意$servicePlatform" + "可以继续登录"
        // Again, 阅读并同意 is 5 characters long. The span covers only the platform name, not the
        // trailing 可以继续登录.
        val start = 5
        val ssb = SpannableStringBuilder(strPrivacy)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) {
                if (null != servicePlatform && !TextUtils.isEmpty(serviceUrl)) {

                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color =
                    context.resources.getColor(com.quavivia.client.R.color.minlib_color000018, null)
                ds.isUnderlineText = true
            }
        }
        ssb.setSpan(
            clickableSpan,
            start,
            start + phoneLabel.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView?.setTextColor(
            context.resources.getColor(
                com.quavivia.client.R.color.minlib_color828CA0,
                null
            )
        )
        textView?.highlightColor = Color.TRANSPARENT
        textView?.text = ssb
        textView?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 启动页隐私提示内容
     */
    fun userPrivacySplash(context: Context, textView: TextView) {
        // The app name is read from AppInfoProvider at call time, so the link offset is taken from
        // the built string's length rather than from a constant.
        val strLabel = "欢迎使用"+ AppInfoProvider.getInstance().getAppName() + "App，我们将通过"
        // start marks the first character of 《用户服务协议》. For example, a 2-character app name gives 4
        // + 2 + 9 = 15.
        val start = strLabel.length
        val ssb = SpannableStringBuilder(strLabel + "《用户服务协议》和《隐私政策》" +
            "帮助您了解我们为您提供的服务及收集、处理个人信息的方式，点击“同意并继续”按钮表示您已同意签署协议及以下约定。\n" +
            "1. 在仅浏览时，我们可能会申请系统设备权限收集设备信息、日志信息，用于信息推送和安全风控，并申请存储权限，用于下载及缓存相关文件。\n" +
            "2. 为了识别您的设备并预防恶意程序及反作弊，提高服务安全性，保证运维质量和效率，我们会收集您的设备信息(包括IMEI,MAC地址，OAID,AndroidId）,已安装APP信息或运行中的进程信息\n" +
            "3. 我们可能会申请位置权限，用于向您推荐上车位置或下车位置。（获取传感器信息 在高德定位SDK 中使用，用于获取当前方向辅助定位）\n" +
            "4. 为帮助您在App中拨打司机电话或其他咨询热线，我们可能会申请拨打电话权限，该权限不会收集隐私信息，且仅在您使用前述功能时使用。\n" +
            "5. 上述权限以及摄像头、相册存储空间、GPS、蓝牙，日历等敏感权限均不会默认或强制开启收集信息。\n" +
            "6. 为实现信息分享、第三方登录、参加相关活动、综合统计分析等目的所必需我们可能会调用剪切板并使用与功能相关的最小必要信息(口令、链接、统计参数等)。\n")

        var clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) {
                // Both links open MoWebActivity and differ only in the webTag extra they put: 12
                // here and 13 below.
                context.startActivity(
                    Intent(
                        context,MoWebActivity::class.java
                    ).apply {
                        putExtra("webTag", 12)
                    }
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(com.quavivia.client.R.color.minlib_color07C08A, null)
                ds.isUnderlineText = true
            }
        }
        // Eight characters cover 《用户服务协议》 including its brackets. With start at 15, this is
        // 15..23.
        ssb.setSpan(clickableSpan,start,start + 8,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        clickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) {
                context.startActivity(
                    Intent(
                        context,MoWebActivity::class.java
                    ).apply {
                        putExtra("webTag", 13)
                    }
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(com.quavivia.client.R.color.minlib_color07C08A, null)
                ds.isUnderlineText = true
            }
        }
        // start + 8 is the 和 between the two titles, so 《隐私政策》 runs from start + 9 to start + 15,
        // which is 24..30 in the example.
        ssb.setSpan(clickableSpan,start + 9,start + 15,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        textView?.setTextColor(context.resources.getColor(com.quavivia.client.R.color.minlib_color666D7F , null))
        textView?.highlightColor = Color.TRANSPARENT
        textView?.text = ssb
        textView?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 《个人信息保护指引》内容
     */
    fun userPrivacyUserTipSplash(context: Context , textView: TextView, listener: LoginPrivacyTipDialog.OnPrivacyAgreeTipListener?) {
        // The app name sits inside strLabel, which is appended last. The fixed prefix before it
        // therefore keeps the guide link at a constant offset.
        val strLabel = "我们尊重您的选择权，如果您希望继续使用${AppInfoProvider.getInstance().getAppName()}请同意获取您的信息"
        val strLabel1 = "为了更好地保障您的合法权益，请仔细阅读我们的《个人信息保护指引》$strLabel"
        // 22 is the length of the prefix before the guide title: 13 characters, a comma, then 8
        // more. 《个人信息保护指引》 is 10 characters long, so the link occupies 22..32.
        var start = 22
        val ssb = SpannableStringBuilder(strLabel1)

        var clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) {
                // With a null listener, the click does nothing. What the guide action shows is
                // decided by the listener's implementation.
                listener?.onUserMessageGuide()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color =
                    context.resources.getColor(com.quavivia.client.R.color.minlib_color07C08A, null)
                ds.isUnderlineText = true
            }
        }
        ssb.setSpan(clickableSpan,start,start + 10,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Moves start past the 10-character guide title and all of strLabel, which lands it on the
        // total length of strLabel1.
        start += 10 + strLabel.length
        clickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) {
                // The cast requires the caller to have passed an Activity as context, or the click
                // throws ClassCastException.
                setBasicFunctionModel(context as Activity)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color =
                    context.resources.getColor(com.quavivia.client.R.color.minlib_color07C08A, null)
                ds.isUnderlineText = true
            }
        }
        ssb.setSpan(clickableSpan,start,start,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        textView?.setTextColor(context.resources.getColor(com.quavivia.client.R.color.minlib_color666D7F , null))
        textView?.highlightColor = Color.TRANSPARENT
        textView?.text = ssb
        textView?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 《用户指南》内容
     */
    fun userPrivacyUserGuideSplash(context: Context , textView: TextView) {
        // Only the two bracketed titles in the second paragraph become links. The other styled
        // spans below affect only how fixed ranges of this text look.
        val strLabel = "我们十分重视您的个人信息和隐私保护。\n" +
                "为了更好的保障您的个人权益，请您仔细阅读《用户服务协议》和《隐私政策》。对于您需要重点注意的内容，我们已经在协议中进行了重点标注，建议您在操作前仔细阅读。\n" +
                "我们将在上述协议中向您重点说明下述内容：\n" +

                "1.本产品收集使用您个人信息的基本情况；\n" +
                "2.本产品调用您设备权限的情况；\n" +
                "3.您使用本产品时享有的权利及应当遵守的义务；\n" +
                "4.我们将采用哪些技术保护您的个人信息；\n" +
                "5.您如何行使您的合法权益等内容。\n" +

                "在您同意App隐私政策后，我们将进行集成SDK的初始化工作，会收集您的Android_id、Mac地址、WiFi-SSID、IP地址、运营商信息和进程列表，以保障App正常数据统计和安全风控（获取传感器信息 在高德定位SDK 中使用，用于获取当前方向辅助定位；集设备MAC地址、软件安装列表  在腾讯bugly中使用，用于获取用户特征）\n" +
                "我们可能会申请存储权限、相册权限，用于帮助您发布图片与音视频、保存图片与音视频、上传头像。\n" +
                "我们可能会申请相机权限，用于帮助您拍摄发布音视频，完成二维码扫描。\n" +
                "我们可能会申请拨打电话权限，用于帮助您快速方便地基于我们服务提供的电话号码或者您自己记录的手机、电话号码联系司机师傅。\n" +
                "我们可能会申请剪贴板权限，用于帮助您快速复制地址信息。请您知悉，我们仅会收集您剪切板最近一次复制的内容，且不会收集剪贴板中除口令码以外其它的内容。\n" +
                "隐私政策请按路径“我的-隐私政策”处查看。\n" +
                "特别提示您：您应当在充分理解并同意上述所有文件后开始使用我们的产品和服务。您点击“我同意”，即视为您已经阅读并接受上述所有文件。若点击“不同意”，您将无法使用我们的产品和服务，并会退出本App\n" +
                ""

        // 39 is 19 for the first sentence with its newline plus 20 for 为了更好的保障您的个人权益，请您仔细阅读. That
        // places 《用户服务协议》 at 39..47.
        var start = 39
        val ssb = SpannableStringBuilder("$strLabel")

        var clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) {
                context.startActivity(
                    Intent(
                        context,MoWebActivity::class.java
                    ).apply {
                        putExtra("webTag", 12)
                    }
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(com.quavivia.client.R.color.minlib_color07C08A, null)
                ds.isUnderlineText = true
            }
        }
        ssb.setSpan(clickableSpan,start,start + 8,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Skips the 8-character title and the 和 after it, which puts start on 《隐私政策》 at 48; that
        // title ends at 54.
        start += 9
        clickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) {
                context.startActivity(
                    Intent(
                        context,MoWebActivity::class.java
                    ).apply {
                        putExtra("webTag", 13)
                    }
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(com.quavivia.client.R.color.minlib_color07C08A, null)
                ds.isUnderlineText = true
            }
        }
        ssb.setSpan(clickableSpan,start,start + 6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // This span only restyles text. It draws the range bold, without underline, in the same
        // color resource as the body text.
        clickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) {
            }
            // The color matches the TextView's base color set below, so these ranges stand out by
            // weight alone.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(com.quavivia.client.R.color.minlib_color666D7F, null)
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }
        }
        // The offsets are absolute indices into strLabel and are not derived from its content.
        // Editing any text before them changes which characters are bolded.
        ssb.setSpan(clickableSpan,611,633,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        clickableSpan = object : ClickableSpan() {
            override fun onClick(p1: View) {
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.resources.getColor(com.quavivia.client.R.color.minlib_color666D7F, null)
                ds.isFakeBoldText = true
                ds.isUnderlineText = false
            }
        }
        ssb.setSpan(clickableSpan,624,687,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        textView?.setTextColor(context.resources.getColor(com.quavivia.client.R.color.minlib_color666D7F, null))
        textView?.highlightColor = Color.TRANSPARENT
        textView?.text = ssb
        textView?.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setUserPrivacy(activity: Activity , isForward: Boolean = true) { //隐私政策
        openBrowser(activity, "file:///android_asset/privacy.html")
    }

    /**
     * Uses the same route as setUserPrivacy, but with privacyIndex.html; it is called by every
     * 用户服务协议 link that uses this helper.
     */
    private fun setUserProtocol(activity: Activity , isForward: Boolean = true) { //用户服务协议
        openBrowser(activity, "file:///android_asset/privacyIndex.html")
    }

    private fun setPlatformService(activity: Activity , isForward: Boolean = true) {  //平台服务协议
    }

    fun setBasicFunctionModel(activity: Activity) {
    }

    private fun openBrowser(activity: Activity, url: String) {
    }

}
