// Stands in for Tencent ASR's AAIClient, the real-time speech recognition client. There is no recognition
// service here: a started request reads its audio source on a worker thread and reports the recording states
// and each chunk of audio on the main thread, as the client does; it recognises no text, so stopping a request
// ends it with an empty result, and cancelling ends it with none.
package com.tencent.aai;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.aai.audio.data.PcmAudioDataSource;
import com.tencent.aai.auth.AbsCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the real client, this stub ignores appId, projectId and both secrets, and
 * startAudioRecognize ignores the timeout listener and configuration, so it never reports a
 * silence timeout, a volume, or a slice or segment result.
 */
public class AAIClient {
    private static final int ERR_PARAMETER = 1001;
    private static final int ERR_AUDIO_SOURCE = 1002;
    /** Pause between reads when the source has no audio yet. */
    private static final long IDLE_READ_MS = 20;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Recognition> mRecognitions = new CopyOnWriteArrayList<>();

    public AAIClient(Context context, int appId, int projectId, String secretId, String secretKey,
                     AbsCredentialProvider credentialProvider) throws ClientException {
        if (context == null || credentialProvider == null) {
            throw new ClientException(ERR_PARAMETER, "context and credential provider are required");
        }
    }

    public void startAudioRecognize(AudioRecognizeRequest request, AudioRecognizeResultListener resultListener,
                                    AudioRecognizeStateListener stateListener, AudioRecognizeTimeoutListener timeoutListener,
                                    AudioRecognizeConfiguration configuration) {
        if (request == null || request.getPcmAudioDataSource() == null) {
            mMainHandler.post(() -> resultListener.onFailure(request,
                    new ClientException(ERR_PARAMETER, "request with an audio source is required"), null));
            return;
        }
        Recognition recognition = new Recognition(request, resultListener, stateListener);
        mRecognitions.add(recognition);
        Thread thread = new Thread(recognition, "AAIClient-" + request.getRequestId());
        thread.setDaemon(true);
        thread.start();
    }

    /** Ends the request's recording; it then reports its (empty) result. */
    public void stopAudioRecognize(int requestId) {
        end(requestId, false);
    }

    /** Ends the request's recording without a result. */
    public void cancelAudioRecognize(int requestId) {
        end(requestId, true);
    }

    public void release() {
        for (Recognition recognition : mRecognitions) {
            recognition.end(true);
        }
    }

    private void end(int requestId, boolean cancel) {
        for (Recognition recognition : mRecognitions) {
            if (recognition.request.getRequestId() == requestId) {
                recognition.end(cancel);
            }
        }
    }

    private class Recognition implements Runnable {
        final AudioRecognizeRequest request;
        final AudioRecognizeResultListener resultListener;
        final AudioRecognizeStateListener stateListener;
        private volatile boolean ended;
        private volatile boolean cancelled;

        Recognition(AudioRecognizeRequest request, AudioRecognizeResultListener resultListener,
                    AudioRecognizeStateListener stateListener) {
            this.request = request;
            this.resultListener = resultListener;
            this.stateListener = stateListener;
        }

        void end(boolean cancel) {
            cancelled = cancelled || cancel;
            ended = true;
        }

        @Override
        public void run() {
            PcmAudioDataSource source = request.getPcmAudioDataSource();
            mMainHandler.post(() -> stateListener.onStartRecord(request));
            source.start();
            short[] buffer = new short[source.maxLengthOnceRead()];
            ClientException failure = null;
            while (!ended) {
                int length = source.read(buffer, buffer.length);
                if (length < 0) {
                    failure = new ClientException(ERR_AUDIO_SOURCE, "audio source read failed: " + length);
                    break;
                }
                if (length == 0) {
                    try {
                        Thread.sleep(IDLE_READ_MS);
                    } catch (InterruptedException e) {
                        break;
                    }
                    continue;
                }
                short[] chunk = Arrays.copyOf(buffer, length);
                mMainHandler.post(() -> stateListener.onNextAudioData(chunk, chunk.length));
            }
            source.stop();
            mRecognitions.remove(this);
            mMainHandler.post(() -> stateListener.onStopRecord(request));
            if (failure != null) {
                ClientException clientException = failure;
                mMainHandler.post(() -> resultListener.onFailure(request, clientException, null));
            } else if (!cancelled) {
                mMainHandler.post(() -> resultListener.onSuccess(request, ""));
            }
        }
    }
}
