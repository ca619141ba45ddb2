// Stands in for Tencent's interactive whiteboard, TEduBoardController. There is no board engine or sync here:
// the render view is a plain (X5) WebView that shows the board's background colour, the drawing, brush and
// document calls are accepted, init answers through the callbacks (onTEBInit, then the end of the history
// sync) on the main thread, and snapshot writes a picture of the render view to the path asked for.
package com.tencent.teduboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class TEduBoardController {
    /** onTEBSnapshot's code when the picture could not be written. */
    private static final int ERR_SNAPSHOT = 1;
    /** Width of the picture when the render view has not been laid out; the height follows the board ratio. */
    private static final int SNAPSHOT_WIDTH = 1280;

    /** The account the board signs in with; nothing here checks it. */
    public static class TEduBoardAuthParam {
        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
        }
    }

    public static class TEduBoardInitParam {
        public boolean timSync;
    }

    public static class TEduBoardCursorIcon {
        public String cursor;
    }

    /** A colour as "#RRGGBB" or "#AARRGGBB". */
    public static class TEduBoardColor {
        public String color;

        public TEduBoardColor(String color) {
            this.color = color;
        }
    }

    public static class TEduBoardSnapshotInfo {
        public boolean full;
        public String path;
    }

    public static class ElementItem {
    }

    public static class TEduBoardTranscodeFileResult {
    }

    public interface TEduBoardCallback {
        void onTEBInit();

        void onTEBError(int code, String msg);

        void onTEBWarning(int code, String msg);

        void onTEBHistroyDataSyncCompleted();

        void onTEBSyncData(String data);

        void onTEBUndoStatusChanged(boolean canUndo);

        void onTEBRedoStatusChanged(boolean canRedo);

        void onTEBImageStatusChanged(String id, String url, int status);

        void onTEBSetBackgroundImage(String url);

        void onTEBAddImageElement(String url);

        void onTEBAddElement(String type, int num, String sub);

        void onTEBDeleteElement(List<String> list);

        void onTEBSelectElement(List<ElementItem> list);

        void onTEBMathGraphEvent(int code, String boardId, String graphId, String message);

        void onTEBZoomDragStatus(String fileId, int scale, int xOffset, int yOffset);

        void onTEBBackgroundH5StatusChanged(String url, String message, int status);

        void onTEBTextElementStatusChange(String id, String event, String parameter, int type, int textType);

        void onTEBDrawStatusChanged(int status);

        void onTEBTextElementWarning(String url, String text);

        void onTEBImageElementStatusChanged(int i, String url, String message, String text);

        void onTEBH5PPTStatusChanged(int status, String url, String message);

        void onTEBH5PPTMediaStatusChanged(String data1, String data2, int status);

        void onTEBScrollChanged(String webPath, int type, double scrollX, double scrollY, double scale);

        void onTEBScaleChanged(String webPath, double scale, double x1, double y1);

        void onTEBAddBoard(List<String> fileIds, String mDocumentId);

        void onTEBImportInLocalModeCompleted(int pageCount);

        void onTEBElementPositionChange(List<ElementItem> list, int i);

        void onTEBBoardElementLockedChanged(List<String> list, boolean b);

        void onTEBDeleteBoard(List<String> fileIds, String fileId);

        void onTEBGotoBoard(String oldBoardId, String newBoardId, String fileId);

        void onTEBPermissionDenied(String identifier);

        void onTEBClassGroupStatusChanged(boolean enable, String startTime, int duration, String groupType);

        void onTEBPermissionChanged(List<String> identifierList, Map<String, List<String>> identifierMap);

        void onTEBCursorPositionChanged(Point point);

        void onTEBGotoStep(int currentStep, int totalStep);

        void onTEBRectSelected();

        void onTEBRefresh();

        void onTEBOfflineWarning(int count);

        void onTEBAddTranscodeFile(String url);

        void onTEBDeleteFile(String fileId);

        void onTEBSwitchFile(String fileId);

        void onTEBFileUploadProgress(String fileId, int successDocNum, int failedDocNum, int totalDocNum, float uploadPercent);

        void onTEBFileUploadStatus(String type, int position, int total, String uploadResMsg);

        void onTEBFileTranscodeProgress(String result, String targetUrl, String token, TEduBoardTranscodeFileResult fileResult);

        void onTEBH5FileStatusChanged(String targetUrl, int status);

        void onTEBAddImagesFile(String fileId);

        void onTEBVideoStatusChanged(String fileId, int status, float currentTime, float maxTime);

        void onTEBAudioStatusChanged(String fileId, int status, float currentTime, float maxTime);

        void onTEBSnapshot(String path, int code, String msg);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<TEduBoardCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final WebView mRenderView;
    private String mRatio = "16:9";

    public TEduBoardController(Context context) {
        mRenderView = new WebView(context);
    }

    public View getBoardRenderView() {
        return mRenderView;
    }

    public void addCallback(TEduBoardCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(TEduBoardCallback callback) {
        mCallbacks.remove(callback);
    }

    /** The board is ready at once and has no history to sync. */
    public void init(TEduBoardAuthParam authParam, int roomId, TEduBoardInitParam initParam) {
        report(TEduBoardCallback::onTEBInit);
        report(TEduBoardCallback::onTEBHistroyDataSyncCompleted);
    }

    /** Callbacks are dropped: nothing reaches them afterwards. */
    public void uninit() {
        mCallbacks.clear();
    }

    /** The ratio as "W:H", used for the size of a snapshot of a render view not laid out. */
    public void setBoardRatio(String ratio) {
        mRatio = ratio;
    }

    public void setBackgroundColor(TEduBoardColor color) {
        mRenderView.setBackgroundColor(Color.parseColor(color.color));
    }

    public void setBackgroundImage(String url, int mode) {
        report(callback -> callback.onTEBSetBackgroundImage(url));
    }

    public void snapshot(TEduBoardSnapshotInfo info) {
        int width = mRenderView.getWidth();
        int height = mRenderView.getHeight();
        if (width <= 0 || height <= 0) {
            width = SNAPSHOT_WIDTH;
            height = heightForRatio(width);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mRenderView.draw(new Canvas(bitmap));
        String path = info.path;
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        String lower = path.toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        int code = 0;
        String msg = "";
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            code = ERR_SNAPSHOT;
            msg = e.toString();
        }
        int finalCode = code;
        String finalMsg = msg;
        report(callback -> callback.onTEBSnapshot(path, finalCode, finalMsg));
    }

    // Drawing, brush, cursor and sync calls: accepted; there is no board content they act on.
    public void setCursorIcon(int toolType, TEduBoardCursorIcon icon) {
    }

    public void setDrawEnable(boolean enable) {
    }

    public void setBrushThin(int thin) {
    }

    public void setBrushColor(TEduBoardColor color) {
    }

    public void clear(boolean clearBackground) {
    }

    public void reset() {
    }

    public void addSyncData(String data) {
    }

    public void refresh() {
    }

    private int heightForRatio(int width) {
        try {
            String[] parts = mRatio.split(":");
            return Math.max(1, Math.round(width * Float.parseFloat(parts[1]) / Float.parseFloat(parts[0])));
        } catch (RuntimeException e) {
            return width * 9 / 16;
        }
    }

    /** Delivers an event on the main thread to the callbacks added at that time. */
    private void report(Consumer<TEduBoardCallback> event) {
        mMainHandler.post(() -> {
            for (TEduBoardCallback callback : mCallbacks) {
                event.accept(callback);
            }
        });
    }
}
