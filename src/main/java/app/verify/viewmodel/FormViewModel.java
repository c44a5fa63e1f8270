/*
 * Holds ten LiveData values for a verification form: a busy flag, the document, the photo, several
 * boolean check results, the nationality and a message. The constructor and reset write the same
 * starting values, so to observers a reset form looks freshly built.
 */
package app.verify.viewmodel;

import androidx.lifecycle.MutableLiveData;

/**
 * FormViewModel holds the LiveData state of the verification form.
 */
public final class FormViewModel {
        public final MutableLiveData isBusy;
        public final MutableLiveData document;
        public final MutableLiveData photo;
        public final MutableLiveData faceMatched;
        public final MutableLiveData liveness;
        public final MutableLiveData passportValid;
        public final MutableLiveData nfcDone;
        public final MutableLiveData verified;
        public final MutableLiveData nationality;
        public final MutableLiveData message;


        /**
         * Booleans start false, document and photo start null, and the two strings start empty
         * rather than null.
         */
        public FormViewModel() {
            this.isBusy = new MutableLiveData(false);
            this.document = new MutableLiveData(null);
            this.photo = new MutableLiveData(null);
            this.faceMatched = new MutableLiveData(false);
            this.liveness = new MutableLiveData(false);
            this.passportValid = new MutableLiveData(false);
            this.nfcDone = new MutableLiveData(false);
            this.verified = new MutableLiveData(false);
            this.nationality = new MutableLiveData("");
            this.message = new MutableLiveData("");
        }

    /**
     * Resets the form view model to its initial state.
     */
    public final void reset() {
        // setValue runs synchronously and must be called on the main thread. Each call notifies
        // active observers in turn, so they may briefly see a half-reset form.
        this.isBusy.setValue(false);
        this.document.setValue(null);
        this.photo.setValue(null);
        this.faceMatched.setValue(false);
        this.liveness.setValue(false);
        this.passportValid.setValue(false);
        this.nfcDone.setValue(false);
        this.verified.setValue(false);
        this.nationality.setValue("");
        this.message.setValue("");
    }
}
