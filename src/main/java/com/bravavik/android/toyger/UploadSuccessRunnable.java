/*
 * Runnable that continues verification on the given presenter by calling onFilesUploadSuccess with
 * the OSS retry flag cleared.
 */
package com.bravavik.android.toyger;

public class UploadSuccessRunnable implements Runnable {
    private final FaceVerifyPresenter presenter;

    public UploadSuccessRunnable(FaceVerifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        this.presenter.onFilesUploadSuccess(false);
    }
}
