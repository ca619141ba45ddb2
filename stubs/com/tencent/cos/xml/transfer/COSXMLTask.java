// Stands in for Tencent COS's COSXMLTask: the base of the upload and download tasks. A task runs on its
// own worker thread and reports progress, states and its outcome from there; pause stops the request,
// resume sends it again from the start, cancel ends the task.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class COSXMLTask {

    protected final CosXmlService cosXmlService;
    protected final CosXmlRequest request;

    private volatile CosXmlProgressListener progressListener;
    /** The progress last reported (bytes done, bytes in all), or null before any. */
    private volatile long[] progress;
    private volatile TransferStateListener stateListener;
    private CosXmlResultListener resultListener;

    private TransferState state = TransferState.WAITING;
    /** Number of the current run; pause and cancel move it on, so a stopped run's end is dropped. */
    private int run;
    private Call call;
    /** The outcome, once there is one: the result or one of the exceptions. */
    private boolean done;
    private boolean delivered;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;

    COSXMLTask(CosXmlService cosXmlService, String bucket, String cosPath) {
        this.cosXmlService = cosXmlService;
        this.request = new CosXmlRequest(bucket, cosPath);
    }

    /**
     * A listener set after the transfer made progress first hears the progress so far.
     */
    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
        long[] made = progress;
        if (listener != null && made != null) {
            listener.onProgress(made[0], made[1]);
        }
    }

    /**
     * The task starts as it is made: a listener set afterwards first hears the state the task is in.
     */
    public void setTransferStateListener(TransferStateListener listener) {
        TransferState current;
        synchronized (this) {
            stateListener = listener;
            current = state;
        }
        if (listener != null) {
            listener.onStateChanged(current);
        }
    }

    /**
     * A listener set after the task ended still hears its outcome.
     */
    public void setCosXmlResultListener(CosXmlResultListener listener) {
        synchronized (this) {
            resultListener = listener;
            if (listener == null || !done || delivered) {
                return;
            }
            delivered = true;
        }
        deliver(listener);
    }

    /**
     * Stops a waiting or running transfer; true when it was stopped and can be resumed.
     */
    public boolean pauseSafely() {
        synchronized (this) {
            if (state != TransferState.WAITING && state != TransferState.IN_PROGRESS
                    && state != TransferState.RESUMED_WAITING) {
                return false;
            }
            stop();
            state = TransferState.PAUSED;
        }
        reportState(TransferState.PAUSED);
        return true;
    }

    public void pause() {
        pauseSafely();
    }

    /**
     * Sends a paused transfer again from its start.
     */
    public void resume() {
        int number;
        synchronized (this) {
            if (state != TransferState.PAUSED) {
                return;
            }
            number = run;
            state = TransferState.RESUMED_WAITING;
        }
        reportState(TransferState.RESUMED_WAITING);
        launch(number);
    }

    /**
     * Ends the task. A transfer in progress fails with CosXmlClientException USER_CANCELLED; one that was
     * waiting or paused only turns CANCELED.
     */
    public void cancel() {
        CosXmlResultListener listener = null;
        synchronized (this) {
            if (done) {
                return;
            }
            boolean running = state == TransferState.IN_PROGRESS;
            stop();
            state = TransferState.CANCELED;
            done = true;
            if (running) {
                clientException = new CosXmlClientException(CosXmlClientException.USER_CANCELLED, "传输已取消");
                listener = resultListener;
                delivered = listener != null;
            } else {
                delivered = true;
            }
        }
        reportState(TransferState.CANCELED);
        if (listener != null) {
            deliver(listener);
        }
    }

    void start() {
        launch(run);
    }

    /**
     * The transfer itself, on the worker thread; number is the run it belongs to.
     */
    protected abstract CosXmlResult transfer(int number) throws CosXmlClientException, CosXmlServiceException;

    /**
     * Executes the call unless the run was stopped; pause and cancel abort it.
     */
    protected Response execute(int number, Call call) throws IOException {
        synchronized (this) {
            if (number != run) {
                throw new IOException("stopped");
            }
            this.call = call;
        }
        return call.execute();
    }

    /**
     * Reports progress of the run; throws once the run was stopped, which ends its transfer.
     */
    protected void reportProgress(int number, long complete, long target) throws IOException {
        synchronized (this) {
            if (number != run) {
                throw new IOException("stopped");
            }
        }
        progress = new long[]{complete, target};
        CosXmlProgressListener listener = progressListener;
        if (listener != null) {
            listener.onProgress(complete, target);
        }
    }

    private void launch(int number) {
        Thread worker = new Thread(() -> runTransfer(number), "cos-transfer");
        worker.setDaemon(true);
        worker.start();
    }

    private void runTransfer(int number) {
        synchronized (this) {
            if (number != run) {
                return;
            }
            state = TransferState.IN_PROGRESS;
        }
        reportState(TransferState.IN_PROGRESS);
        CosXmlResult transferred = null;
        CosXmlClientException clientError = null;
        CosXmlServiceException serviceError = null;
        try {
            transferred = transfer(number);
        } catch (CosXmlClientException e) {
            clientError = e;
        } catch (CosXmlServiceException e) {
            serviceError = e;
        }
        TransferState end = transferred != null ? TransferState.COMPLETED : TransferState.FAILED;
        CosXmlResultListener listener;
        synchronized (this) {
            if (number != run) {
                // Paused or cancelled meanwhile; that was reported there.
                return;
            }
            stop();
            state = end;
            done = true;
            result = transferred;
            clientException = clientError;
            serviceException = serviceError;
            listener = resultListener;
            delivered = listener != null;
        }
        reportState(end);
        if (listener != null) {
            deliver(listener);
        }
    }

    /** Under the lock: ends the current run and aborts its request. */
    private void stop() {
        run++;
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    private void reportState(TransferState reported) {
        TransferStateListener listener = stateListener;
        if (listener != null) {
            listener.onStateChanged(reported);
        }
    }

    private void deliver(CosXmlResultListener listener) {
        if (result != null) {
            listener.onSuccess(request, result);
        } else {
            listener.onFail(request, clientException, serviceException);
        }
    }
}
