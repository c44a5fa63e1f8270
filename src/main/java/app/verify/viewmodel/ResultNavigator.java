/*
 * After an image is chosen, passes it to the ScanViewModel for processing, then opens either the
 * NFC screen or, when Flags.nfcEnabled is false, the liveness screen. Both intents carry the
 * current status under the doc_key string resource.
 */
package app.verify.viewmodel;

import android.content.Intent;
import android.graphics.Bitmap;

import app.passport.Flags;
import app.passport.ImageSource;
import app.passport.PassportSession;
import app.verify.crypto.ImageStore;

import rentabex.verify.sdk.ui.NfcActivity;
import rentabex.verify.sdk.ui.SkipNfcLiveNessActivity;
import rentabex.verify.sdkNew.R;

public final class ResultNavigator {
    public final ScanViewModel viewModel;

    public ResultNavigator(ScanViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Handles bitmap selection and opens the NFC screen, or the liveness screen when NFC is off.
     *
     * @param bitmap the selected image, may be null
     */
    public final void onBitmapSelected(Bitmap bitmap) {
        ImageStore.Companion.getInstance();

        // A null bitmap skips processing, but navigation still happens.
        if (bitmap != null) {
            viewModel.processImage(bitmap, ImageSource.DEFAULT);
        }

        if (Flags.nfcEnabled) {

            Intent intent = new Intent(viewModel.context, NfcActivity.class);
            intent.putExtra(viewModel.context.getResources().getString(R.string.doc_key), (String) viewModel.mainViewModel.status.getValue());
            // NEW_TASK lets startActivity work from a non-Activity context, and CLEAR_TASK removes
            // the earlier screens from the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            viewModel.context.startActivity(intent);

        } else {

            // setValue requires the main thread, so this branch must be entered from it. The
            // session nonce is then set from the status.
            viewModel.mainViewModel.processing.setValue(Boolean.TRUE);
            PassportSession.getInstance().setNonce((String) viewModel.mainViewModel.status.getValue());
            Intent intent = new Intent(viewModel.context, SkipNfcLiveNessActivity.class);
            intent.putExtra(viewModel.context.getResources().getString(R.string.doc_key), (String) viewModel.mainViewModel.status.getValue());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            viewModel.context.startActivity(intent);
        }


    }
}
