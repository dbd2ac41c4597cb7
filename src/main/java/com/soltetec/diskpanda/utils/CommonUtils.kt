/*
 * Gathers stateless helpers used across the app's screens; most of them read the application
 * Context from Utils.getApp() when no Context is passed. The file-type checks all go through ext,
 * so a name's lower-cased extension, with any query cut off, decides its type, icon and
 * placeholder. The account helpers read the signed-in user from UserDataHelper. switchRegion and
 * switchLanguage change process-wide state (API hosts, MyApplication.channel, the default Locale)
 * that later requests and text depend on, so they must run before the screens or requests that use
 * it.
 */
package com.soltetec.diskpanda.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.alibaba.fastjson.JSONObject
import com.gyf.immersionbar.ImmersionBar
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.http.API
import com.soltetec.diskpanda.http.HttpUtils
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.UserInfoModel
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.helper.UserInfoJsonHelper
import com.soltetec.diskpanda.utils.tool.NetworkUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.tool.Utils
import com.soltetec.diskpanda.view.activity.payment.PaymentActivity
import com.soltetec.diskpanda.view.dialog.PayDialogFragment
import java.net.URLEncoder
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Helpers shared by the screens: screen sizes and margins, file types and icons, the real ids of
 * shared files, video qualities, and the account, region and language switches.
 */
object CommonUtils {

    // ---- screen, sizes and margins ----

    fun dp2px(context: Context?, dp: Int): Int {
        // Converts with the screen density and rounds to the nearest pixel: 10dp at density 2.75
        // is 27.5, which rounds to 28px.
        val density = (context ?: Utils.getApp()).resources.displayMetrics.density
        return (dp * density).roundToInt()
    }

    fun px2dp(px: Int): Int {
        val density = Utils.getApp().resources.displayMetrics.density
        // Always uses the application's density: 28px at density 2.75 is 10.18, which rounds to
        // 10dp.
        return (px / density).roundToInt()
    }

    /**
     * On the JVM this extension would have the same signature as px2dp(Int), so it is given
     * another name there; inside it, px2dp(this) calls that member, not itself.
     */
    @JvmName("px2dpOf")
    fun Int.px2dp(): Int = px2dp(this)

    fun getScreenWidth(): Int = Utils.getApp().resources.displayMetrics.widthPixels

    fun getScreenHeight(): Int = Utils.getApp().resources.displayMetrics.heightPixels

    fun getScreenWidthDP(): Int = px2dp(getScreenWidth())

    fun getScreenHeightDP(): Int = px2dp(getScreenHeight())

    fun isScreenLandscape(context: Context?): Boolean {
        val ctx = context ?: Utils.getApp()
        return ctx.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /** A tablet: the smallest screen side is at least 600dp. */
    fun isPad(): Boolean {
        return Utils.getApp().resources.configuration.smallestScreenWidthDp >= 600
    }

    /** Locks the activity in its present orientation, or lets the sensor turn it again. */
    fun lockOrient(activity: Activity, lock: Boolean) {
        if (!lock) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            return
        }
        // The present orientation and the display rotation together choose the lock. A landscape
        // screen at ROTATION_270 locks to reverse landscape, and a portrait screen at ROTATION_180
        // locks to reverse portrait. Any other rotation locks to the plain orientation, so the
        // screen stays the way the user holds it.
        val landscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        @Suppress("DEPRECATION")
        val rotation = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
        activity.requestedOrientation = if (landscape) {
            if (rotation == Surface.ROTATION_270) ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            if (rotation == Surface.ROTATION_180) ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /** Sets the margins of view in dp (when its layout params have margins). */
    fun setMargin(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
        if (view == null) return
        view.setMarginPx(dp2px(view.context, left), dp2px(view.context, top),
            dp2px(view.context, right), dp2px(view.context, bottom))
    }

    /** Sets the margins in pixels. */
    fun View.setMarginPx(left: Int, top: Int, right: Int, bottom: Int) {
        // A view whose layout params carry no margins is left as it is.
        val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.setMargins(left, top, right, bottom)
        // Setting the params back makes the view lay itself out again with the new margins.
        layoutParams = params
    }

    /** Adds dp to the present margins. */
    fun View.addMargin(left: Int, top: Int, right: Int, bottom: Int) {
        val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Each side is converted from dp on its own and added to the present margin, so a negative
        // value shrinks that margin and calling this twice adds twice.
        params.setMargins(
            params.leftMargin + dp2px(context, left),
            params.topMargin + dp2px(context, top),
            params.rightMargin + dp2px(context, right),
            params.bottomMargin + dp2px(context, bottom)
        )
        layoutParams = params
    }

    /** Moves the view down by the status bar height (for layouts drawn under the status bar). */
    fun addMarginTopEqualStatusBarHeight(view: View?, context: Context?) {
        if (view == null) return
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // The height is added to the present top margin, so each call moves the view down again.
        params.topMargin += ImmersionBar.getStatusBarHeight(context ?: view.context)
        view.layoutParams = params
    }

    // ---- ids of shared files ----

    /** second when it names something (not blank, not "0"), else first. */
    fun getRealFid(first: String?, second: String?): String {
        // "0" and blank count as no id: ("a", "0") gives "a", ("a", "b") gives "b", and (null,
        // null) gives "".
        return if (!second.isNullOrBlank() && second != "0") second else first ?: ""
    }

    /** Same rule as getRealFid, for user ids. */
    fun getRealUid(first: String?, second: String?): String {
        return if (!second.isNullOrBlank() && second != "0") second else first ?: ""
    }

    /** A file received from another user (fid_org names the original). */
    fun isSharedFile(fidOrg: String?): Boolean {
        return !fidOrg.isNullOrBlank() && fidOrg != "0"
    }

    /** The signed-in user's own file: not received from another user. */
    fun isMineFile(model: FilePreviewModel): Boolean {
        if (isSharedFile(model.fid_org)) return false
        val fromUid = model.from_uid
        // A file whose from_uid is missing, blank or "0" counts as the user's own, and so does one
        // whose from_uid is the signed-in uid.
        return fromUid.isNullOrBlank() || fromUid == "0" || fromUid == UserDataHelper.getInstance().getUid()
    }

    // ---- file types ----

    private val PIC = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "ico", "svg", "tif", "tiff")
    private val VIDEO = setOf("mp4", "mkv", "avi", "mov", "wmv", "flv", "rmvb", "rm", "3gp", "m4v", "ts",
        "webm", "mpg", "mpeg", "vob", "m2ts", "mts", "f4v", "asf")
    private val MUSIC = setOf("mp3", "wav", "flac", "aac", "m4a", "ogg", "wma", "ape", "amr", "opus", "alac", "aiff")
    private val TEXT = setOf("txt", "log", "md", "json", "xml", "csv", "ini", "conf", "yml", "yaml", "srt", "ass", "ssa", "vtt")
    private val WORD = setOf("doc", "docx", "xls", "xlsx", "ppt", "pptx", "rtf", "odt", "ods", "odp")
    /**
     * srt, ass, ssa and vtt are also in TEXT, so getFilePlaceHolder shows them with the text icon;
     * the other subtitle extensions get the default one.
     */
    private val SUBTITLE = setOf("srt", "ass", "ssa", "vtt", "sub", "idx", "smi", "sup")

    /**
     * Gives the extension with any URL query cut off, lower-cased: "Movie.MKV?t=1" gives "mkv". A
     * name with no dot gives "", which is in no set.
     */
    private fun ext(name: String?): String = FileUtils.getFileExtension(name).lowercase(Locale.ROOT)

    fun isPicFile(name: String?): Boolean = ext(name) in PIC
    fun isVideoFile(name: String?): Boolean = ext(name) in VIDEO
    fun isMusicFile(name: String?): Boolean = ext(name) in MUSIC
    fun isPdf(name: String?): Boolean = ext(name) == "pdf"
    fun isApkFile(name: String?): Boolean = ext(name) == "apk"
    fun isTextFile(name: String?): Boolean = ext(name) in TEXT
    fun isWordFile(name: String?): Boolean = ext(name) in WORD
    fun isHtmlFile(name: String?): Boolean = ext(name) == "html" || ext(name) == "htm"
    fun isEpubFile(name: String?): Boolean = ext(name) == "epub"
    fun isSubtitleFile(name: String?): Boolean = ext(name) in SUBTITLE

    /** A .torrent file name or URL (magnet links are not). */
    fun isTorrentFile(name: String?): Boolean = ext(name) == "torrent"

    /** The drawable of a file type, by name. */
    fun getFilePlaceHolder(name: String?): Int {
        // The checks run in this order and the first match wins; html and htm share the text icon,
        // and an unknown or missing extension gets the default drawable.
        return when {
            isPicFile(name) -> R.mipmap.ic_file_type_pic
            isVideoFile(name) -> R.mipmap.ic_file_type_video
            isMusicFile(name) -> R.mipmap.ic_file_type_music
            isPdf(name) -> R.mipmap.ic_file_type_pdf
            isApkFile(name) -> R.mipmap.ic_file_type_apk
            isTorrentFile(name) -> R.mipmap.ic_file_type_torrent
            isEpubFile(name) -> R.mipmap.ic_file_type_epub
            isWordFile(name) -> R.mipmap.ic_file_type_word
            isTextFile(name) || isHtmlFile(name) -> R.mipmap.ic_file_type_txt
            else -> R.mipmap.ic_file_type_default
        }
    }

    fun getFilePlaceHolder(model: FilePreviewModel?): Int {
        if (model == null) return R.mipmap.ic_file_type_default
        // is_dir 1 marks a folder; any other value is treated as a file and typed by its name.
        return if (model.is_dir == 1) R.mipmap.ic_file_directory else getFilePlaceHolder(model.file_name)
    }

    /**
     * What to show for a file: its thumbnail URL for pictures and videos that have one, else the
     * drawable of its type (an Int).
     */
    fun getFileIcon(name: String?, thumb: String?): Any {
        // Music files with a thumbnail get it as well; any other type, or a blank thumbnail, falls
        // back to the drawable, so callers must handle both a String and an Int.
        if (!thumb.isNullOrBlank() && (isPicFile(name) || isVideoFile(name) || isMusicFile(name))) {
            return thumb
        }
        return getFilePlaceHolder(name)
    }

    fun getFileIcon(isDir: Int, name: String?, thumb: String?): Any {
        return if (isDir == 1) R.mipmap.ic_file_directory else getFileIcon(name, thumb)
    }

    fun getFileIcon(model: FilePreviewModel?): Any {
        if (model == null) return R.mipmap.ic_file_type_default
        // The small thumbnail is preferred. When it is null or blank the general thumb is used,
        // which may itself be blank and so lead to the drawable.
        val thumb = model.thumb_small.takeUnless { it.isNullOrBlank() } ?: model.thumb
        return getFileIcon(model.is_dir, model.file_name, thumb)
    }

    /** As getFileIcon, with the large thumbnail and the large picture drawable. */
    fun getFileBigIcon(model: FilePreviewModel?): Any {
        if (model == null) return R.mipmap.ic_file_type_default
        if (model.is_dir == 1) return R.mipmap.ic_file_directory
        val thumb = model.thumb_big.takeUnless { it.isNullOrBlank() } ?: model.thumb
        // Unlike getFileIcon, music files don't use the thumbnail here.
        if (!thumb.isNullOrBlank() && (isPicFile(model.file_name) || isVideoFile(model.file_name))) {
            return thumb
        }
        // A picture without any thumbnail gets the large picture drawable; other types get the
        // same drawable as in the lists.
        return if (isPicFile(model.file_name)) R.mipmap.ic_file_type_pic_big else getFilePlaceHolder(model.file_name)
    }

    /** The icon of an APK file's application, or null when it can't be read. */
    fun getApkIcon(path: String?, context: Context): Drawable? {
        if (path.isNullOrBlank()) return null
        val pm = context.packageManager
        val info = pm.getPackageArchiveInfo(path, 0) ?: return null
        val appInfo = info.applicationInfo ?: return null
        // The archive's paths are set to the file itself so that loadIcon reads the icon from that
        // archive.
        appInfo.sourceDir = path
        appInfo.publicSourceDir = path
        return try {
            appInfo.loadIcon(pm)
        } catch (e: Exception) {
            null
        }
    }

    /** A folder path as shown: "/" for the root, else the path without trailing "/". */
    fun getFilePathFormat(path: String?): String {
        // Surrounding spaces and every trailing '/' are removed, and a leading '/' is added: "
        // docs/tv/ " gives "/docs/tv", while null, "" and "///" give "/".
        val trimmed = path?.trim()?.trimEnd('/') ?: ""
        if (trimmed.isEmpty()) return "/"
        return if (trimmed.startsWith("/")) trimmed else "/$trimmed"
    }

    /** A size for a list row; a negative size shows as 0. */
    fun fixedFileSize(size: Long): String = FileUtils.byte2FitMemorySize(size, 1)

    // ---- video ----

    /** Watched to the end: marked over, or within 10 seconds (or 5%) of the end. */
    fun isVideoComplete(seconds: Long, runtime: Long, over: Int): Boolean {
        if (over == 1) return true
        if (runtime <= 0) return false
        // Whichever mark comes first counts. For a 100-second video the mark 10 seconds before the
        // end (90s) comes first; for a 1000-second video the 95% mark (950s) does. A runtime of
        // zero or less is never complete unless over is 1.
        return seconds >= runtime - 10 || seconds >= runtime * 95 / 100
    }

    fun isVideoComplete(seconds: Int, runtime: Int, over: Int): Boolean {
        return isVideoComplete(seconds.toLong(), runtime.toLong(), over)
    }

    /**
     * Trims and upper-cases, so " 1080p " matches "1080P"; null gives "".
     */
    private fun normalQuality(quality: String?): String = quality?.trim()?.uppercase(Locale.ROOT) ?: ""

    /** The label of a quality: "Original" for ORG, else the quality itself (e.g. "1080P"). */
    fun getQualityDesc(quality: String?): String {
        val q = normalQuality(quality)
        return if (q == "ORG") "Original" else q
    }

    fun getQualityIcon(quality: String?): Int {
        // An unknown or missing quality gets the 360P icon.
        return when (normalQuality(quality)) {
            "ORG" -> R.mipmap.ic_quality_org
            "8K" -> R.mipmap.ic_quality_8k
            "4K" -> R.mipmap.ic_quality_4k
            "1080P" -> R.mipmap.ic_quality_1080p
            "720P" -> R.mipmap.ic_quality_720p
            else -> R.mipmap.ic_quality_360p
        }
    }

    /** getQualityIcon for the dark player controls. */
    fun getWhiteQualityIcon(quality: String?): Int {
        return when (normalQuality(quality)) {
            "ORG" -> R.mipmap.ic_quality_org_white
            "8K" -> R.mipmap.ic_quality_8k_white
            "4K" -> R.mipmap.ic_quality_4k_white
            "1080P" -> R.mipmap.ic_quality_1080p_white
            "720P" -> R.mipmap.ic_quality_720p_white
            else -> R.mipmap.ic_quality_360p_white
        }
    }

    /** The Rotten Tomatoes mark of a score: fresh from 60 on. */
    fun getTomatoImg(score: Int): Int {
        // A score of exactly 60 is fresh and 59 is rotten.
        return if (score >= 60) R.mipmap.ic_tomato_fresh else R.mipmap.ic_tomato_rotten
    }

    /**
     * The URL to download a file from: its download_url, whose quality the download dialog or the
     * user's download rule has already chosen; "" when there is none.
     */
    fun getDownloadUrl(url: DownloadUrl?): String = url?.download_url ?: ""

    // ---- account ----

    /** Total space of the signed-in user, in bytes. */
    fun getUserSpace(): Long {
        val user = UserDataHelper.getInstance().getUserInfo() ?: return 0L
        // quota_total wins when it is positive; otherwise the space is the sum of the base, VIP
        // and extra quotas. No signed-in user gives 0.
        return if (user.quota_total > 0) user.quota_total else user.quota + user.quota_vip + user.quota_extra
    }

    val userSpace: Long
        /**
         * On the JVM this getter would be named getUserSpace and clash with the function above, so
         * it is renamed.
         */
        @JvmName("userSpaceValue")
        get() = getUserSpace()

    /**
     * Makes user the signed-in account: kept as the current user and in the stored account list
     * (the first stored account is the main one). Does database work: call off the main thread.
     */
    fun doLogin(user: UserInfoModel?) {
        if (user == null) return
        val accounts = UserInfoJsonHelper.instance
        // Set before saving, so the stored JSON of the first account carries the flag.
        if (accounts.getUsers().isEmpty()) {
            user.mainAccount = true
        }
        UserDataHelper.getInstance().updateUserInfo(user)
        // The account is stored as fastjson JSON together with its uid_org.
        accounts.addUserJson(JSONObject.toJSONString(user), user.uid_org)
    }

    /**
     * Points the app at the servers of an account's region: "china", "world" or "soltetec" (the
     * test servers). Another region changes nothing.
     */
    fun switchRegion(region: String?) {
        // An unknown or null region returns here, before any host is touched.
        val channel = when (region) {
            "china" -> SettingManager.INTERNAL_CHANNEL
            "world" -> SettingManager.INTERNATIONAL_CHANNEL
            "soltetec" -> SettingManager.TEST_CHANNEL
            else -> return
        }
        // The test channel leaves MINIINSTALL_URL as it was.
        when (channel) {
            SettingManager.INTERNAL_CHANNEL -> {
                MyApplication.appUrl = "https://www.cn-site.example"
                API.MOVIE_HOST = "https://api.cn-site.example"
                API.MINIINSTALL_URL = "https://www.mini-install.com/api/index/get_param_by_id.html?id=77"
            }
            SettingManager.INTERNATIONAL_CHANNEL -> {
                MyApplication.appUrl = "https://www.intl-site.example"
                API.MOVIE_HOST = "https://api.intl-site.example"
                API.MINIINSTALL_URL = "https://www.mini-install.com/api/index/get_param_by_id.html?id=78"
            }
            else -> {
                MyApplication.appUrl = "https://www.cn-site.example"
                API.MOVIE_HOST = "http://api.test-site.example"
            }
        }
        // A host given as the system property "api.host" wins, as in MyApplication.initChannel.
        System.getProperty("api.host")?.let {
            // URL.file is the path and query of the present lookup URL, so the lookup keeps its
            // path and query and only moves to the property's host.
            API.MOVIE_HOST = it
            // The release parameters' lookup goes to that host too.
            API.MINIINSTALL_URL = it + java.net.URL(API.MINIINSTALL_URL).file
        }
        // BASE_URL is rebuilt last, so it follows the final MOVIE_HOST, the override included.
        API.BASE_URL = API.MOVIE_HOST + API.STONE_MOVIE_SUFFIX
        // The channel is stored only after the hosts have changed; startPay reads it to choose how
        // to pay.
        MyApplication.channel = channel
    }

    /** Shows the app's text in locale from now on. */
    fun switchLanguage(locale: Locale) {
        // The default Locale also changes number formatting elsewhere, such as the decimal
        // separator in FileUtils.byte2FitMemorySize.
        Locale.setDefault(locale)
        val resources = Utils.getApp().resources
        // A copy of the configuration is changed and then applied. Only the application's
        // Resources are updated here, so text already shown stays as it is until it is read again.
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    /**
     * The signed-in user's credentials for the web pages of the service (tickets), encoded like a
     * request body and URL-encoded for a query string.
     */
    fun getComAuthData(): String {
        val user = UserDataHelper.getInstance().getUserInfo()
        // linkedMapOf keeps the keys in this order in the JSON. expired_date is the current Unix
        // time in seconds plus 12 * 60 * 60 = 43200, twelve hours ahead. A missing user gives ""
        // for uid, uid_org and token.
        val data = linkedMapOf<String, Any?>(
            "uid" to (user?.uid ?: ""),
            "uid_org" to (user?.uid_org ?: ""),
            "token" to (user?.login_token ?: ""),
            "expired_date" to System.currentTimeMillis() / 1000 + 12 * 60 * 60,
            "platform" to "android",
            "lang" to MyApplication.deviceLang
        )
        // The JSON goes through HttpUtils.encodeBody, as request bodies do, and is then
        // URL-encoded in UTF-8 so it fits in a query string.
        return URLEncoder.encode(HttpUtils.encodeBody(JSONObject.toJSONString(data)), "UTF-8")
    }

    /** Account and device details for a support mail. */
    fun getUserInfo(): String {
        val user = UserDataHelper.getInstance().getUserInfo()
        val app = Utils.getApp()
        // A missing package entry gives an empty version instead of failing the whole text.
        val version = try {
            app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        // Writes one "Label: value" line per field; without a signed-in user the account fields
        // are empty.
        return buildString {
            append("User: ").append(user?.username ?: "").append('\n')
            append("Uid: ").append(user?.uid_org ?: "").append('\n')
            append("Email: ").append(user?.email ?: "").append('\n')
            append("App version: ").append(version).append('\n')
            append("Channel: ").append(MyApplication.channel).append('\n')
            append("Device: ").append(DeviceUtils.getDeviceBrand()).append(' ')
                .append(DeviceUtils.getSystemModel()).append('\n')
            append("Android: ").append(DeviceUtils.getSystemVersion()).append('\n')
        }
    }

    /** Transfers may start now: on Wi-Fi, or when mobile data is not limited in the settings. */
    fun isCanTranslate(): Boolean {
        // With the limit off, transfers are allowed on any network; with it on, only on Wi-Fi.
        return !SPStaticUtils.getBoolean("limit_mobile_data", false) || NetworkUtils.isWifiConnected()
    }

    fun grantedPermissions(context: Context?, vararg permissions: String): Boolean {
        val ctx = context ?: Utils.getApp()
        // True only when every permission is granted; passing no permissions gives true.
        return permissions.all {
            ContextCompat.checkSelfPermission(ctx, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    // ---- navigation ----

    fun startBrowser(context: Context?, url: String?) {
        if (url.isNullOrBlank()) return
        val ctx = context ?: Utils.getApp()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Starting an activity from a Context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            ctx.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showShort("No browser found")
        }
    }

    /** Offers the premium plans: the Google Play dialog abroad, the payment page otherwise. */
    fun startPay(context: Context, fragmentManager: FragmentManager) {
        // Reads the channel that switchRegion set.
        if (MyApplication.channel == SettingManager.INTERNATIONAL_CHANNEL) {
            PayDialogFragment.start(fragmentManager)
        } else {
            val intent = Intent(context, PaymentActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
