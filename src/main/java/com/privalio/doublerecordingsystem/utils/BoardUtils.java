/*
 * Runs one shared whiteboard session and draws a text background for it. initBoard creates the
 * whiteboard controller, registers BoardCallback, starts an asynchronous init, adjusts the board's
 * WebView settings and records each touch coordinate. The callback adds the render view to the
 * given FrameLayout once init completes. After history sync it resets the board, sets a black
 * brush and a 16:9 ratio, and signals OnInitBoardListener. setText paints a string centered over a
 * dashed grid into a bitmap and shows that bitmap behind the transparent board as the FrameLayout
 * background; setText, snapshot and uninit all rely on the mBoard and mFrameLayout that initBoard
 * sets.
 */
package com.privalio.doublerecordingsystem.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privalio.doublerecordingsystem.listeners.OnInitBoardListener;
import com.privalio.doublerecordingsystem.listeners.OnSnapShotListener;
import com.tencent.cos.xml.utils.StringUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.teduboard.TEduBoardController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * BoardHolder keeps one instance per process, so every field below persists from one session to
 * the next; mTimePoints in particular is emptied only by clearBoard.
 */
public class BoardUtils {
    private static final String TAG = "BoardUtils";

    private TEduBoardController mBoard;
    private BoardCallback mBoardCallback;
    private final Paint mMiPaint = new Paint();// 画笔
    private final Paint mDottedLinePaint = new Paint();// 虚线
    private Bitmap mSignatureBitmap = null;//绘制的bitmap
    private Canvas mSignatureBitmapCanvas = null;//canvas
    private WebView boardRenderView;
    private FrameLayout mFrameLayout;
    private Rect rect;
    float mTextWidth, mTextHeight;
    /**
     * mSumHeight starts at 800 and can be changed by setBitmapWidthAndHeight, while mSumWidth
     * stays 0 until drawText sets it to 800, so drawDottedLine must only run after that
     * assignment.
     */
    float mSumWidth, mSumHeight = 800;
    /**
     * The last child of the board's WebView at init time; setText makes it transparent when it is
     * set.
     */
    private View child;
    /**
     * Flat list of touch coordinates stored as strings, alternating x then y, appended for every
     * touch event the board WebView receives.
     */
    private ArrayList<String> mTimePoints = new ArrayList<>();

    private BoardUtils() {
    }

    /**
     * The holder class is loaded, and the instance built, on the first call; JVM class
     * initialization makes that creation happen once even across threads.
     */
    public static BoardUtils getInstance() {
        return BoardHolder.sInstance;
    }

    private static class BoardHolder {
        private static final BoardUtils sInstance = new BoardUtils();
    }

    /**
     * When this returns, the controller, paints and WebView settings exist but the board is not
     * yet usable; readiness is signalled later through initBoardListener.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    public void initBoard(final Context context, final int appId, final String userId, final String userSig, int roomId, final FrameLayout frameLayout, OnInitBoardListener initBoardListener, OnSnapShotListener snapShotListener) {
        LogUtils.d(TAG, "appId--->" + appId);
        LogUtils.d(TAG, "userId--->" + userId);
        LogUtils.d(TAG, "roomId--->" + roomId);
        LogUtils.d(TAG, "frameLayout--->" + frameLayout);

        TEduBoardController.TEduBoardAuthParam authParam = new TEduBoardController.TEduBoardAuthParam(appId, userId, userSig);
        TEduBoardController.TEduBoardInitParam initParam = new TEduBoardController.TEduBoardInitParam();
        initParam.timSync = true;
        mBoard = new TEduBoardController(context);

        TEduBoardController.TEduBoardCursorIcon cursorIcon = new TEduBoardController.TEduBoardCursorIcon();
        cursorIcon.cursor = "none";

        mBoard.setCursorIcon(1, cursorIcon);
        this.mFrameLayout = frameLayout;
        LogUtils.d(TAG, "mBoard------>" + mBoard);
        // 监听白板事件并控制业务行为
        mBoardCallback = new BoardCallback(context, frameLayout, mBoard, initBoardListener, snapShotListener);
        // Registering before init puts the callback in place before any of init's events can
        // arrive.
        mBoard.addCallback(mBoardCallback);

        // 初始化白板，初始化完成等待回调
        mBoard.init(authParam, roomId, initParam);

        // The paints are set up here but first used by setText and drawText, which therefore must
        // come after initBoard.
        initMi(context);
        initDottedLine();

        boardRenderView = (WebView) mBoard.getBoardRenderView();
        int childCount = boardRenderView.getChildCount();

        // If the WebView has no children, child keeps whatever value it had before, which is null
        // on first use.
        if (childCount != 0) {
            child = boardRenderView.getChildAt(childCount - 1);
        }

        LogUtils.d(TAG, "childCount----->" + childCount);

        WebSettings settings = boardRenderView.getSettings();
        settings.setJavaScriptEnabled(true);

        // setMixedContentMode exists only from API 21. The never-allow mode keeps an HTTPS page
        // from loading HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Coordinates are in view pixels truncated to int; returning false leaves the event
        // unconsumed, so the WebView's own touch handling still runs.
        boardRenderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                LogUtils.d(TAG, "x:" + x + ",y:" + y);
                // Each event adds exactly two entries, so the list size is always even.
                mTimePoints.add(String.valueOf(x));
                mTimePoints.add(String.valueOf(y));
                return false;
            }
        });
    }

    /**
     * Passes the ratio string straight to the board, in the form the callback uses ("16:9"); does
     * nothing without a board.
     */
    public void setBoardRadio(String radio) {
        if (mBoard != null) {
            mBoard.setBoardRatio(radio);
        }
    }

    /**
     * Draws meetingName into a new bitmap, makes the WebView, its captured child and the board
     * background fully transparent (alpha 00), then installs the bitmap as the FrameLayout
     * background so it shows beneath the board. mBoard and mFrameLayout are used without null
     * checks, so initBoard must have run. For empty text drawText returns early and the previous
     * bitmap, or null, is installed.
     */
    public void setText(String meetingName) {
        drawText(meetingName);

        if (boardRenderView != null) {
            boardRenderView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        }

        if (child != null) {
            child.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        }

        TEduBoardController.TEduBoardColor boardColor = new TEduBoardController.TEduBoardColor("#00FFFFFF");
        mBoard.setBackgroundColor(boardColor);

        BitmapDrawable bitmapDrawable = new BitmapDrawable(mSignatureBitmap);
        mFrameLayout.setBackground(bitmapDrawable);
    }


    /**
     * Glyph paint: anti-aliased white fill, with a 160dp text size converted to pixels for the
     * context's display density.
     */
    private void initMi(Context context) {
        mMiPaint.setAntiAlias(true);
        mMiPaint.setTextSize(DpUtils.dip2px(context, 160));
        mMiPaint.setStyle(Paint.Style.FILL);
        mMiPaint.setStrokeWidth(10);//线的宽度
        mMiPaint.setColor(0xFFFFFFFF);

        //水平居中
        mMiPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Only the height is stored, because drawText fixes the bitmap width at 800; the new height
     * applies at the next drawText, which rebuilds the bitmap.
     */
    public void setBitmapWidthAndHeight(int height) {
        mSumHeight = height;
    }

    /**
     * Turns drawing on or off and in both cases sets the brush thickness back to 200, the value
     * applied after history sync. Does nothing without a board.
     */
    public void setEnable(boolean enable) {
        if (mBoard != null) {
            mBoard.setDrawEnable(enable);
            mBoard.setBrushThin(200);
        }
    }

    /**
     * True when no touch has been recorded since the last clearBoard, or ever.
     */
    public boolean isEmpty() {
        if (mTimePoints.isEmpty()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Requests a full snapshot with fileName as its path. The result comes back asynchronously
     * through BoardCallback.onTEBSnapshot to the OnSnapShotListener given to initBoard.
     */
    public void snapshot(String fileName) {
        if (mBoard != null) {
            TEduBoardController.TEduBoardSnapshotInfo snapshotInfo = new TEduBoardController.TEduBoardSnapshotInfo();
            snapshotInfo.full = true;
            snapshotInfo.path = fileName;
            // 调用截图接口，等待回调
            mBoard.snapshot(snapshotInfo);
        }
    }

    /**
     * Dash paint for the guide grid: 5px strokes, 4px on and 4px off, in the same color that fills
     * the text bitmap.
     */
    private void initDottedLine() {
        int color = Color.parseColor("#73FF8301");
        mDottedLinePaint.setStyle(Paint.Style.STROKE);
        mDottedLinePaint.setAntiAlias(true);
        mDottedLinePaint.setStrokeWidth(5);
        mDottedLinePaint.setColor(color);
        PathEffect effects = new DashPathEffect(new float[]{4, 4}, 0);
        mDottedLinePaint.setPathEffect(effects);
    }

    /**
     * Creates the 800 x mSumHeight ARGB bitmap and its canvas only when none exists, then fills it
     * with the grid tint. drawText nulls the field first, so each non-empty drawText gets a new
     * bitmap sized from the current mSumHeight.
     */
    private void ensureSignatureBitmap() {
        if (mSignatureBitmap == null) {
            LogUtils.d(TAG, "mSumHeight---->" + mSumHeight);
            // The cast truncates a fractional height, and a height of 0 or less makes createBitmap
            // throw.
            mSignatureBitmap = Bitmap.createBitmap(800, (int) mSumHeight, Bitmap.Config.ARGB_8888);
            mSignatureBitmapCanvas = new Canvas(mSignatureBitmap);
            mSignatureBitmapCanvas.drawColor(Color.parseColor("#73FF8301"));
        }
    }

    /**
     * Renders one string centered on the bitmap over the dashed grid; text that StringUtils
     * reports empty leaves the current bitmap untouched.
     */
    public void drawText(String text) {
        if (StringUtils.isEmpty(text))
            return;

        LogUtils.d("TAG", "onSizeChanged------->");

        // Dropping the reference makes ensureSignatureBitmap build a fresh bitmap, so earlier text
        // does not carry over and a changed mSumHeight takes effect.
        mSignatureBitmap = null;

        ensureSignatureBitmap();

        rect = new Rect();

        // The bounds are relative to the baseline origin: top is negative above the baseline and
        // bottom is positive below it.
        mMiPaint.getTextBounds(text, 0, text.length(), rect);

        mTextWidth = rect.width();
        mTextHeight = rect.height();

        mSumWidth = 800;

        float startX = mSumWidth / 2;

        float startY = mSumHeight / 2;

        // Midpoint of the ink's vertical extent, computed in int before the float assignment. For
        // example, top -120 and bottom 10 give -55; with height 800 the baseline lands at 400 + 55
        // = 455, so the ink spans 335 to 465 and is centered on 400.
        float y = (rect.top + rect.bottom) / 2;

        // Horizontal midpoint of the ink bounds, used only by the punctuation branch below.
        int x = (rect.left + rect.right) / 2;

        // The grid is drawn first so the text paints over the dashed lines.
        drawDottedLine(startX, startY, mSignatureBitmapCanvas);

        // Only a string that is exactly one of these full-width marks takes this branch. It is
        // shifted right by the ink midpoint: left 10 and right 50 move it 30px. All other text
        // relies on the paint's CENTER alignment alone.
        if (text.equals("，") || text.equals("。") || text.equals("、") || text.equals("；")
                || text.equals("：") || text.equals("“") || text.equals("”") || text.equals("！")
                || text.equals("？")) {
            mSignatureBitmapCanvas.drawText(text, startX + x, startY - y, mMiPaint);
        } else {
            mSignatureBitmapCanvas.drawText(text, startX, startY - y, mMiPaint);
        }
    }

    /**
     * Draws four dashed lines through (startX, startY) across a mSumWidth by mSumHeight box: both
     * diagonals plus the horizontal and vertical center lines. With 800 x 800 and center (400,
     * 400), the diagonals run corner to corner from (0,0) and (0,800), and the center lines are y
     * = 400 and x = 400.
     */
    private void drawDottedLine(float startX, float startY, Canvas canvas) {
        float halfWidth = mSumWidth / 2;
        float halfHeight = mSumHeight / 2;

        float offset1X = startX - halfWidth;
        float offset2Y = startY - halfHeight;
        float offset3Y = startY + halfHeight;

        //左上->右下
        drawDottedLine(offset1X, offset2Y, startX + halfWidth, offset3Y, canvas);

        // offset5Y equals startY and offset4X below equals startX, so the straight lines pass
        // through the center.
        float offset5Y = offset2Y + halfHeight;
        float offset6X = offset1X + mSumWidth;

        //左->右
        drawDottedLine(offset1X, offset5Y, offset6X, offset5Y, canvas);

        //左下->右上
        drawDottedLine(offset1X, offset3Y, offset6X, offset2Y, canvas);

        float offset4X = offset1X + halfWidth;

        //上->下
        drawDottedLine(offset4X, offset2Y, offset4X, offset2Y + mSumHeight, canvas);
    }

    private void drawDottedLine(float startX, float startY, float stopX, float stopY, Canvas mCanvas) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(stopX, stopY);
        mCanvas.drawPath(path, mDottedLinePaint);
    }

    /**
     * Clears and resets board content, removes the render view from the FrameLayout, and
     * unregisters the callback before releasing the controller so no later event reaches it. It
     * then nulls both references, so a second call does nothing; mTimePoints and the FrameLayout
     * background are left as they are.
     */
    public void uninit() {
        if (mBoard != null) {
            // TEduBoardController.clear() 清除当前文件当前白板页内容。
            mBoard.clear(true);
            // 清除缓存的历史数据
            mBoard.reset();
            View boardRenderView = mBoard.getBoardRenderView();
            mFrameLayout.removeView(boardRenderView);
            // 移除回调
            mBoard.removeCallback(mBoardCallback);
            // 释放 SDK 资源
            mBoard.uninit();

            mBoardCallback = null;
            mBoard = null;
        }
    }

    /**
     * Clears the current page, passing clearDocument on, and empties the recorded points so
     * isEmpty becomes true. When clearDocument is true it also removes the text bitmap from the
     * FrameLayout background. Without a board nothing happens, and the points are not cleared
     * either.
     */
    public void clearBoard(boolean clearDocument) {
        if (mBoard != null) {
            //清除当前文件当前白板页内容。
            mBoard.clear(clearDocument);
            mTimePoints.clear();
            if (clearDocument) {
                mFrameLayout.setBackground(null);
            }
        }
    }

    /**
     * Hands imageUrl to the board as its background image; does nothing without a board.
     */
    public void loadSignImage(String imageUrl) {
        if (mBoard != null) {
            mBoard.setBackgroundImage(imageUrl, 0);
        }
    }

    /**
     * Returns the points as "[x1, y1, x2, y2, ...]" only when there are more than 10 entries.
     * Since entries come in pairs, that means at least six touch events; five events (10 entries)
     * or none give null.
     */
    public String getHistoryTimePoints() {

        if (!mTimePoints.isEmpty()) {
            if (mTimePoints.size() > 10) {
                return Arrays.toString(mTimePoints.toArray());
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * A static nested class, so it holds no reference to BoardUtils, only the controller, layout
     * and listeners passed to its constructor. Most of its callbacks only log.
     */
    static class BoardCallback implements TEduBoardController.TEduBoardCallback {
        public static final String TAG = "BoardCallback";
        private TEduBoardController mBoard;
        private Context mContext;
        private FrameLayout mFrameLayout;
        private OnInitBoardListener mOnInitBoardListener;
        private OnSnapShotListener mOnSnapShotListener;

        public BoardCallback(Context context, FrameLayout frameLayout, TEduBoardController board, OnInitBoardListener initBoardListener, OnSnapShotListener snapShotListener) {
            mContext = context;
            mFrameLayout = frameLayout;
            mBoard = board;
            mOnInitBoardListener = initBoardListener;
            mOnSnapShotListener = snapShotListener;
        }

        // TEduBoardController被初始化。可以在此回调之后通过TEduBoardController
        // 设置画笔颜色，绑定UI事件等。
        @Override
        public void onTEBInit() {
            LogUtils.d(TAG, "onTEBInit");
            // The render view fills the layout at MATCH_PARENT; uninit later removes this same
            // view.
            if (mBoard != null && mFrameLayout != null) {
                View boardRenderView = mBoard.getBoardRenderView();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mFrameLayout.addView(boardRenderView, params);
            }
        }

        // TEduBoardController发生错误回调，可以通过错误码排查异常原因
        @Override
        public void onTEBError(int code, String msg) {
            LogUtils.d(TAG, "错误码：" + code + ",信息:" + msg);
        }

        // TEduBoardController发生警告回调，可以通过警告码排查原因
        @Override
        public void onTEBWarning(int code, String msg) {
            LogUtils.d(TAG, "onTEBWarning");
        }

        // 历史数据同步完成的回调
        @Override
        public void onTEBHistroyDataSyncCompleted() {
            // Wipes cached history and page content, removes any background left on the layout,
            // applies the black brush of thickness 200 and the 16:9 ratio, then tells the app the
            // board is ready. mOnInitBoardListener is called without a null check, so initBoard
            // needs a non-null listener.
            if (mBoard != null) {
                mBoard.reset();
                mBoard.clear(false);
                if (mFrameLayout != null) {
                    mFrameLayout.setBackground(null);
                }
                TEduBoardController.TEduBoardColor boardColor = new TEduBoardController.TEduBoardColor("#000000");
                mBoard.setBrushColor(boardColor);
                mBoard.setBrushThin(200);
                mBoard.setBoardRatio("16:9");
                mOnInitBoardListener.onInitBoard();
            }
        }

        // 同步到新的白板数据
        @Override
        public void onTEBSyncData(String data) {
            LogUtils.d(TAG, "onTEBSyncData");
            LogUtils.d(TAG, "data---->" + data);

            if (mBoard != null && data != null) {
                // 发现新数据，同步到白板进行展示
                mBoard.addSyncData(data);
                // 调用刷新，完成数据同步的实际工作
                mBoard.refresh();
            }
        }

        // 画板当前可否Undo，<code>canUndo</code>为true表示可以进行Undo。
        @Override
        public void onTEBUndoStatusChanged(boolean canUndo) {
            LogUtils.d(TAG, "onTEBUndoStatusChanged");
        }

        // 画板当前可否Redo，<code>canRedo</code>为true表示可以进行Redo。
        @Override
        public void onTEBRedoStatusChanged(boolean canRedo) {
            LogUtils.d(TAG, "onTEBRedoStatusChanged");
        }

        // 临时图片资源状态变更回调
        @Override
        public void onTEBImageStatusChanged(String id, String url, int status) {
            LogUtils.d(TAG, "onTEBImageStatusChanged");
        }

        // 设置背景图的回调
        @Override
        public void onTEBSetBackgroundImage(String url) {
            LogUtils.d(TAG, "onTEBSetBackgroundImage");
        }

        // 远端用户添加图片数据回调
        @Override
        public void onTEBAddImageElement(String url) {
            LogUtils.d(TAG, "onTEBAddImageElement");
        }

        // 远端用户添加数据回调
        @Override
        public void onTEBAddElement(String type, int num, String sub) {
            LogUtils.d(TAG, "onTEBAddElement");
        }

        // 数据删除回调
        @Override
        public void onTEBDeleteElement(List<String> list) {
            LogUtils.d(TAG, "onTEBDeleteElement");
        }

        // 选择元素事件回调
        @Override
        public void onTEBSelectElement(List<TEduBoardController.ElementItem> list) {
            LogUtils.d(TAG, "onTEBSelectElement");
        }

        @Override
        public void onTEBMathGraphEvent(int code, String boardId, String graphId, String message) {
            LogUtils.d(TAG, "onTEBMathGraphEvent");
        }

        @Override
        public void onTEBZoomDragStatus(String fileId, int scale, int xOffset, int yOffset) {
            LogUtils.d(TAG, "onTEBZoomDragStatus");
        }

        @Override
        public void onTEBBackgroundH5StatusChanged(String url, String message, int status) {
            LogUtils.d(TAG, "onTEBBackgroundH5StatusChanged");
        }

        @Override
        public void onTEBTextElementStatusChange(String id, String event, String parameter, int type, int textType) {
            LogUtils.d(TAG, "onTEBTextElementStatusChange");
        }

        @Override
        public void onTEBDrawStatusChanged(int status) {

        }

        @Override
        public void onTEBTextElementWarning(String url, String text) {
            LogUtils.d(TAG, "onTEBTextElementWarning");
        }

        @Override
        public void onTEBImageElementStatusChanged(int i, String url, String message, String text) {
            LogUtils.d(TAG, "onTEBImageElementStatusChanged");
        }

        @Override
        public void onTEBH5PPTStatusChanged(int status, String url, String message) {
            LogUtils.d(TAG, "onTEBH5PPTStatusChanged");
        }

        public void onTEBH5PPTMediaStatusChanged(int status, String url, String message) {
            LogUtils.d(TAG, "onTEBH5PPTStatusChanged");
        }

        @Override
        public void onTEBH5PPTMediaStatusChanged(String data1, String data2, int status) {

        }

        @Override
        public void onTEBScrollChanged(String webPath, int type, double scrollX, double scrollY, double scale) {

        }

        @Override
        public void onTEBScaleChanged(String webPath, double scale, double x1, double y1) {

        }

        @Override
        public void onTEBAddBoard(List<String> fileIds, String mDocumentId) {
            LogUtils.d(TAG, "onTEBAddBoard");
        }

        @Override
        public void onTEBImportInLocalModeCompleted(int pageCount) {

        }

        public void onTEBElementPositionChange(List<TEduBoardController.ElementItem> list) {

        }

        @Override
        public void onTEBElementPositionChange(List<TEduBoardController.ElementItem> list, int i) {

        }

        @Override
        public void onTEBBoardElementLockedChanged(List<String> list, boolean b) {

        }

        @Override
        public void onTEBDeleteBoard(List<String> fileIds, String fileId) {
            LogUtils.d(TAG, "onTEBDeleteBoard");
        }

        @Override
        public void onTEBGotoBoard(String oldBoardId, String newBoardId, String fileId) {

        }

        @Override
        public void onTEBPermissionDenied(String identifier) {

        }

        @Override
        public void onTEBClassGroupStatusChanged(boolean enable, String startTime, int duration, String groupType) {

        }

        @Override
        public void onTEBPermissionChanged(List<String> identifierList, Map<String, List<String>> identifierMap) {

        }

        @Override
        public void onTEBCursorPositionChanged(Point point) {

        }

        public void onTEBGotoBoard(String oldBoardIds, String newBoardIds) {
            LogUtils.d(TAG, "onTEBGotoBoard");
        }

        @Override
        public void onTEBGotoStep(int currentStep, int totalStep) {
            LogUtils.d(TAG, "onTEBGotoStep");
        }

        // 矩形框选中回调
        @Override
        public void onTEBRectSelected() {
            LogUtils.d(TAG, "onTEBRectSelected");
        }

        // 需要通知应用层刷新UI
        @Override
        public void onTEBRefresh() {
            LogUtils.d(TAG, "onTEBRefresh");
        }

        // 已触发离线模式
        @Override
        public void onTEBOfflineWarning(int count) {
            LogUtils.d(TAG, "onTEBOfflineWarning");
        }

        @Override
        public void onTEBAddTranscodeFile(String url) {
            LogUtils.d(TAG, "onTEBAddTranscodeFile");
        }

        @Override
        public void onTEBDeleteFile(String fileId) {
            LogUtils.d(TAG, "onTEBDeleteFile");
        }

        @Override
        public void onTEBSwitchFile(String fileId) {
            LogUtils.d(TAG, "onTEBSwitchFile");
        }

        @Override
        public void onTEBFileUploadProgress(String fileId, int successDocNum, int failedDocNum, int totalDocNum, float uploadPercent) {
            LogUtils.d(TAG, "onTEBFileUploadProgress");
        }

        @Override
        public void onTEBFileUploadStatus(String type, int position, int total, String uploadResMsg) {
            LogUtils.d(TAG, "onTEBFileUploadStatus");
        }

        @Override
        public void onTEBFileTranscodeProgress(String result, String targetUrl, String token, TEduBoardController.TEduBoardTranscodeFileResult fileResult) {
            LogUtils.d(TAG, "onTEBFileTranscodeProgress");
        }

        @Override
        public void onTEBH5FileStatusChanged(String targetUrl, int status) {
            LogUtils.d(TAG, "onTEBH5FileStatusChanged");
        }

        @Override
        public void onTEBAddImagesFile(String fileId) {
            LogUtils.d(TAG, "onTEBAddImagesFile");
        }

        @Override
        public void onTEBVideoStatusChanged(String fileId, int status, float currentTime, float maxTime) {
            LogUtils.d(TAG, "onTEBVideoStatusChanged");
        }

        @Override
        public void onTEBAudioStatusChanged(String fileId, int status, float currentTime, float maxTime) {
            LogUtils.d(TAG, "onTEBAudioStatusChanged");
        }

        // 截图回调
        @Override
        public void onTEBSnapshot(String url, int totalDocNum, String uploadResMsg) {
            LogUtils.d(TAG, "onTEBSnapshot");
            // Forwards only the url and count, dropping uploadResMsg; without a listener the
            // snapshot result is only logged.
            if (mOnSnapShotListener != null) {
                mOnSnapShotListener.onSnapShot(url, totalDocNum);
            }
        }
    }

}
