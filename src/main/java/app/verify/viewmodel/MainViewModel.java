/*
 * Holds LiveData for the document details, error count, status, progress and dialog flag. The
 * constructor initialises StateHolder, then copies the surname, document number and date of birth
 * from the shared PassportSession. reset repeats that copy and clears the ready flag, dialog,
 * error count and status. Status, progress and the dialog flag are also written with postValue, so
 * those setters can run off the main thread.
 */
package app.verify.viewmodel;

import androidx.lifecycle.MutableLiveData;

import app.passport.PassportSession;
import app.passport.StateHolder;

/**
 * {@code MainViewModel} holds the LiveData for the document details, the error count,
 * the status, the progress and the dialog visibility.
 */
public final class MainViewModel {
        public final MutableLiveData query = new MutableLiveData("");
        public final MutableLiveData name;
        public final MutableLiveData number;
        public final MutableLiveData dateOfBirth;
        public final MutableLiveData errorCount;
        public final MutableLiveData valid;
        public final MutableLiveData loading;
        public final MutableLiveData status;
        public final MutableLiveData processing;

        public final MutableLiveData progress ;
        public final MutableLiveData enabled;

        public final MutableLiveData dialogVisible;


        public MainViewModel() {

            this.name = new MutableLiveData("");
            this.number = new MutableLiveData("");
            this.dateOfBirth = new MutableLiveData("");
            this.enabled = new MutableLiveData(false);
            this.errorCount = new MutableLiveData(0);
            this.valid = new MutableLiveData(false);
            this.loading = new MutableLiveData(false);
            this.processing = new MutableLiveData(false);
            // Created without a value, so getValue returns null until status is first set.
            this.status = new MutableLiveData();
            this.progress = new MutableLiveData(0);
            this.dialogVisible = new MutableLiveData(false);

            // Runs before the session fields below are read, so StateHolder is initialised by the
            // time the values are copied.
            StateHolder.Companion.getInstance().init();

            // Copied once; later changes to the session show up only after reset.
            name.setValue(PassportSession.getInstance().getSurname());
            number.setValue(PassportSession.getInstance().getDocumentNumber());
            dateOfBirth.setValue(PassportSession.getInstance().getDateOfBirth());
        }

    public final MutableLiveData getQuery() {
        return this.query;
    }

    public final MutableLiveData getName() {
        return this.name;
    }

    public final MutableLiveData getNumber() {
        return this.number;
    }

    public final MutableLiveData getDateOfBirth() {
        return this.dateOfBirth;
    }

    public final MutableLiveData getErrorCount() {
        return this.errorCount;
    }

    public final MutableLiveData getLoading() {
        return this.loading;
    }

    /**
     * Resets the state of the view model to its initial state.
     */
    public final void reset() {
        // Leaves query, valid, loading, processing, progress and enabled untouched, so they keep
        // whatever values they hold.
        StateHolder.Companion.getInstance().ready = false;
        name.setValue(PassportSession.getInstance().getSurname());
        number.setValue(PassportSession.getInstance().getDocumentNumber());
        dateOfBirth.setValue(PassportSession.getInstance().getDateOfBirth());
        dialogVisible.setValue(false);
        errorCount.setValue(0);
        this.status.setValue(null);
    }

    /**
     * Sets the progress of an operation to the specified value.
     *
     * @param value the new progress value
     */
    public final void setProgress(int value) {
        // postValue hands the value to the main thread to apply later. If several posts arrive
        // before it runs, observers see only the last one.
        this.progress.postValue(value);
    }

    /**
     * Display dialog
     */
    public final void showDialog() {
        this.dialogVisible.postValue(true);
    }


    /**
     * Posts the status value.
     * @param status the new status
     */
    public final void setStatus(String status) {
        // This is asynchronous, so a getValue straight afterwards may still return the old status,
        // which ResultNavigator reads for the intent extra.
        this.status.postValue(status);
    }
}
