/*
 * Shows a centered progress window through a fluent builder that wraps a private Dialog subclass.
 * The window holds one progress view (spinner, pie, ring or bar) and optional label and details
 * text. Style settings are kept in outer fields and are read by the inner dialog's onCreate and
 * initViews when its window is first built. Size, labels, view and progress go straight to the
 * live views when those already exist. Progress updates reach the current Determinate view and can
 * dismiss the dialog once they reach the maximum. When the dialog is shown over MySceneActivity or
 * RemoteActivity, its window is briefly made non-focusable and the navigation bar is hidden.
 */
package com.privalio.doublerecordingsystem.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.activities.MySceneActivity;
import com.privalio.doublerecordingsystem.activities.RemoteActivity;
import com.privalio.doublerecordingsystem.listeners.Determinate;
import com.privalio.doublerecordingsystem.listeners.Indeterminate;
import com.privalio.doublerecordingsystem.utils.DpUtils;
import com.privalio.doublerecordingsystem.utils.LogUtils;

/**
 * 描述：进度条对话框 <br/>
 */
public class ProgressDialog {
	/**
	 * Created in the constructor and never reassigned, so every call delegates to this one Dialog
	 * instance.
	 */
	private ProgressDialogInner mProgressDialog;

	/**
	 * These values are read only in onCreate and initViews, so changing them after the window has
	 * been created does not restyle it.
	 */
	private float mDimAmount;
	private int mWindowColor;
	private int mAnimateSpeed;
	private float mCornerRadius;
	private boolean mIsAutoDismiss;
	/**
	 * Stays 0 unless setMaxProgress is called; with auto-dismiss on, setProgress(0) then already
	 * closes the dialog because 0 >= 0.
	 */
	private int mMaxProgress;


	public enum Style {
		/**
		 * Use this if you don't know how long the loading will be
		 * Examples: loading menus, logins, etc
		 */
		SPIN_INDETERMINATE,


		/**
		 * Shows a simple pie progress indicator, use when you want to show progress to user
		 */
		PIE_DETERMINATE,


		/**
		 * Shows a ring progress indicator
		 */
		ANNULAR_DETERMINATE,


		/**
		 * Use this if you know how long the loading will be.
		 * Examples: loading images, videos, etc
		 */
		BAR_DETERMINATE,
	}

	/**
	 * Defaults: no dimming, corner radius 10, animation speed 1, auto-dismiss on, and a spinner as
	 * the progress view.
	 */
	public ProgressDialog(Context context) {
		mProgressDialog = new ProgressDialogInner(context);

		mDimAmount = 0.0f;
		mWindowColor = context.getResources().getColor(R.color.kprogresshud_default_color);
		mAnimateSpeed = 1;
		mCornerRadius = 10;
		mIsAutoDismiss = true;

		setStyle(context, Style.SPIN_INDETERMINATE);
	}


	public static ProgressDialog create(Context context) {
		return new ProgressDialog(context);
	}


	/**
	 * The constructor has already installed a spinner, and this call replaces mView. The inner
	 * Indeterminate reference still points at that spinner, because setView only assigns the
	 * interfaces the new view implements.
	 */
	public static ProgressDialog create(Context context, Style Style) {
		return new ProgressDialog(context).setStyle(context, Style);
	}


	/**
	 * The switch covers all four constants, so view is never null for a non-null style. A null
	 * style throws NullPointerException at the switch.
	 */
	public ProgressDialog setStyle(Context context, Style Style) {
		View view = null;
		switch (Style) {
			case SPIN_INDETERMINATE:
				view = new SpinView(context);
				break;
			case PIE_DETERMINATE:
				view = new PieView(context);
				break;
			case ANNULAR_DETERMINATE:
				view = new AnnularView(context);
				break;
			case BAR_DETERMINATE:
				view = new BarView(context);
				break;
		}
		mProgressDialog.setView(view);
		return this;
	}

	/**
	 * Specify the dim area around the hud progress window
	 * The default is dim amount is 0
	 */
	public ProgressDialog setDimAmount(float dimAmount) {
		// Values outside 0..1 are ignored and the previous amount is kept; for example, 1.5 leaves
		// the default 0.
		if (dimAmount >= 0 && dimAmount <= 1) {
			this.mDimAmount = dimAmount;
		}
		return this;
	}


	/**
	 * Sets the size of hud progress window
	 */
	public ProgressDialog setSize(int width, int height) {
		// Width and height are in dp and are converted to pixels in updateBackgroundSize. A width
		// of 0 keeps the layout's own size when the window is created.
		mProgressDialog.setSize(width, height);
		return this;
	}


	/**
	 * Specify the color of background
	 */
	public ProgressDialog setWindowColor(int color) {
		mWindowColor = color;
		return this;
	}


	public ProgressDialog setCornerRadius(float radius) {
		mCornerRadius = radius;
		return this;
	}

	public ProgressDialog setAnimationSpeed(int scale) {
		mAnimateSpeed = scale;
		return this;
	}


	/**
	 * Provide the message
	 */
	public ProgressDialog setLabel(String label) {
		LogUtils.d("123","456");
		// Pads eight spaces on each side. Because of string concatenation, a null label becomes
		// the visible text "null" instead of hiding the label.
		mProgressDialog.setLabel("        " + label + "        ");
		return this;
	}


	public ProgressDialog setDetailsLabel(String detailsLabel) {
		mProgressDialog.setDetailsLabel(detailsLabel);
		return this;
	}


	/**
	 * Specify the maximum value for the progress
	 */
	public ProgressDialog setMaxProgress(int max) {
		// The Determinate view receives this value only in initViews, but the auto-dismiss check
		// in setProgress always reads the current field.
		this.mMaxProgress = max;
		return this;
	}


	/**
	 * Update the progress
	 */
	public void setProgress(int progress) {
		// Has no visible effect while the view is not Determinate, for example with the default
		// spinner.
		mProgressDialog.setProgress(progress);
	}


	/**
	 * Specify custom view for hud
	 */
	public ProgressDialog setCustomView(View view) {
		// Null is rejected with a RuntimeException, whereas the inner setView ignores null
		// silently.
		if (view != null) {
			mProgressDialog.setView(view);
		} else {
			throw new RuntimeException("Custom view must not be null!");
		}
		return this;
	}


	/**
	 * Controls cancelling with the back key; touches outside never cancel, because onCreate
	 * disables that.
	 */
	public ProgressDialog setCancellable(boolean cancellable) {
		mProgressDialog.setCancelable(cancellable);
		return this;
	}


	public ProgressDialog setAutoDismiss(boolean isAutoDismiss) {
		mIsAutoDismiss = isAutoDismiss;
		return this;
	}


	public ProgressDialog show() {
		// Skips the inner show when the dialog is already visible, so repeated calls are no-ops.
		if (!isShowing()) {
			mProgressDialog.show();
		}
		return this;
	}


	public boolean isShowing() {
		return mProgressDialog != null && mProgressDialog.isShowing();
	}

	public void dismiss() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}


	/**
	 * Setters store values in fields first, so that initViews can apply them when the window is
	 * created. They update the live views only when those already exist.
	 */
	private class ProgressDialogInner extends Dialog {
		private BackgroundLayout mBackgroundLayout;
		private FrameLayout mCustomViewContainer;
		private TextView mLabelText;
		private TextView mDetailsText;

		private View mView;
		private String mLabel;
		private String mDetailsLabel;
		private int mWidth;
		private int mHeight;

		private Indeterminate mIndeterminateView;
		private Determinate mDeterminateView;

		public ProgressDialogInner(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.layout_progress);

			Window window = getWindow();
			// The transparent window background leaves the BackgroundLayout's colored, rounded box
			// as the only visible panel.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// FLAG_DIM_BEHIND is needed for dimAmount to take effect; with the default 0, nothing
			// behind the dialog is darkened.
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.dimAmount = mDimAmount;
			wlp.gravity = Gravity.CENTER;
			window.setAttributes(wlp);

			setCanceledOnTouchOutside(false);

			// Must run after setContentView, since it looks up views in layout_progress.
			initViews();
		}

		/**
		 * 在场景页面中显示时，窗口暂不获取焦点并隐藏底部导航栏
		 */
		@Override
		public void show() {
			// Unwraps ContextWrapper layers until it reaches one of the two activities or a
			// context that is not a wrapper, so a wrapper around the activity still matches.
			Context context = getContext();
			while (context instanceof ContextWrapper
					&& !(context instanceof MySceneActivity || context instanceof RemoteActivity)) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			LogUtils.d("TAG","context---->" + context);
			if (context instanceof MySceneActivity || context instanceof RemoteActivity) {
				Window window = getWindow();
				// The flag is set before super.show(), so the window is added without taking
				// focus. It is cleared only after the navigation bar has been hidden.
				focusNotAle(window);
				super.show();
				hideNavigationBar(window);
				clearFocusNotAle(window);
			} else {
				super.show();
			}
		}


		/**
		 * 设置窗口不可获取焦点
		 */
		private void focusNotAle(Window window) {
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}

		/**
		 * 恢复窗口可获取焦点
		 */
		private void clearFocusNotAle(Window window) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}


		/**
		 * 隐藏底部导航栏
		 */
		public void hideNavigationBar(final Window window) {

			// Hides the navigation bar once, then the listener re-applies a flag set on every
			// later system UI visibility change, so the bar is hidden again.
			window.getDecorView().
					setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			window.getDecorView().
					setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							int uiflag;
							// Devices at KITKAT or newer get a value built from fixed bit
							// constants; older devices get the named LOW_PROFILE, HIDE_NAVIGATION,
							// FULLSCREEN and LAYOUT flags.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								uiflag = 0x00001000;
								uiflag |= 0x00000006;
								uiflag |= 0x00000100;
								uiflag |= 0x00000200;
								uiflag |= 0x00000400;
								uiflag |= 0x00001000;
							} else {
								uiflag = View.SYSTEM_UI_FLAG_LOW_PROFILE;
								uiflag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
								uiflag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
								uiflag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
								uiflag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
								uiflag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
							}
							window.getDecorView().setSystemUiVisibility(uiflag);

						}
					});
		}


		private void initViews() {
			// Applies the settings captured before creation: color, radius and, when a width was
			// set, the dp size.
			mBackgroundLayout = (BackgroundLayout) findViewById(R.id.background_p);
			mBackgroundLayout.setBaseColor(mWindowColor);
			mBackgroundLayout.setCornerRadius(mCornerRadius);
			if (mWidth != 0) {
				updateBackgroundSize();
			}

			mCustomViewContainer = (FrameLayout) findViewById(R.id.container_p);
			// Adds whatever view setView stored last; nothing is added if none was set.
			addViewToFrame(mView);

			// Only a view that implements Determinate receives the maximum, and it receives it
			// once, here.
			if (mDeterminateView != null) {
				mDeterminateView.setMax(mMaxProgress);
			}

			if (mIndeterminateView != null) {
				mIndeterminateView.setAnimationSpeed(mAnimateSpeed);
			}

			mLabelText = (TextView) findViewById(R.id.label_p);
			if (mLabel != null) {
				mLabelText.setText(mLabel);
				mLabelText.setVisibility(View.VISIBLE);
			} else {
				mLabelText.setVisibility(View.GONE);
			}

			mDetailsText = (TextView) findViewById(R.id.details_label_p);
			if (mDetailsLabel != null) {
				mDetailsText.setText(mDetailsLabel);
				mDetailsText.setVisibility(View.VISIBLE);
			} else {
				mDetailsText.setVisibility(View.GONE);
			}
		}


		private void addViewToFrame(View view) {
			if (view == null) return;
			// WRAP_CONTENT keeps the progress view at its own measured size inside the container.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mCustomViewContainer.addView(view, params);
		}


		private void updateBackgroundSize() {
			ViewGroup.LayoutParams params = mBackgroundLayout.getLayoutParams();

			// Both stored dp values are converted again on each call, so a later setSize replaces
			// the earlier size rather than building on it.
			params.width = DpUtils.dpToPixel(mWidth, getContext());
			params.height = DpUtils.dpToPixel(mHeight, getContext());

			mBackgroundLayout.setLayoutParams(params);
		}


		public void setProgress(int progress) {
			if (mDeterminateView != null) {
				mDeterminateView.setProgress(progress);

				// Example: with max 100, progress 99 keeps the dialog open while 100 or 120
				// dismisses it; with auto-dismiss off, the dialog stays until dismiss is called.
				if (mIsAutoDismiss && progress >= mMaxProgress) {
					dismiss();
				}
			}
		}


		public void setView(View view) {
			if (null != view) {
				// A view may implement both interfaces. A reference for an interface the new view
				// does not implement is left unchanged.
				if (view instanceof Determinate) {
					mDeterminateView = (Determinate) view;
				}
				if (view instanceof Indeterminate) {
					mIndeterminateView = (Indeterminate) view;
				}

				mView = view;
				// Before the window exists, the swap waits for initViews. While the dialog is
				// shown, the old view is removed before the new one is added.
				if (isShowing()) {
					mCustomViewContainer.removeAllViews();
					addViewToFrame(mView);
				}
			}
		}


		public void setLabel(String label) {
			mLabel = label;
			// mLabelText is null until initViews runs, which then applies the stored mLabel. A
			// null label hides the text view.
			if (mLabelText != null) {
				if (null != label) {
					mLabelText.setText(label);
					mLabelText.setVisibility(View.VISIBLE);
				} else {
					mLabelText.setVisibility(View.GONE);
				}
			}
		}


		public void setDetailsLabel(String details) {
			mDetailsLabel = details;
			// Same pattern as setLabel: the value is stored for initViews and applied now only if
			// the view exists.
			if (mDetailsText != null) {
				if (null != details) {
					mDetailsText.setText(details);
					mDetailsText.setVisibility(View.VISIBLE);
				} else {
					mDetailsText.setVisibility(View.GONE);
				}
			}
		}


		public void setSize(int width, int height) {
			mWidth = width;
			mHeight = height;
			// Before creation only the fields change; initViews applies them if the width is
			// non-zero.
			if (mBackgroundLayout != null) {
				updateBackgroundSize();
			}
		}
	}

}
