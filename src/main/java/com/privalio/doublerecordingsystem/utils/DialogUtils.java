/*
 * Every show method follows one recipe: construct a CommonDialog with the shared theme, set the
 * title, content and button labels, attach anonymous click handlers that capture the local dialog
 * and listener, then call show(). Apart from the multi dialog's play button, each handler calls
 * dismiss() first, then calls the listener only if it is non-null, then calls
 * SensorsDataAutoTrackHelper.trackViewOnClick. The overloads differ only in which texts come from
 * string resources rather than parameters, and in whether setShowCloseButton, setTextType or
 * setTips are called. Resource texts are read through context.getString, so the context must be
 * non-null.
 */
package com.privalio.doublerecordingsystem.utils;

import android.content.Context;
import android.view.View;

import com.privalio.doublerecordingsystem.R;
import com.privalio.doublerecordingsystem.listeners.OnDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnMultiDialogListener;
import com.privalio.doublerecordingsystem.listeners.OnSingleDialogListener;
import com.privalio.doublerecordingsystem.widgets.CommonDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Static facade that builds and shows CommonDialog instances. Each show method creates a new dialog
 * and keeps no reference to it, so nothing here can close it later, and calling a method twice
 * shows two dialogs.
 */
public class DialogUtils {
    /**
     * Theme passed to every CommonDialog constructor in this class, so all dialogs here share the
     * common_dialog style.
     */
    private static int themeResId = R.style.common_dialog;

    int checkFlag = 0;

    public static void dismiss() {
    }

    /**
     * Agreement prompt whose title and both labels come from string resources. Only the body is
     * supplied, as a CharSequence, which also accepts styled text. The positive button maps to
     * onDialogConfirm and the negative one to onDialogCancel.
     */
    public static void showPrivatePolicyDialog(Context context, CharSequence content, OnDialogListener listener) {
        CommonDialog dialog = new CommonDialog(context, themeResId);
        dialog.setTitle(context.getString(R.string.dialog_title_agree_and_policy));
        dialog.setContent(content);
        dialog.setPositiveName(context.getString(R.string.dialog_agree));
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order in each handler: dismiss, then the optional listener, then tracking. A
                // listener that throws stops the handler before trackViewOnClick, so that click
                // goes unrecorded. A listener that shows a new dialog does so after this one's
                // dismiss() call.
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogConfirm();
                }
                // Records the click for Sensors Data auto-tracking, using the clicked button view
                // as the tracked element.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setNegativeName(context.getString(R.string.dialog_need_not));
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * Standard two-button prompt: the tips title and the confirm and cancel labels come from
     * resources, and only the message comes from the caller. With a null listener, both buttons
     * still work but only dismiss and track.
     */
    public static void showCommonDialog(Context context, CharSequence message, OnDialogListener listener) {
        CommonDialog dialog = new CommonDialog(context, themeResId);
        dialog.setTitle(context.getString(R.string.dialog_tips));
        dialog.setContent(message);
        dialog.setPositiveName(context.getString(R.string.dialog_confirm));
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same dismiss, listener, track order as above; confirm and cancel differ only in
                // which listener method runs.
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogConfirm();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setNegativeName(context.getString(R.string.dialog_cancel));
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * Message-only shortcut that passes a null listener, so neither button reports back and the
     * caller cannot tell which one was pressed.
     */
    public static void showCommonDialog(Context context, String message) {
        showCommonDialog(context, message, null);
    }

    /**
     * Caller-labelled buttons under the fixed tips title. For example, a positive "Retry" and a
     * negative "Later" replace the resource confirm and cancel labels, while the title stays as in
     * showCommonDialog.
     */
    public static void showSpecialDialog(Context context, String positive, String negative, CharSequence message, OnDialogListener listener) {
        CommonDialog dialog = new CommonDialog(context, themeResId);
        dialog.setTitle(context.getString(R.string.dialog_tips));
        dialog.setContent(message);
        dialog.setPositiveName(positive);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogConfirm();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setNegativeName(negative);
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * Two-button dialog where the title, labels and message are all parameters. setShowCloseButton
     * and setTextType are not called, so CommonDialog's own defaults apply.
     */
    public static void showNextSpecialDialog(Context context, String title, String positive, String negative, CharSequence message, OnDialogListener listener) {
        CommonDialog dialog = new CommonDialog(context, themeResId);
        dialog.setTitle(title);
        dialog.setContent(message);
        dialog.setPositiveName(positive);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogConfirm();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setNegativeName(negative);
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * Eight-parameter overload of showSpecialDialog that also sets a close-button string and a
     * text type before wiring the buttons. Java picks it over the five-parameter form purely by
     * argument count.
     */
    public static void showSpecialDialog(Context context, String title, String positive, String negative, CharSequence message, String close, int type, OnDialogListener listener) {
        CommonDialog dialog = new CommonDialog(context, themeResId);
        dialog.setTitle(title);
        dialog.setContent(message);
        dialog.setPositiveName(positive);
        dialog.setShowCloseButton(close);
        dialog.setTextType(type);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogConfirm();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setNegativeName(negative);
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * Same as the eight-parameter showSpecialDialog minus the text type, which is left at
     * CommonDialog's default.
     */
    public static void showNextSpecialDialog(Context context, String title, String positive, String negative, CharSequence message, String close, OnDialogListener listener) {
        CommonDialog dialog = new CommonDialog(context, themeResId);
        dialog.setTitle(title);
        dialog.setContent(message);
        dialog.setPositiveName(positive);
        dialog.setShowCloseButton(close);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogConfirm();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setNegativeName(negative);
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * Same parameters as the close-button showNextSpecialDialog; the only difference is that the
     * text type is forced to 1 rather than left unset.
     */
    public static void showStartSpecialDialog(Context context, String title, String positive, String negative, CharSequence message, String close, OnDialogListener listener) {
        CommonDialog dialog = new CommonDialog(context, themeResId);
        dialog.setTitle(title);
        dialog.setContent(message);
        dialog.setPositiveName(positive);
        dialog.setShowCloseButton(close);
        dialog.setTextType(1);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogConfirm();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setNegativeName(negative);
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * Text-type variant without a close-button string: type is forwarded unchanged to setTextType.
     */
    public static void showNextSpecialDialog(Context context, String title, String positive, String negative, CharSequence message, int type, OnDialogListener listener) {
        CommonDialog dialog = new CommonDialog(context, themeResId);
        dialog.setTitle(title);
        dialog.setContent(message);
        dialog.setPositiveName(positive);
        dialog.setTextType(type);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogConfirm();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setNegativeName(negative);
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * One-button tips dialog with no callback: its button only dismisses and tracks, so the caller
     * is never told of the click. The close argument goes to setTips rather than
     * setShowCloseButton, and the text type is fixed to 1, as in showStartSpecialDialog.
     */
    public static void showSpecialSingleTipsDialog(Context context, String title, CharSequence message, String single, String close) {
        CommonDialog dialog = new CommonDialog(context, themeResId);
        dialog.setTitle(title);
        dialog.setContent(message);
        dialog.setTextType(1);
        dialog.setSingleName(single);
        dialog.setTips(close);
        dialog.setSingleListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * One-button dialog with the tips title and the confirm label from resources.
     */
    public static void showSingleDialog(Context context, String message) {
        // With no listener, pressing the button just dismisses the dialog and records the click.
        showSingleDialog(context, message, null);
    }

    /**
     * Both one-button overloads funnel into showSpecialSingleDialog. This one resolves the title
     * and label from the context's resources and forwards the listener, which may be null.
     */
    public static void showSingleDialog(Context context, String message, OnSingleDialogListener listener) {
        showSpecialSingleDialog(context, context.getString(R.string.dialog_tips), message, context.getString(R.string.dialog_confirm), listener);
    }

    /**
     * Only the single button is configured here; no positive, negative or play label is set. Its
     * click dismisses, calls onSingleClick when a listener exists, then tracks.
     */
    public static void showSpecialSingleDialog(Context context, String title, CharSequence message, String single, OnSingleDialogListener listener) {
        CommonDialog dialog = new CommonDialog(context, themeResId);
        dialog.setTitle(title);
        dialog.setContent(message);
        dialog.setSingleName(single);
        dialog.setSingleListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSingleClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * Three-button dialog driven by OnMultiDialogListener: positive maps to onDialogConfirm, play
     * to onDialogPlay and negative to onDialogCancel. Positive and negative dismiss the dialog;
     * play does not.
     */
    public static void showSpecialMultiDialog(Context context, String title, CharSequence message, String positive, String play, String negative, OnMultiDialogListener listener) {
        CommonDialog dialog = new CommonDialog(context, themeResId);
        dialog.setTitle(title);
        dialog.setContent(message);
        dialog.setPositiveName(positive);
        dialog.setPlayName(play);
        dialog.setNegativeName(negative);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogConfirm();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // No dismiss here, unlike every other handler in this class. The dialog stays up, so each
        // press of play calls onDialogPlay again, possibly many times during one showing.
        dialog.setPlayListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDialogPlay();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel dismisses first, so the listener reacts after the dismiss() call, just as
                // the positive button does.
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }
}
