/*
 * Pops up a white bubble dialog at BubbleDialog.Position.TOP with five actions, and reports which
 * one was tapped as an index from 0 to 4. The constructor sets up the bubble, inflates the action
 * layout into a ViewHolder and makes the dialog itself the click listener of every action view.
 * onClick maps the view id to its index and forwards it to the listener given to setClickListener.
 */
package com.privalio.doublerecordingsystem.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.widgets.bubble.BubbleDialog;
import com.privalio.doublerecordingsystem.widgets.bubble.BubbleLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CustomOperateDialog extends BubbleDialog implements View.OnClickListener {

    private OnClickCustomButtonListener mListener;

    /**
     * Binds the five action views of the inflated layout once, so the constructor reaches them
     * without repeated lookups.
     */
    private static class ViewHolder {
        TextView tv_share_video_and_audio;
        TextView tv_share_video;
        TextView tv_share_audio;
        TextView tv_share_zip;
        TextView tv_open_file;

        public ViewHolder(View view) {
            tv_share_video_and_audio = (TextView) view.findViewById(R.id.tv_share_video_and_audio);
            tv_share_video = (TextView) view.findViewById(R.id.tv_share_video);
            tv_share_audio = (TextView) view.findViewById(R.id.tv_share_audio);
            tv_share_zip = (TextView) view.findViewById(R.id.tv_share_zip);
            tv_open_file = (TextView) view.findViewById(R.id.tv_open_file);
        }
    }

    private ViewHolder mViewHolder;

    public CustomOperateDialog(Context context) {
        super(context);
        setPosition(BubbleDialog.Position.TOP);
        setTransParentBackground();
        BubbleLayout bubbleLayout = new BubbleLayout(context);
        bubbleLayout.setBubbleColor(Color.WHITE);
        this.setBubbleLayout(bubbleLayout);
        // The layout is inflated without a parent, so its root gets no layout params from a
        // container; it is then placed into the bubble through addContentView.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_layout_bubble, null);
        mViewHolder = new ViewHolder(rootView);
        addContentView(rootView);
        mViewHolder.tv_share_video_and_audio.setOnClickListener(this);
        mViewHolder.tv_share_video.setOnClickListener(this);
        mViewHolder.tv_share_audio.setOnClickListener(this);
        mViewHolder.tv_share_zip.setOnClickListener(this);
        mViewHolder.tv_open_file.setOnClickListener(this);

        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
    }

    @Override
    public void onClick(View v) {
        // Without a listener no index is sent, but the analytics click is still recorded below. An
        // id outside the five cases sends nothing either.
        if (mListener != null) {
            switch (v.getId()) {
//                分享视频和音频
                case R.id.tv_share_video_and_audio:
                    mListener.onClick(0);
                    break;
                // Index 1.
                case R.id.tv_share_video:
                    mListener.onClick(1);
                    break;
//                分享音频
                case R.id.tv_share_audio:
                    mListener.onClick(2);
                    break;
//                分享打包
                case R.id.tv_share_zip:
                    mListener.onClick(3);
                    break;
//                打开文件
                case R.id.tv_open_file:
                    mListener.onClick(4);
                    break;

            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setClickListener(OnClickCustomButtonListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives 0 to 4 in the order of the cases in onClick; callers decide what each index does.
     */
    public interface OnClickCustomButtonListener {
        void onClick(int position);
    }
}
