/*
 * Builds and shows the app's modal dialogs: a loading dialog, one- and two-button message dialogs,
 * bottom-sheet item pickers, and a configurable DialogBuilder. Each helper inflates a layout into
 * a Dialog with a style, looks views up by id, and wires click listeners. It then either shows the
 * dialog or returns it for the caller to show. showTitleDialog, showTitleDialogCancelable and
 * showContentDialog all funnel into showBuilderDialog, which drives DialogBuilder. Results reach
 * callers only through InputCallback, ExitCallback and ItemClickListener, invoked from click
 * handlers.
 */
package com.dorlenia.xilove.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorlenia.xilove.R;

public class DialogUtils {
    /**
     * Passing an empty message keeps whatever text the loading layout already has.
     */
    public static Dialog createLoadingDialog(Context context) {
        return createLoadingDialog(context, "");
    }

    public static Dialog createLoadingDialog(Context context, String message) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_loading);
        // Neither back nor an outside touch can close it, so the caller must keep the returned
        // Dialog and dismiss it itself.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A null or empty message leaves the layout text alone; the text view is looked up only
        // when there is a message, and a layout without R.id.text is tolerated.
        if (!TextUtils.isEmpty((CharSequence)message)) {
            TextView textView = (TextView)dialog.findViewById(R.id.text);
            if (textView != null) {
                textView.setText((CharSequence)message);
            }
        }

        return dialog;
    }

    /**
     * Shows a cancelable dialog whose tv30 button dismisses and then reports to callback with an
     * empty string, while tv31 only dismisses. Back or an outside touch also closes it without any
     * callback.
     */
    public static void showMessageDialog(Context context, String content, final InputCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Empty or null content keeps the layout's default text.
        if (!TextUtils.isEmpty(content)) {
            TextView contentView = dialog.findViewById(R.id.content);
            contentView.setText(content);
        }
        TextView tv30 = dialog.findViewById(R.id.tv30);
        TextView tv31 = dialog.findViewById(R.id.tv31);
        tv30.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Dismissal comes before the callback, so code in the callback runs after the
                // dialog is gone.
                dialog.dismiss();
                if (callback != null) {
                    callback.onInput(dialog, "");
                }

            }
        });
        tv31.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    /**
     * Behaves like showMessageDialog but uses dialog_two_button with optional labels; a null or
     * empty confirm or cancel keeps the layout's button text.
     */
    public static void showTwoButtonDialog(Context context, String content, String confirm, String cancel, final InputCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_two_button);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (!TextUtils.isEmpty(content)) {
            TextView contentView = dialog.findViewById(R.id.content);
            contentView.setText(content);
        }
        TextView tv30 = dialog.findViewById(R.id.tv30);
        TextView tv31 = dialog.findViewById(R.id.tv31);
        if (!TextUtils.isEmpty(confirm)) {
            tv30.setText(confirm);
        }
        if (!TextUtils.isEmpty(cancel)) {
            tv31.setText(cancel);
        }
        tv30.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onInput(dialog, "");
                }

            }
        });
        tv31.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    /**
     * Builds the bottom item picker via createItemDialog and shows it at once; darkMode true
     * selects R.style.dialog, false R.style.dialog2.
     */
    public static void showItemDialog(Context context, Integer[] items, boolean darkMode, DialogUtils.ItemClickListener listener) {
        Dialog dialog = createItemDialog(context, items, darkMode, listener);
        dialog.show();
    }

    /**
     * Variant of showItemDialog with darkMode fixed to true.
     */
    public static void showItemDialogDefault(Context context, Integer[] items, ItemClickListener listener) {
        showItemDialog(context, items, true, listener);
    }

    /**
     * Cancelable shortcut for showTitleDialogCancelable.
     */
    public static void showTitleDialog(Context context, String title, InputCallback callback) {
        showTitleDialogCancelable(context, title, true, callback);
    }

    public static void showTitleDialogCancelable(Context context, String title, boolean cancelable, InputCallback callback) {
        // The title string is passed as content with a null title, so it lands in the content view
        // and the layout's title view keeps its own text.
        showContentDialog(context, null, title, cancelable, callback);
    }

    public static void showContentDialog(Context context, String title, String content, boolean cancelable, InputCallback callback) {
        // Null button texts keep the layout's default labels.
        showBuilderDialog(context, title, content, cancelable, null, null, callback);
    }

    /**
     * The builder never gets setDarkTheme here, so darkTheme stays false and these dialogs use
     * R.style.dialog2.
     */
    public static void showBuilderDialog(Context context, String title, String content, boolean cancelable, String positiveText, String negativeText, InputCallback callback) {
        DialogUtils.DialogBuilder builder = new DialogUtils.DialogBuilder(context);
        builder.setTitle(title);
        builder.setContent(content);
        builder.setCancelable(cancelable);
        builder.setCallback(callback);
        builder.setPositiveText(positiveText);
        builder.setNegativeText(negativeText);
        Dialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Like createItemDialog but with a title row and no dividers between items, and it shows the
     * dialog itself instead of returning it.
     */
    public static void showTitledItemDialog(Context context, Integer[] items, boolean darkMode, String title, DialogUtils.ItemClickListener listener) {

        Dialog dialog = new Dialog(context, darkMode ? R.style.dialog : R.style.dialog2);
        dialog.setContentView(R.layout.dialog_titled_items);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        // Width -1 (MATCH_PARENT), height -2 (WRAP_CONTENT) and gravity 80 (Gravity.BOTTOM) pin
        // the window to the screen bottom as a sheet that slides in with bottomToTopAnim.
        params.width = -1;
        params.height = -2;
        params.gravity = 80;
        window.setAttributes(params);
        LinearLayout container = dialog.findViewById(R.id.container);
        // One listener serves every row; the row's text and its Integer tag identify the pick, and
        // the dialog closes after the listener runs.
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                TextView textView = (TextView)view;
                if (listener != null) {
                    listener.onItemClick(textView.getText().toString(), (Integer) view.getTag());
                }

                dialog.dismiss();
            }
        };
        TextView titleView = dialog.findViewById(R.id.title);
        titleView.setText(title);
        // A single Drawable instance is set as the background of every row.
        Drawable background = ContextCompat.getDrawable(context, R.drawable.bg_dialog_item);
        int count = items.length;
        for (int index = 0; index < count; ++index) {
            TextView itemView = new TextView(context);
            // Each row spans the full width and is 50dp high, converted through
            // DensityUtils.dpToPx.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtils.dpToPx(50)));
            itemView.setTextColor(-40350);
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP and gravity 17 is Gravity.CENTER.
            itemView.setTextSize(2, 14.0F);
            itemView.setGravity(17);
            itemView.setBackground(background);
            // items holds string resource ids: each Integer unboxes into setText(int), so the row
            // shows the resolved string, and the same id is kept as the tag and returned as val. A
            // null element fails on unboxing.
            itemView.setText(items[index]);
            itemView.setTag(items[index]);
            itemView.setOnClickListener(itemClickListener);
            container.addView(itemView);
        }
        // tv31 serves as the cancel row and only dismisses.
        View tv31 = dialog.findViewById(R.id.tv31);
        tv31.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns the bottom item picker without showing it; window setup and row handling match
     * showTitledItemDialog, minus the title and plus dividers.
     */
    public static Dialog createItemDialog(Context context, Integer[] items, boolean darkMode, DialogUtils.ItemClickListener listener) {
        Dialog dialog = new Dialog(context, darkMode ? R.style.dialog : R.style.dialog2);
        dialog.setContentView(R.layout.dialog_items);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -2;
        params.gravity = 80;
        window.setAttributes(params);
        LinearLayout container = dialog.findViewById(R.id.container);
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                TextView textView = (TextView)view;
                if (listener != null) {
                    listener.onItemClick(textView.getText().toString(), (Integer) view.getTag());
                }

                dialog.dismiss();
            }
        };
        Drawable background = ContextCompat.getDrawable(context, R.drawable.bg_dialog_item);
        int count = items.length;
        int index = 0;

        // The outer loop runs once: the inner loop adds every row, then the cancel listener is set
        // and the method returns.
        while (true) {
            while (index < count) {
                TextView itemView = new TextView(context);
                itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtils.dpToPx(50)));
                itemView.setTextColor(-16777216);

                itemView.setTextSize(2, 14.0F);
                itemView.setGravity(17);
                itemView.setBackground(background);
                itemView.setText(items[index]);
                itemView.setTag(items[index]);
                itemView.setOnClickListener(itemClickListener);
                container.addView(itemView);
                // divider between items, none after the last one
                if (index != count - 1) {
                    // For three items, dividers follow indexes 0 and 1, giving row, divider, row,
                    // divider, row.
                    View divider = new View(context);
                    // Dividers are full-width views 1dp high.
                    divider.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtils.dpToPx(1)));
                    divider.setBackgroundColor(-1710619);
                    container.addView(divider);
                }

                ++index;
            }

            View cancelView = dialog.findViewById(R.id.tv31);
            cancelView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }

    /**
     * Adds onCancel, which DialogBuilder calls after its negative button dismisses the dialog; a
     * plain InputCallback gets no notice of cancel.
     */
    public interface ExitCallback extends DialogUtils.InputCallback {
        void onCancel();
    }

    public interface InputCallback {
        /**
         * text is the typed input for an input-mode DialogBuilder and an empty string everywhere
         * else in this class.
         */
        void onInput(Dialog dialog, String text);
    }

    public interface ItemClickListener {
        /**
         * text is the row's displayed string and val the resource id stored in the row's tag.
         */
        void onItemClick(String text, int val);
    }

    /**
     * Collects options through chained setters that each return this, and turns them into a Dialog
     * in build; nothing is shown until the caller calls show.
     */
    public static class DialogBuilder {
        private String title;
        private String content;
        private String hint;
        private String negativeText;
        private String positiveText;
        /**
         * Defaults to false, so a builder that never calls setCancelable yields a dialog that
         * ignores back and outside touches.
         */
        private boolean cancelable;
        private boolean darkTheme;
        private int maxLength;
        private DialogUtils.InputCallback callback;
        private Context context;
        /**
         * Picks dialog_builder_input over dialog_builder and changes how the confirm button
         * reports text.
         */
        private boolean inputMode;
        /**
         * Values 1, 2 and 3 select numeric, numeric password and password input in build.
         */
        private int inputType;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogUtils.DialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public DialogUtils.DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogUtils.DialogBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public DialogUtils.DialogBuilder setPositiveText(String val) {
            this.positiveText = val;
            return this;
        }

        public DialogUtils.DialogBuilder setDarkTheme(boolean darkTheme) {
            this.darkTheme = darkTheme;
            return this;
        }

        public DialogUtils.DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogUtils.DialogBuilder setCallback(DialogUtils.InputCallback val) {
            this.callback = val;
            return this;
        }

        /**
         * Each call creates a fresh Dialog from the current field values, so two calls give two
         * independent dialogs sharing one callback.
         */
        public Dialog build() {
            final Dialog dialog = new Dialog(this.context, this.darkTheme ? R.style.dialog : R.style.dialog2);
            dialog.setContentView(this.inputMode ? R.layout.dialog_builder_input : R.layout.dialog_builder);
            dialog.setCancelable(this.cancelable);
            // Outside touches follow the same cancelable flag.
            dialog.setCanceledOnTouchOutside(this.cancelable);
            if (!this.cancelable) {
                // swallow the back key
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        // Returning true only for keyCode 4, KEYCODE_BACK, consumes that key;
                        // every other key returns false and goes on to normal handling.
                        return keyCode == 4;
                    }
                });
            }

            TextView titleView = (TextView)dialog.findViewById(R.id.title);
            // The title view may be missing from the layout; it is left alone when missing or when
            // the title is empty.
            if (!TextUtils.isEmpty(this.title) && titleView != null) {
                titleView.setText(this.title);
            }
            // Declared as TextView so both layouts fit; the EditText-only length filter below is
            // guarded by instanceof.
            final TextView contentView = dialog.findViewById(R.id.content);
            if (!TextUtils.isEmpty(this.hint)) {
                contentView.setHint(this.hint);
            }
            if (!TextUtils.isEmpty(this.content)) {
                contentView.setText(this.content);
            }

            // These are Android InputType flags: 2 is TYPE_CLASS_NUMBER, 18 is 2 | 16 adding
            // TYPE_NUMBER_VARIATION_PASSWORD, 128 is TYPE_TEXT_VARIATION_PASSWORD; 0 or any other
            // value matches no case and keeps the layout's input type.
            switch(this.inputType) {
                case 1:
                    contentView.setInputType(2);
                    break;
                case 2:
                    contentView.setInputType(18);
                    break;
                case 3:
                    contentView.setInputType(128);
            }

            // The cap applies only when maxLength is positive and the view is an EditText;
            // maxLength 6 makes the field refuse a seventh character.
            if (this.maxLength > 0 && contentView instanceof EditText) {
                ((EditText)contentView).findFocus();
                contentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
            }

            TextView tv30 = dialog.findViewById(R.id.tv30);
            if (!TextUtils.isEmpty(this.positiveText)) {
                tv30.setText(this.positiveText);
            }

            TextView tv31 = dialog.findViewById(R.id.tv31);
            if (!TextUtils.isEmpty(this.negativeText)) {
                tv31.setText(this.negativeText);
            }

            View.OnClickListener clickListener = new View.OnClickListener() {
                public void onClick(View view) {
                    // One listener serves both buttons and tells them apart by id: tv30 confirms,
                    // and any other id counts as cancel.
                    if (view.getId() == R.id.tv30) {
                        if (DialogBuilder.this.callback != null) {
                            // In input mode the dialog stays open and the callback receives the
                            // typed text, so the callback must dismiss the dialog itself, for
                            // example once the input passes its checks.
                            if (DialogBuilder.this.inputMode) {
                                DialogBuilder.this.callback.onInput(dialog, contentView.getText().toString());
                            } else {
                                // Outside input mode the dialog is dismissed before the callback
                                // runs with an empty string.
                                dialog.dismiss();
                                DialogBuilder.this.callback.onInput(dialog, "");
                            }
                        } else {
                            dialog.dismiss();
                        }
                    } else {
                        // Cancel always dismisses first; only an ExitCallback is told, through
                        // onCancel.
                        dialog.dismiss();
                        if (DialogBuilder.this.callback instanceof ExitCallback) {
                            ((ExitCallback)DialogBuilder.this.callback).onCancel();
                        }
                    }

                }
            };
            tv30.setOnClickListener(clickListener);
            tv31.setOnClickListener(clickListener);
            return dialog;
        }
    }
}
