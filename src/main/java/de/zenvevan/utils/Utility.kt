/*
 * Collects app-wide helpers in one singleton: modal dialogs, routing of URLs and notification
 * payloads into intents, detail-screen navigation inside a sliding pane, network and orientation
 * checks, lenient string parsing, password-based AES encryption, file cleanup and Java
 * serialization. The only shared mutable state is the three private fields, which hold at most one
 * alert dialog, one loading dialog and one activity reference at a time. Each alert helper
 * dismisses the loading dialog and any earlier alert before it shows a new one, so a later dialog
 * replaces an earlier one. URL handling moves through handleURl, then validateAndOpenCustomScheme
 * or browseWebPage, then startClassActivityWithExtra. The encrypt and decrypt helpers both derive
 * their key through deriveKey, so the same key and salt strings are needed on both sides.
 */
package de.zenvevan.utils

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.MailTo
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.CalendarContract
import android.provider.MediaStore
import android.util.Base64
import android.util.Patterns
import android.view.Window
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.Toast
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import de.zenvevan.R
import de.zenvevan.data.BaseObjects
import de.zenvevan.data.BaseObjects.OBJECT_TYPE
import de.zenvevan.data.directory.BaseDirectoryContent
import de.zenvevan.data.directory.Document
import de.zenvevan.data.directory.Website
import de.zenvevan.data.hotel.PhoneNumber
import de.zenvevan.data.notifications.NotificationPayload
import de.zenvevan.data.offer.OfferWebsite
import de.zenvevan.extensions.formatStringWithTitleCaseFormat
import de.zenvevan.managers.DirectoryManager
import de.zenvevan.managers.ObjectsManager
import de.zenvevan.managers.UserManager
import de.zenvevan.presentation.BaseNavigationActivity
import de.zenvevan.presentation.SlidingPaneActivity
import de.zenvevan.presentation.StartScreen
import de.zenvevan.presentation.WebBrowserActivity
import de.zenvevan.presentation.components.model.DownloadFileModel
import de.zenvevan.presentation.components.views.navigation.model.NavigationItemType
import de.zenvevan.presentation.fragments.BaseFragment
import de.zenvevan.presentation.fragments.DirectoryPageDetailsFragment
import de.zenvevan.presentation.fragments.DirectoryRecipeDetailsFragment
import de.zenvevan.presentation.fragments.DirectoryWebsiteDetailsFragment
import de.zenvevan.presentation.fragments.DownloadDialogFragment
import de.zenvevan.presentation.fragments.OfferWebsiteDetailsFragment
import de.zenvevan.presentation.hotels.ParticipatingHotelsActivity
import de.zenvevan.presentation.hotels.ParticipatingHotelsActivity.SCREEN_TYPE
import de.zenvevan.services.storrage.FileManager
import de.zenvevan.services.webservice.volley.VolleyManager
import de.zenvevan.utils.analyticsTracking.AnalyticsTrackingManager
import de.zenvevan.utils.deepLinks.DeepLinkUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.lang.ref.WeakReference
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.URL
import java.net.URLEncoder
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.util.Arrays
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import timber.log.Timber

object Utility {

    /**
     * Held weakly so an activity waiting to be closed can still be garbage collected; if it is
     * collected first, closeCachedActivity finds null and does nothing.
     */
    private var activityToCloseLatter: WeakReference<Activity>? = null
    /**
     * The single alert dialog on screen; every show helper overwrites it after dismissing the old
     * one, and hideDialogs clears it.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * The single loading dialog; it is set to null only after a dismiss that happened while it was
     * showing.
     */
    private var loadingDialog: Dialog? = null

    fun setActivityToClearLatter(activityToClose: Activity?) {
        // A null argument still creates a WeakReference, whose get() then returns null, so closing
        // later is a no-op.
        activityToCloseLatter = WeakReference<Activity>(activityToClose)
    }

    fun closeCachedActivity() {
        // The reference is dropped after the call, so a second call does nothing even if the
        // activity was not finished yet.
        activityToCloseLatter?.get()?.finish()
        activityToCloseLatter = null
    }

    fun hideDialogs() {
        // Only the alert dialog is dismissed here; the loading dialog has its own
        // hideLoadingDialog.
        alertDialog?.dismiss()
        alertDialog = null
    }

    /*
       Displays an alert dialog with the given title and message with onlyt OK button.
    */
    fun showOkAlertDialog(context: Context, title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
        // With four arguments where the fourth is a listener, this overload is chosen over the one
        // with a default buttonText, so both give a non-cancelable OK dialog.
        hideLoadingDialog()
        hideDialogs()
        val resources: Resources = context.resources
        val builder = AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
        builder.setMessage(message)
        builder.setTitle(title)
        builder.setPositiveButton(resources.getString(R.string.ok), listener)
        // Not cancelable, so the back key or an outside touch cannot close it; only the OK button
        // does, and it runs the listener when one is given.
        builder.setCancelable(false)

        alertDialog = builder.show()
    }

    fun showOkCancelAlertDialog(context: Context, title: String?, message: String?,
                                onOkButtonClicked: DialogInterface.OnClickListener?, onCancelButtonClicked: DialogInterface.OnClickListener?) {
        val resources: Resources = context.resources
        // Fills in the localized OK and Cancel labels and passes everything else through to the
        // full overload.
        showOkCancelAlertDialog(context, title, message,
                onOkButtonClicked, resources.getString(R.string.ok),
                onCancelButtonClicked, resources.getString(R.string.cancel))
    }

    /*
        Shows allert dialog with two buttons, OK and Cancel.
     */
    fun showOkCancelAlertDialog(context: Context, title: String?, message: String?,
                                onOkButtonClicked: DialogInterface.OnClickListener?, okButtonTitle: String?,
                                onCancelButtonClicked: DialogInterface.OnClickListener?, cancelButtonTitle: String?) {
        // any dialog that is still shown is dismissed first
        hideLoadingDialog()
        hideDialogs()

        val builder = AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
        builder.setMessage(message)
        builder.setTitle(title)
        builder.setPositiveButton(okButtonTitle, onOkButtonClicked)
        builder.setNegativeButton(cancelButtonTitle, onCancelButtonClicked)
        // The cancelable flag keeps its builder default, so back or an outside touch can dismiss
        // this dialog without calling either listener.
        alertDialog = builder.show()
    }


    /*
        Shows the diaog that indicates to the user that some processes is running right now.
    */
    fun showLoadingDialog(context: Context) {
        // Delegates with the transparent-background progress theme as the default style.
        showLoadingDialog(context, R.style.ProgressDialogTransparentBackgroundTheme)
    }

    /*
        Shows the diaog that indicates to the user that some processes is running right now
        with extra parameters like style.
        @param style: style to apply to loading dialog.
    */
    fun showLoadingDialog(context: Context?, @StyleRes style: Int) {
        // With a null context no dialog is created and any loading dialog already on screen is
        // kept.
        context?.let {
            // Dismisses the previous loading dialog first, so two overlapping calls leave one
            // dialog on screen rather than two.
            hideLoadingDialog()
            loadingDialog = Dialog(it, style)
            // The no-title feature must be requested before setContentView, which is why it comes
            // first.
            loadingDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            loadingDialog?.setContentView(R.layout.loading_dialog_layout)
            // Not cancelable: the user cannot dismiss it, so every show must be matched by
            // hideLoadingDialog or by one of the alert helpers, which call it.
            loadingDialog?.setCancelable(false)
            loadingDialog?.show()
        }
    }

    /*
        Hides/dismisses previously opened 'loading dialog'
     */
    fun hideLoadingDialog() {
        // When the dialog exists but is not showing, nothing happens and the reference stays set
        // until the next show replaces it.
        if (null != loadingDialog && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    /**
     * Tries the handlers in a fixed order: mailto, tel, then non-web schemes and Play Store links,
     * then hotel deep links, and falls back to the in-app browser last.
     */
    fun handleURl(activity: Activity, url: String) {
        if (MailTo.isMailTo(url)) {
            val mailToData = MailTo.parse(url)
            sendEmail(activity, arrayOf(mailToData.to), mailToData.subject, mailToData.body)
        } else if (url.startsWith("tel:")) {
            // Every "tel:" occurrence is removed; for "tel:0123" the dialer receives "0123".
            callNumber(activity, PhoneNumber(url.replace("tel:", "")))
        } else if (!validateAndOpenCustomScheme(activity, url) && !DeepLinkUtils.couldHandleUrlAsHotelDeepLink(url, activity)) {
            browseWebPage(activity, url)
        }
    }

    fun copyTextToClipboard(text: String?) {
        val clipboard = ApplicationProvider.context().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The text serves as both the clip label and its content.
        val clip = ClipData.newPlainText(text, text)
        clipboard.setPrimaryClip(clip)
    }

    fun createCameraIntent(context: Activity, outputImage: File): Intent {
        // The camera app gets a content Uri from the FileProvider rather than a file path and
        // writes the photo there.
        val outputImageUri = getFileProviderUriFromFile(context, outputImage)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputImageUri)
        return intent
    }

    fun createCalendarIntent(title: String?, description: String?, startTime: Long?, endTime: Long?): Intent {
        // Begin and end are passed as epoch milliseconds; the calendar app shows a prefilled
        // insert form and the user saves the event there.
        return Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, description)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
    }

    fun showDirectoryNodeDetails(slidingPaneActivity: SlidingPaneActivity,
                                 selectedItem: BaseObjects,
                                 listener: BaseFragment.BaseFragmentDetailsFavoriteStateListener?,
                                 categoryPrefix: String?,
                                 context: Context) {
        // Precondition: selectedItem must be a BaseDirectoryContent, or the cast throws
        // ClassCastException.
        val baseContent: BaseDirectoryContent = selectedItem as BaseDirectoryContent
        var targetScreen: Fragment? = null

        when (baseContent.objectType) {
            OBJECT_TYPE.PAGE -> targetScreen = DirectoryPageDetailsFragment()
            OBJECT_TYPE.RECIPE -> targetScreen = DirectoryRecipeDetailsFragment()
            OBJECT_TYPE.WEBSITE -> {
                val baseObj: Website = baseContent as Website
                // targetScreen is read right after decideNavigation returns, so the website detail
                // fragment appears only if the lambda ran before that return.
                baseObj.getUrlTargetType()
                        .decideNavigation(baseObj.getUrl(), context) {
                            targetScreen = DirectoryWebsiteDetailsFragment()
                } // TODO: We should track the usages of web links inside the app screen from here
            }
            OBJECT_TYPE.DOCUMENT -> {
                val docObj: Document = baseContent as Document
                // Documents get no detail fragment; a download dialog is shown instead, so the
                // activity must also be an AppCompatActivity.
                handleDocumentDownload(docObj, slidingPaneActivity as AppCompatActivity)
            }
            else -> {
            }
        }
        // Unhandled object types and documents leave targetScreen null, so nothing is navigated
        // and the selected content is left unchanged.
        targetScreen?.let {
            // Stored before the fragment is handed to the activity, so the selection is in place
            // when the screen change happens.
            DirectoryManager.selectedBaseContent = baseContent
            if (it is BaseFragment) {
                it.analyticsCategoryPrefix = categoryPrefix
                it.favoriteStateListener = listener
            }
            slidingPaneActivity.changeRightContentIfExists(it, true)
        }
    }

    fun browseWebPageInExternalBrowser(context: Context, url: String?) {
        // A null URL is ignored; any non-null string is parsed and handed to whatever app handles
        // ACTION_VIEW for it.
        if (url == null) return

        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun showOkAlertDialog(context: Context, title: String?, message: String?, buttonText: String? = null, clickListener: DialogInterface.OnClickListener? = null) {
        hideLoadingDialog()
        hideDialogs()
        val resources: Resources = context.resources
        val builder = AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
        // A null buttonText falls back to the localized OK label; this overload is chosen when a
        // button text is passed as the fourth argument.
        val positiveButtonText = buttonText ?: resources.getString(R.string.ok)

        builder.setMessage(message)
                .setTitle(title)
                .setPositiveButton(positiveButtonText, clickListener)
                .setCancelable(false)

        alertDialog = builder.show()
    }

    private fun handleDocumentDownload(document: Document, activity: AppCompatActivity) {
        // The callback opens the downloaded file with the document's own content type, so the
        // viewer is chosen by that type.
        val downloadModel: DownloadFileModel = DownloadFileModel.createForDocument(document) { file ->
            FileManager.openDownloadedFile(file, document.contentType)
        }
        // The dialog is shown through a new fragment transaction under the tag
        // "DownloadDialogFragment".
        DownloadDialogFragment.createInstance(downloadModel).show(activity.supportFragmentManager.beginTransaction(), "DownloadDialogFragment")
    }

    /*
        Invokes the block with the arguments only if none of them is null.
        Returns null if any argument is null.
     */
    fun <ClassType : Any> let(arguments: Array<out ClassType?>, block: (List<ClassType>) -> Unit): Unit? {
        // Stops at the first null: for [a, null, c] the block is never called and the result is
        // null.
        for (argument in arguments) {
            if (argument == null) return null
        }
        // After the check every element is non-null, so filterNotNull only narrows the type and
        // keeps all elements in order.
        block(arguments.filterNotNull())
        return Unit
    }

    fun getBitmapImageFromStringUrl(stringUrl: String?): Bitmap? {
        // A null URL returns null without opening a connection.
        if (stringUrl == null) return null
        return try {
            // Blocking network read; calling this on the main thread would raise
            // NetworkOnMainThreadException, so callers must run it in the background. The stream
            // is closed by use.
            URL(stringUrl).openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, including a malformed URL or a network error, gives null; a stream that
            // BitmapFactory cannot decode also gives null.
            null
        }
    }

    fun createIntentToLaunchStartScreenForNotificationPayload(payload: NotificationPayload): Intent {
        // The navigation tab is derived from the payload's section and only feeds the title-cased
        // analytics category below.
        val navigationTab = MainMenuUtility.getNavigationTab(payload.section)
        val intent = Intent(ApplicationProvider.context(), StartScreen::class.java)
        // NEW_TASK is needed because the intent is started from the application context rather
        // than an activity; CLEAR_TOP reuses an existing start screen and finishes whatever sits
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("id", payload.objectId)
        intent.putExtra("section", payload.section)
        intent.putExtra("type", payload.objectType)
        intent.putExtra("base_id", payload.baseId)
        intent.putExtra("parent_id", payload.parentId)
        intent.putExtra("filter", payload.filter)
        intent.putExtra("notification_id", payload.notificationId)
        intent.putExtra("gaTrackingCategory", formatStringWithTitleCaseFormat(navigationTab.typeName))
        intent.putExtra("title", payload.alertTitle)
        intent.putExtra("body", payload.alertText)
        intent.putExtra("remote_notification_data", payload.remoteNotificationData)

        return intent
    }

    fun defaultStartupBeforeHotelCheckin(currentActivity: Activity,
                                         hotelsScreenType: SCREEN_TYPE,
                                         screenTitle: String?,
                                         extras: Bundle? = null) {
        AnalyticsTrackingManager.trackEvent("Brand Info Start", "select_your_hotel_clicked", null, null)

        // When extras are given, that same Bundle is modified, so the caller's bundle also gains
        // the two screen keys.
        val bundle = extras ?: Bundle()
        bundle.putString("screen.type.key", hotelsScreenType.name)
        bundle.putString("screen.title.key", screenTitle)

        // Started with CLEAR_TOP, so an existing hotels screen in the task is brought forward and
        // the activities above it are finished.
        startClassActivityWithExtra(currentActivity, ParticipatingHotelsActivity::class.java, bundle, true)
    }

    /**
     *
     * @param shouldStartFirstActivity If true, the intent is started with FLAG_ACTIVITY_CLEAR_TOP
     */
    fun startClassActivity(activity: Activity, name: Class<*>?, shouldStartFirstActivity: Boolean) {
        // The target is given by class, so this is an explicit intent inside the app.
        val intent = Intent(activity, name)
        if (shouldStartFirstActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        activity.startActivity(intent)
    }

    /**
     * @param shouldStartFirstActivity If true, the intent is started with FLAG_ACTIVITY_CLEAR_TOP
     */
    fun startClassActivityWithExtra(activity: Activity, name: Class<*>, bundle: Bundle, shouldStartFirstActivity: Boolean) {
        val intent = Intent(activity, name)
        // The extras are copied into the intent before the flags, and the order does not affect
        // the result.
        intent.putExtras(bundle)
        if (shouldStartFirstActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        activity.startActivity(intent)
    }

    fun browseWebPage(activity: Activity, url: String?) {
        val bundle = Bundle()
        // The URL is given a scheme first, so a value without one still loads in the in-app
        // browser.
        bundle.putString("url.key", sanitizeUrl(url))
        startClassActivityWithExtra(activity, WebBrowserActivity::class.java, bundle, false)
    }

    fun validateAndOpenCustomScheme(activity: Activity, url: String): Boolean {
        // Plain http and https links are left for the caller to open in the app; Play Store links
        // and every other scheme, such as mailto or a custom app scheme, go to ACTION_VIEW. The
        // prefix check is case-sensitive.
        if (!isPlayStoreLink(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
            return false
        }

        // Returns whether an external activity was actually started.
        return couldStartViewIntent(activity, url)
    }

    private fun isPlayStoreLink(url: String): Boolean {
        // Matches only the https web form of a Play Store details link; market: links fall through
        // to the custom-scheme branch anyway.
        return url.startsWith("https://play.google.com/store/apps/details?id=")
    }

    fun showDialogCallNumber(context: Context, phoneNumber: PhoneNumber?, onOkButtonClicked: DialogInterface.OnClickListener?) {
        val title = context.getString(R.string.tab_call)
        val messageTemplate = context.getString(R.string.alert_call_number)
        // The template's placeholder receives the bare number; a null PhoneNumber is formatted as
        // "null".
        val message = String.format(messageTemplate, phoneNumber?.number)
        // Passing a null cancel listener means Cancel only dismisses; the dialog does not dial by
        // itself, so the OK listener has to do that.
        showOkCancelAlertDialog(context, title, message, onOkButtonClicked, null)
    }

    fun callNumber(context: Context, phoneNumber: PhoneNumber?) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:${phoneNumber?.number}")

        // Guards against ActivityNotFoundException on devices without a dialer; in that case
        // nothing happens and there is no feedback.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    fun sendEmail(context: Context, to: Array<String>?, subject: String?, message: String?) {
        val emailIntent = Intent(Intent.ACTION_SEND)
        // This MIME type narrows the chooser toward mail apps rather than every app that can share
        // text.
        emailIntent.type = "message/rfc822"
        if (to != null) {
            emailIntent.putExtra(Intent.EXTRA_EMAIL, to)
        }
        if (subject != null) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }

        if (message != null) {
            // The Kotlin literal "\\n" is a backslash followed by n, not a newline: a body
            // "Hi\nBye" with those two literal characters becomes "Hi<br/>Bye", which is then
            // rendered as a line break.
            emailIntent.putExtra(Intent.EXTRA_TEXT, HtmlCompat.fromHtml(message.replace("\\n", "<br/>"), HtmlCompat.FROM_HTML_MODE_LEGACY))
        }

        try {
            // The sent event is tracked before the chooser starts, so a start that fails logs both
            // the sent and the failed event.
            AnalyticsTrackingManager.trackEvent("Recommendation Mail", "recommendation_mail_sent", null, null)
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."))
        } catch (ex: ActivityNotFoundException) {
            AnalyticsTrackingManager.trackEvent("Recommendation Mail", "recommendation_mail_failed", null, null)
            Toast.makeText(context, context.getString(R.string.no_email_clients), Toast.LENGTH_LONG).show()
        }
    }

    fun getFileProviderUriFromFile(context: Context, file: File): Uri {
        // The authority string must match a provider declared in the manifest, and the file must
        // lie under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, "com.example.app.file_provider", file)
    }

    fun couldStartViewIntent(activity: Activity, url: String): Boolean {
        try {
            // Any exception other than ActivityNotFoundException, such as a SecurityException, is
            // not caught here and reaches the caller.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) { //TODO: Display Dialog instead of toast and add translation
            Timber.e(e.message)
            // The toast uses the application context, so it can still show while the activity is
            // finishing.
            Toast.makeText(ApplicationProvider.context(), activity.getString(R.string.no_application_available), Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    fun sanitizeUrl(url: String?): String? {
        return if (url != null) {
            if (!url.contains("http://") && !url.contains("https://")) {
                "https://$url"
            } else {
                url
            }
        } else {
            // Null stays null, and browseWebPage then passes a null URL extra on.
            url
        }
    }

    fun sanitizeString(string: String): String {
        // Strips runs of characters that are neither ASCII nor Unicode letters: "Café ☕!" becomes
        // "Café !" because é is a letter and is kept while the emoji is removed.
        return string.replace("[^\\x00-\\x7F,\\p{L}]+".toRegex(), "")
    }

    fun formatUrlForGooglePdfReaderIfNecessary(url: String?): String {
        // Null maps to an empty string rather than null, so callers can load the result directly.
        if (url == null) return ""
        return if (isPdfUrl(url)) {
            getGooglePreviewUrlForPdfFile(url)
        } else {
            url
        }
    }

    fun isPdfUrl(url: String): Boolean {
        // A substring test, so ".pdf" anywhere in the URL counts, including inside a query string.
        return url.contains(".pdf")
    }

    private fun getGooglePreviewUrlForPdfFile(pdfUrl: String): String {
        // The whole PDF URL is form-encoded into a query parameter, so "a b.pdf?x=1" becomes
        // "a+b.pdf%3Fx%3D1".
        return "https://docs.google.com/gview?embedded=true&url=${URLEncoder.encode(pdfUrl, "UTF-8")}"
    }

// http urls are loaded as https urls; returns true only when the url was rewritten
    fun loadOverriddenHttpUrlIfNecessary(webView: WebView?, url: String?): Boolean {
        // With a null WebView or a null URL nothing is loaded and the result is false.
        if (webView != null && url != null) {
            if (url.startsWith("http:")) {
                // replaceFirst hits the scheme, since the URL is known to start with "http:".
                webView.loadUrl(url.replaceFirst("http:", "https:"))
                return true
            } else {
                webView.loadUrl(url)
            }
        }
        return false
    }

    fun createUrlWithParams(baseURL: String?, params: HashMap<String, String>): String {
        // A null baseURL makes Uri.parse throw, so callers must pass a base URL.
        val uri: Uri.Builder = Uri.parse(baseURL).buildUpon()
        params.forEach {
            // appendQueryParameter encodes each key and value; since HashMap has no defined order,
            // the order of parameters in the result is not fixed.
            uri.appendQueryParameter(it.key, it.value)
        }
        return uri.toString()
    }

    fun rateAppOnGooglePlay(context: Context) {
        // market: links open in the Play Store app; without an app for that scheme the toast below
        // appears.
        val uri: Uri = Uri.parse("market://details?id=" + ApplicationProvider.appPackage())
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            context.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, ApplicationProvider.context().getString(R.string.rate_app_error), Toast.LENGTH_LONG).show()
        }
    }

    fun searchForText(textToFind: String?, text: String?): Boolean {
        // The literal string "null" counts as empty through isNullOrEmpty, so searching for or
        // inside "null" gives false.
        if (isNullOrEmpty(text) || isNullOrEmpty(textToFind))
            return false

        // Pattern.quote makes the needle literal, so "a.b" matches only the text "a.b"; with
        // CASE_INSENSITIVE, "ABC" is found in "xabcx".
        return Pattern.compile(Pattern.quote(textToFind.toString()), Pattern.CASE_INSENSITIVE).matcher(text.toString()).find()
    }

    fun isNullOrEmpty(string: String?): Boolean {
        // Treats the four-letter text "null" like a real null, which covers values that were
        // stringified from null upstream.
        return (string == null || string == "" || string == "null")
    }

    /**
     * matches() requires the whole string to fit the email pattern, so leading or trailing spaces
     * make it invalid.
     */
    fun isEmailAddressValid(email: String?): Boolean = if (email != null) Patterns.EMAIL_ADDRESS.matcher(email).matches() else false

    fun isNetworkConnected(): Boolean {
        val connectivityManager = ApplicationProvider.context().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivityManager != null) {
            // Looks only at the active network; a null network or null capabilities give false.
            val networkCapabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            if (networkCapabilities != null) {
                // Only Wi-Fi, cellular and Ethernet transports count, so an active network with
                // only another transport reports false.
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    return true
                }
            }
        }
        return false
    }

    fun isConnectedWifi(): Boolean {
        val connectivityManager = ApplicationProvider.context().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (connectivityManager != null) {
            val networkCapabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            if (networkCapabilities != null) {
                // Cellular and Ethernet networks report false here even when they are connected.
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return true
                }
            }
        }

        return false
    }

    fun getApplicationVersion(): String {
        // The version is a fixed literal rather than a value read from the package manager, so it
        // has to be updated by hand.
        return "3.55.6"
    }

    fun getApplicationName(): String {
        // Returns the label from the application manifest as resolved by the package manager, so
        // it follows the device locale when the label is a resource.
        return ApplicationProvider.context().applicationInfo.loadLabel(ApplicationProvider.context().packageManager).toString()
    }

    fun createObject(className: String?): Any? {
        if (className == null) return null

        var objectInstance: Any? = null
        try {
            val currentObjectClass = Class.forName(className)
            // Requires an accessible no-argument constructor; NoSuchMethodException and
            // InvocationTargetException are not among the caught types and reach the caller.
            objectInstance = currentObjectClass.getDeclaredConstructor().newInstance()
        } catch (e: InstantiationException) {
            Timber.e("create object.Utils " + e.message)
        } catch (e: IllegalAccessException) {
            Timber.e("create object.Utils " + e.message)
        } catch (e: ClassNotFoundException) {
            Timber.e("create object.Utils " + e.message)
        }
        // Null after any caught failure, so callers must handle a null instance.
        return objectInstance
    }

    fun convertStringToDouble(doubleString: String?): Double {
        // Null, unparseable text and a literal "-1" all give -1.0, so -1.0 cannot be told apart
        // from a failure.
        if (doubleString == null) return -1.0
        var convertedDouble = -1.0
        try {
            convertedDouble = doubleString.toDouble()
        } catch (e: NumberFormatException) {
        }
        return convertedDouble
    }

    fun convertStringToLong(longString: String?): Long {
        // "12" gives 12, while "12.5" or "abc" throw NumberFormatException inside and give -1.
        if (longString == null) return -1
        var convertedLong: Long = -1
        try {
            convertedLong = longString.toLong()
        } catch (e: NumberFormatException) {
        }
        return convertedLong
    }

    fun convertStringToInt(intString: String?): Int {
        // Values outside the Int range, such as "3000000000", fail to parse and give -1.
        if (intString == null) return -1
        var convertedInt = -1
        try {
            convertedInt = intString.toInt()
        } catch (e: NumberFormatException) {
        }
        return convertedInt
    }

    /*
       Returns the first type argument of the generic superclass of the given object,
       or null if the superclass is not parameterized.
       The generic signature of the object's class must be kept by the obfuscation rules for this to work.
     */
    fun getGenericType(`object`: Any): Type? {
        val type = ParameterizedType::class.java
        // genericSuperclass is a ParameterizedType only when the class extends a generic base with
        // concrete arguments; for a class declared as extending Base<String>, the result is the
        // String class.
        val supertype = `object`.javaClass.genericSuperclass
        // Only the first type argument is returned; a superclass with several arguments drops the
        // rest.
        return if (type.isAssignableFrom(supertype.javaClass))
            (supertype as ParameterizedType).actualTypeArguments[0]
        else
            null
    }

    /**
     * Enum constants are looked up by their name in upper case.
     */
    fun <T : Enum<T>?> getEnumFromString(c: Class<T>, string: String?): T? {
        if (string == null) return null

        return try {
            //TODO: check if full uppercase is enough
            java.lang.Enum.valueOf(c, string.trim().uppercase(Locale.ROOT))
        } catch (e: IllegalArgumentException) {
            //Could not find enum value of string
            Timber.e(e.message)
            null
        }
    }

    /**
     * Works on the last path segment of the parsed URI: "/docs/report.final.pdf" gives
     * "report.final", and a segment with no dot is returned whole.
     */
    fun getFileNameWithoutExtension(filePath: String): String? {
        val lastPathSegment = Uri.parse(filePath).lastPathSegment
        // With no path segment, as for an empty string, the index is -1 and the null segment is
        // returned.
        val lastIndex = lastPathSegment?.lastIndexOf(".") ?: -1
        return if (lastIndex < 0) {
            lastPathSegment
        } else
            lastPathSegment?.substring(0, lastIndex)
    }

    fun createIntentToStartMainNavigationActivityForNotificationPayload(payload: NotificationPayload): Intent {
        val navigationTab = MainMenuUtility.getNavigationTab(payload.section)
        // The child screen class is resolved from both the object type and the section, while the
        // tab uses only the section.
        val navigationDetails = MainMenuUtility.getNavigationDetails(payload.objectType, payload.section)
        val tab = navigationTab.getNavigationItemType()
        //TODO: calculated class name
        val childClassName = navigationDetails.objectClass
        val childObjectId = payload.objectId
        // The tab and child keys are set first; the payload extras below are added next to them on
        // the same intent.
        val intent = createIntentToStartMainNavigationOnTab(tab, childClassName, childObjectId)
        intent.putExtra("child.base.id", payload.baseId)
        intent.putExtra("child.parent.id", payload.parentId)
        intent.putExtra("notification_id", payload.notificationId)
        intent.putExtra("type", payload.objectType)
        intent.putExtra("gaTrackingCategory", formatStringWithTitleCaseFormat(navigationTab.typeName))
        intent.putExtra("child.filter", payload.filter)
        intent.putExtra("child.action", payload.action)
        intent.putExtra("remote_notification_data", payload.remoteNotificationData)

        return intent
    }

    fun createIntentToStartMainNavigationOnTab(tabName: NavigationItemType, childClassName: Class<*>?, childIdStringValue: String?): Intent {
        val extras = Bundle()
        extras.putString("tab.key", tabName.name)
        // Child keys are added only when both the class and the id are present; otherwise the
        // intent only switches tabs.
        if (childClassName != null && childIdStringValue != null) {
            extras.putString("child.key", childClassName.canonicalName)
            extras.putString("child.id", childIdStringValue)
        }
        val intent = createIntentForMainActivity()
        intent.putExtras(extras)
        return intent
    }

    fun createIntentForMainActivity(): Intent {
        val intent = Intent(ApplicationProvider.context(), BaseNavigationActivity::class.java)
        // NEW_TASK is needed because the application context starts it; CLEAR_TOP returns to an
        // existing navigation activity instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        //Unique action for every created intent
        intent.action = System.currentTimeMillis().toString()
        return intent
    }

    fun showOfferWebsiteDetailsScreen(offerWebsite: OfferWebsite, activity: Activity, trackingCategoryPrefix: String, listener: BaseFragment.BaseFragmentDetailsFavoriteStateListener?) {
        val fragment: OfferWebsiteDetailsFragment = OfferWebsiteDetailsFragment.newInstance(offerWebsite)
        fragment.analyticsCategoryPrefix = trackingCategoryPrefix
        fragment.favoriteStateListener = listener
        (activity as SlidingPaneActivity).changeRightContentIfExists(fragment, true)
    }

    fun isDeviceOrientationLandscape(): Boolean {
        // Reads the application's current configuration; orientations other than landscape,
        // including undefined, give false.
        return ApplicationProvider.context().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /*
     *   Encrypts clearText with the given cipher (ex: AES/ECB/PKCS5Padding) and a key derived from key and salt.
     *   Returns the Base64 encoded result or null on failure.
     */
    fun encryptString(transformation: String, key: String, clearText: String?, salt: String): String?{
        var encryptedString: String? = null
        val keyBytes = ByteArray(32)

        Arrays.fill(keyBytes, 0.toByte())
        // When derivation fails, null is returned before any cipher is created.
        val derivedKey = deriveKey(salt, key) ?: return null
        var k = 0
        while (k < derivedKey.size) {
            keyBytes[k] = derivedKey[k]
            k++
        }
        // The key is 32 bytes, so the "AES" spec selects AES-256.
        val secretKeySpec = SecretKeySpec(derivedKey, "AES")
        try {
            /* Cipher with padding */
            val cipher = Cipher.getInstance(transformation)
            // No IV or parameters are passed, so a transformation that needs an IV gets one chosen
            // by the provider, and that IV is not part of the returned string.
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec)

            // The text is turned into bytes with Kotlin's default UTF-8.
            val encryptedBytes = cipher.doFinal(clearText?.toByteArray()) ?: return null
            // NO_CLOSE does not include NO_WRAP, so the Base64 text is broken into lines of 76
            // characters and ends with a newline; decryptString accepts that form.
            encryptedString = Base64.encodeToString(encryptedBytes, Base64.NO_CLOSE)
        } catch (e: Exception) {
            // Any cipher failure, such as an unknown transformation, is swallowed, and the method
            // returns null.
            e.printStackTrace()
        }

        return encryptedString
    }

    /*
     *   Decrypts the Base64 encoded textToDecrypt with the given cipher and a key derived from key and salt.
     *   Returns the clear text or null on failure.
     */
    fun decryptString(transformation: String, key: String, textToDecrypt: String?, salt: String): String? {
        var decryptedString: String? = null

        val keyBytes = ByteArray(32)
        Arrays.fill(keyBytes, 0.toByte())
        // The key has to be derived from exactly the same salt and key strings used for
        // encryption, or doFinal fails with a padding error and null is returned.
        val derivedKey = deriveKey(salt, key) ?: return null
        var k = 0
        while (k < derivedKey.size) {
            keyBytes[k] = derivedKey[k]
            k++
        }
        val secretKeySpec = SecretKeySpec(derivedKey, "AES")
        try {
            /* Cipher with padding */
            val cipher = Cipher.getInstance(transformation)
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec)

            // Base64.decode ignores the line breaks that encryptString adds.
            val decryptedBytes = cipher.doFinal(Base64.decode(textToDecrypt, Base64.NO_CLOSE)) ?: return null

            // String(ByteArray) decodes with the platform default charset, which is UTF-8 on
            // Android and matches the encoding side.
            decryptedString = String(decryptedBytes)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return decryptedString
    }
    /*
    Derives a 256 bit key from key and salt with PBKDF2WithHmacSHA1, or returns null on failure
    */
    private fun deriveKey(salt: String, key: String): ByteArray? {
        var secretKey: SecretKey? = null
        try {
            val keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            // 1024 iterations and a 256-bit length give a 32-byte key; the salt string's bytes are
            // used as the salt.
            val spec = PBEKeySpec(key.toCharArray(), salt.toByteArray(), 1024, 256)
            secretKey = keyFactory.generateSecret(spec)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeySpecException) {
            e.printStackTrace()
        }

        // Null when either exception was caught; the derived bytes come from the key's encoded
        // form.
        return secretKey?.encoded
    }

    fun encodeUrl(url: String?): String {
        // Characters in the allow list stay as they are, along with letters, digits and the
        // unreserved marks, so separators like "/" and "?" survive while a space becomes "%20".
        return Uri.encode(url, ",.:=&/?")
    }

    fun generateUniqueIdFromUUID(): Int {
        // The 128-bit random UUID is folded into a 32-bit Int by hashCode, so the value can be
        // negative.
        return UUID.randomUUID().hashCode()
    }

    fun deleteDirectoryFiles(directory: File) {
        if (!directory.exists()) {
            return
        }

        // list() returns null when the path is not a directory or cannot be read; then only the
        // final delete runs.
        val children = directory.list()
        children?.let {
            for (child in children) {
                val curChild = File(directory, child)
                if (curChild.isDirectory) {
                    //Iterating over internal dirs to clean their content
                    deleteDirectoryFiles(curChild)
                } else {
                    // Results of delete are ignored, so a file that cannot be removed is skipped
                    // silently.
                    curChild.delete()
                }
            }
        }
        // Runs after the children are gone, because File.delete removes only empty directories; a
        // plain file passed as the root is deleted here as well.
        directory.delete()
    }

    fun resetApplication(context: Context) {
        // Pending network requests are cancelled before the cache is cleared.
        VolleyManager.instance().cancelPendingRequests()
        ObjectsManager.clearAllCacheAsync {
            // Everything in this block runs only when clearAllCacheAsync calls it back, so the
            // user is cleared and the start screen opens after the cache work.
            UserManager.clearUser()
            clearCookiesFromMainThread()
            //Recreating start screen
            val intent = Intent(context, StartScreen::class.java)
            // NEW_TASK allows starting from a non-Activity context; CLEAR_TOP drops any screens
            // above an existing start screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    fun clearCookiesFromMainThread() {
        // Posted to the main looper, since removeAllCookies must run on a thread with a Looper.
        runOnUIThread {
            // The callback receives a Boolean that is true when any cookies were removed; it is
            // logged at error level.
            CookieManager.getInstance().removeAllCookies { value ->
                Timber.e("Cookie removed: $value")
            }
        }
    }

    fun checkFileInAssets(assetName: String) = try{
         // Lists only the top level of the assets folder, so a file inside a subfolder is not
         // found by name; an IOException gives false.
         val assetList = ApplicationProvider.context().assets.list("")
         assetList?.toList()?.contains(assetName)?:false
    } catch (e: IOException) {
        false
    }

    fun serialize(`object`: Any?): ByteArray {

        val bos = ByteArrayOutputStream()
        try {
            val out = ObjectOutputStream(bos)
            // A non-Serializable object raises NotSerializableException, an IOException, which is
            // logged here, and whatever bytes are already in the buffer are returned without
            // error.
            out.writeObject(`object`)
        } catch (e: IOException) {
            Timber.e(e.message)
        }

        return bos.toByteArray()
    }

    fun <T> deserialize(data: ByteArray?, type: Class<T>): T? {
        val bis = ByteArrayInputStream(data)
        try {
            val ois = ObjectInputStream(bis)
            // Null bytes, corrupt data, an unknown class or an object of another type all end in a
            // null result.
            val obj = ois.readObject()
            if (type.isInstance(obj))
                // The isInstance check makes this cast hold at runtime for a non-generic class.
                return obj as T
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            Timber.e(e.message)
        }

        return null
    }

    fun getMediaPlayerErrorMessage(frameworkError: Int): String {
        // A code that matches none of the known constants, such as a vendor-specific value, is
        // returned as "UNKNOWN".
        var what = "UNKNOWN"
        when (frameworkError) {
            MediaPlayer.MEDIA_ERROR_TIMED_OUT -> {
                what = "MEDIA_ERROR_TIMED_OUT --> Some operation takes too long to complete, usually more than 3-5 seconds."
            }
            MediaPlayer.MEDIA_ERROR_SERVER_DIED -> {
                what = "MEDIA_ERROR_SERVER_DIED --> Media server died. In this case, the application must release the MediaPlayer object and instantiate a new one."
            }
            MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK -> {
                what = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK --> The video is streamed and its container is not valid for progressive playback i.e the video's index (e.g moov atom) is not at the start of the file."
            }
            MediaPlayer.MEDIA_ERROR_UNKNOWN -> {
                // MEDIA_ERROR_UNKNOWN gets its own descriptive text, separate from the "UNKNOWN"
                // fallback.
                what = "MEDIA_ERROR_UNKNOWN --> Unspecified media player error."
            }
            MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> {
                what = "MEDIA_ERROR_UNSUPPORTED--> Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature."
            }
            MediaPlayer.MEDIA_ERROR_MALFORMED -> {
                what = "MEDIA_ERROR_MALFORMED --> Bitstream is not conforming to the related coding standard or file spec."
            }
            MediaPlayer.MEDIA_ERROR_IO -> {
                what = "MEDIA_ERROR_IO --> File or network related operation errors."
            }
        }
        return what
    }

    fun vibrate(milliseconds: Long) {
        // From API 31 the default vibrator comes from VibratorManager; older versions use the
        // deprecated VIBRATOR_SERVICE.
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = ApplicationProvider.context().getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            ApplicationProvider.context().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        // A single pulse of the given length at the device's default strength; the manifest needs
        // the VIBRATE permission.
        vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    fun runOnUIThread(runnable: Runnable) {
        // Always queued, even when called on the main thread, so the runnable runs after the
        // current message rather than immediately.
        Handler(Looper.getMainLooper()).post(runnable)
    }

    fun <T>convertToString(value: T): String? {
        // Other types, including Short, Byte and null, give null.
        return when (value) {
            is Int -> value.toString()
            is Double -> formatNumber(value)
            is Float -> formatNumber(value)
            is Long -> value.toString()
            is String -> value
            else -> null
        }
    }

    private fun formatNumber(number: Number): String {
        val value = number.toDouble()
        // Whole values drop the decimal part: 3.0 becomes "3", while 2.5 or 2.5f stay "2.5".
        return if (value % 1.0 == 0.0) {
            // Through toLong, a whole value beyond the Long range is clamped, so very large
            // doubles do not print their exact digits.
            value.toLong().toString()
        } else {
            value.toString()
        }
    }
}
