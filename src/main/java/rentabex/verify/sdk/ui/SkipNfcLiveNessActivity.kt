/*
 * An Android activity that shows a rotating "validating" indicator while verification state held
 * in SecondaryViewModel's formViewModel changes, and reacts to those changes through LiveData
 * observers. onCreate looks up the required child views, builds the binding, sizes and starts the
 * loader, and copies a document extra into the form's nationality. It then registers the
 * observers, passes on availability and installs back handling. An activity result either starts
 * an image upload on the IO dispatcher, when the passport session holds a challenge, or marks the
 * form verified. The retry button reruns the check through ComposeHost up to maxAttempts times,
 * then closes the screen.
 */
package rentabex.verify.sdk.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewbinding.ViewBindings
import databinding.ActivitySkipNfcBinding
import handlers.BackPressedHandler
import handlers.BusyObserver
import handlers.DimensionConverterInitializer
import handlers.DocumentObserver
import handlers.LivenessObserver
import handlers.MessageObserver
import handlers.NfcDoneObserver
import handlers.ObserverAdapter
import handlers.PassportValidObserver
import handlers.PhotoObserver
import handlers.RetryResultCallback
import handlers.SecondaryViewModelInitializer
import handlers.VerifiedObserver
import app.verify.crypto.ComposeHost
import app.verify.crypto.ConfigDefaults
import app.verify.crypto.DimensionConverter
import app.nfc.ui.UploadLiveNessImagesCoroutine
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rentabex.verify.sdkNew.R
import passport.PassportCallback
import app.passport.PassportSession
import app.verify.viewmodel.SecondaryViewModel

class SkipNfcLiveNessActivity : BaseActivity() {
    /**
     * Built once, on first access; setupLoadingIndicator calls initialize again on every run
     * before reading sizes.
     */
    private val dimens: DimensionConverter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DimensionConverterInitializer(this)() }
    val viewModel: SecondaryViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SecondaryViewModelInitializer(this)() }
    val maxAttempts = 3
    /**
     * Counts retries started by onRetryClick. It is a plain field, so a recreated activity starts
     * again from zero.
     */
    var attemptCount = 0
    /**
     * Assigned in onCreate before setupLoadingIndicator and observeViewModel read it; any earlier
     * access throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivitySkipNfcBinding
    /**
     * Registered during construction, as the Activity Result API requires registration before the
     * activity is started; every result goes to handleActivityResult.
     */
    val startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult: ActivityResult ->
        SkipNfcLiveNessActivity.handleActivityResult(this, activityResult)
    }

    /**
     * Sizes the loader to 24 by 24 scaled units, sets a 32-unit top margin and 20-unit text, then
     * starts the rotate animation. It runs from onCreate and on each retry, restarting the
     * animation each time.
     */
    fun setupLoadingIndicator() {
        dimens.initialize(this)
        
        val loaderParams = binding.imgLoader.layoutParams
        loaderParams.width = dimens.widthPx(24)
        loaderParams.height = dimens.heightPx(24)
        binding.imgLoader.layoutParams = loaderParams
        
        // The cast requires txtValidating to sit in a LinearLayout; any other parent throws
        // ClassCastException here.
        val textParams = binding.txtValidating.layoutParams as LinearLayout.LayoutParams
        textParams.setMargins(0,
            dimens.marginPx(32),
            0, 0)
        binding.txtValidating.layoutParams = textParams
        
        // The size is taken as raw pixels, already scaled by dimens.
        binding.txtValidating.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            dimens.textSizePx(20).toFloat())
        
        val rotateAnimation = AnimationUtils.loadAnimation(this,
            R.anim.rotate)
        // Keeps the view in the animation's final transform once it ends instead of snapping back.
        rotateAnimation.fillAfter = true
        binding.imgLoader.startAnimation(rotateAnimation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_skip_nfc, null, false) as RelativeLayout
        // Each required view is looked up by ID, and a missing one throws with its resource name,
        // so a layout that does not match fails at once in onCreate.
        val imgLoader = ViewBindings.findChildViewById<ImageView>(root, R.id.img_loader)
        if (imgLoader == null) {
            throw NullPointerException(
                "Missing required view with ID: ${root.resources.getResourceName(R.id.img_loader)}"
            )
        }
        val imgTest12 = ViewBindings.findChildViewById<ImageView>(root, R.id.img_test12)
        if (imgTest12 == null) {
            throw NullPointerException(
                "Missing required view with ID: ${root.resources.getResourceName(R.id.img_test12)}"
            )
        }
        val imgTest123 = ViewBindings.findChildViewById<ImageView>(root, R.id.img_test123)
        if (imgTest123 == null) {
            throw NullPointerException(
                "Missing required view with ID: ${root.resources.getResourceName(R.id.img_test123)}"
            )
        }
        val lytYesyImage = ViewBindings.findChildViewById<LinearLayout>(root, R.id.lyt_yesy_image)
        if (lytYesyImage == null) {
            throw NullPointerException(
                "Missing required view with ID: ${root.resources.getResourceName(R.id.lyt_yesy_image)}"
            )
        }
        val retryButton = ViewBindings.findChildViewById<Button>(root, R.id.retryButton)
        if (retryButton == null) {
            throw NullPointerException(
                "Missing required view with ID: ${root.resources.getResourceName(R.id.retryButton)}"
            )
        }
        val txtValidating = ViewBindings.findChildViewById<TextView>(root, R.id.txt_validating)
        if (txtValidating == null) {
            throw NullPointerException(
                "Missing required view with ID: ${root.resources.getResourceName(R.id.txt_validating)}"
            )
        }
        // Arguments are positional and must follow the binding constructor's order.
        binding = ActivitySkipNfcBinding(root, imgLoader, imgTest12, imgTest123, retryButton, txtValidating)
        setContentView(root)
        setupLoadingIndicator()
        // A null extra value is skipped, so the nationality already held in the form is kept.
        if (intent.hasExtra(getString(R.string.doc_key))) {
            val stringExtra = intent.getStringExtra(getString(R.string.doc_key))
            if (stringExtra != null) {
                viewModel.formViewModel.nationality.value = stringExtra
            }
        }
        // Observers tied to this lifecycle receive values only once the activity is started, and
        // then receive the latest value, so state set below is not lost.
        observeViewModel()
        
        viewModel.setAvailable(isAvailable)
        
        // The callback is bound to this lifecycle and is removed when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressed = BackPressedHandler(this))
    }

    /** Shows or hides the validating views: the loader and its text. */
    fun setActivityVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        binding.imgLoader.visibility = visibility
        binding.txtValidating.visibility = visibility
    }

    /**
     * Resends availability only when faceMatched is exactly false; a null value (never set) or
     * true leaves it alone.
     */
    override fun onAvailable() {
        super.onAvailable()
        if (viewModel.formViewModel.faceMatched.value == false) {
            viewModel.setAvailable(isAvailable)
        }
    }

    /**
     * Runs on every destroy, including recreation after a configuration change, so the form state
     * is reset then as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        ConfigDefaults.release(this)
        viewModel.formViewModel.reset()
    }

    /**
     * Each formViewModel LiveData gets its own handler wrapped in ObserverAdapter; MessageObserver
     * is passed as is rather than built with this activity.
     */
    fun observeViewModel() {
        viewModel.formViewModel.liveness.observe(this, ObserverAdapter(LivenessObserver(this)))
        viewModel.formViewModel.isBusy.observe(this, ObserverAdapter(BusyObserver(this)))
        viewModel.formViewModel.nfcDone.observe(this, ObserverAdapter(NfcDoneObserver(this)))
        viewModel.formViewModel.verified.observe(this, ObserverAdapter(VerifiedObserver(this)))
        viewModel.formViewModel.document.observe(this, ObserverAdapter(DocumentObserver(this)))
        viewModel.formViewModel.photo.observe(this, ObserverAdapter(PhotoObserver(this)))
        viewModel.formViewModel.message.observe(this, ObserverAdapter(MessageObserver))
        viewModel.formViewModel.passportValid.observe(
            this,
            ObserverAdapter(PassportValidObserver(this)))
        
        binding.retryButton.setOnClickListener { view -> onRetryClick(this, view) }
    }

    companion object {
        @JvmField
        var instanceCounter = 0

        /**
         * Reads the session challenge on the IO dispatcher; the !! throws NullPointerException
         * when no challenge is set.
         */
        @JvmStatic
        suspend fun readChallenge(activity: SkipNfcLiveNessActivity): ByteArray {
            return withContext(Dispatchers.IO) {
                PassportSession.getInstance().challenge!!
            }
        }

        /**
         * The result code and data are not read. The upload runs in a new scope that is not tied
         * to the activity's lifecycle, so it keeps running after the activity is destroyed.
         */
        @JvmStatic
        fun handleActivityResult(activity: SkipNfcLiveNessActivity, result: ActivityResult) {
            if (PassportSession.getInstance().challenge != null) {
                CoroutineScope(Dispatchers.IO).launch { UploadLiveNessImagesCoroutine(activity)() }
            }

            else
                activity.viewModel.formViewModel.verified.value = true
        }

        // Retries the check until maxAttempts is reached, then closes the screen.
        @JvmStatic
        fun onRetryClick(activity: SkipNfcLiveNessActivity, view: View?) {
            // With maxAttempts 3, clicks one to three raise the count to 1, 2 and 3 and restart
            // the check; the fourth click shows the toast and finishes.
            if (activity.attemptCount < activity.maxAttempts) {
                activity.attemptCount++
                activity.binding.retryButton.visibility = View.GONE
                activity.binding.txtValidating.text = activity.getString(R.string.validating)
                activity.binding.imgLoader.visibility = View.VISIBLE
                // Reapplies sizing and restarts the rotation, because the loader may have been
                // hidden or stopped by an earlier result.
                activity.setupLoadingIndicator()
                val callback = RetryResultCallback(activity)
                ComposeHost.show(activity, PassportCallback(activity, callback))
            } else {
                Toast.makeText(activity, "Please try it again later!", Toast.LENGTH_SHORT).show()
                activity.finish()
            }
        }

        /**
         * Only a failure acts, and it passes whether the activity is still alive so the shown view
         * can account for a closing screen.
         */
        @JvmStatic
        fun onRetryResult(activity: SkipNfcLiveNessActivity, isSuccess: Boolean) {
            if (!isSuccess) {
                ConfigDefaults.show(activity, !activity.isFinishing && !activity.isDestroyed)
            }
        }

        @JvmStatic
        fun getViewModel(activity: SkipNfcLiveNessActivity): SecondaryViewModel {
            return activity.viewModel
        }

        /**
         * Bitmaps within 1024 by 1024 come back unchanged. Otherwise the smaller ratio keeps the
         * aspect: 4000 by 3000 gives min(0.256, 0.341) = 0.256, so the result is 1024 by 768.
         */
        @JvmStatic
        fun scaleBitmap(activity: SkipNfcLiveNessActivity, bitmap: Bitmap): Bitmap {
            val maxWidth = 1024
            val maxHeight = 1024

            if (bitmap.width <= maxWidth && bitmap.height <= maxHeight) {
                return bitmap
            }

            val scaleFactor = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
            val newWidth = (bitmap.width * scaleFactor).toInt()
            val newHeight = (bitmap.height * scaleFactor).toInt()
            val scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
            // Compares with the input so that a bitmap returned as is by createScaledBitmap is not
            // recycled; after scaling, the caller must not use the input bitmap again.
            if (bitmap != scaled) {
                bitmap.recycle()
            }
            return scaled
        }
    }
}
