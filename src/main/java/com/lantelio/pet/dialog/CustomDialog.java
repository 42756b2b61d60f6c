/*
 * Builds a two-button alert dialog through a fluent Builder. The setters only store text,
 * listeners or a custom content view, and create() inflates custom_dialog and applies them all at
 * once. A button whose text was never set is hidden along with the divider, and the remaining
 * button gets the single-button background. A tap calls the supplied DialogInterface listener with
 * the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, or dismisses the dialog when no listener was
 * given. CustomDialog itself only exposes the two Dialog constructors.
 */
package com.lantelio.pet.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantelio.pet.R;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the settings until create(). Each setter returns the builder so calls can be chained,
     * and calling the same setter again overwrites the earlier value.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private DialogInterface.OnClickListener confirm_btnClickListener;
        private String confirm_btnText;
        private DialogInterface.OnClickListener cancel_btnClickListener;
        private String cancel_btnText;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // The resource is read right away with the builder's context, so the id must name a
            // string resource.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Text and listener are stored together. Passing a null listener still shows the button,
         * and a tap then just dismisses the dialog.
         */
        public Builder setPositiveButton(int confirm_btnText, DialogInterface.OnClickListener listener) {
            this.confirm_btnText = (String) context.getText(confirm_btnText);
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String confirm_btnText, DialogInterface.OnClickListener listener) {
            this.confirm_btnText = confirm_btnText;
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int cancel_btnText, DialogInterface.OnClickListener listener) {
            this.cancel_btnText = (String) context.getText(cancel_btnText);
            this.cancel_btnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String cancel_btnText, DialogInterface.OnClickListener listener) {
            this.cancel_btnText = cancel_btnText;
            this.cancel_btnClickListener = listener;
            return this;
        }

        @SuppressLint("InflateParams")
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomDialog dialog = new CustomDialog(context, R.style.mystyle);
            // The temporary ScrollView only supplies layout params for inflation. Passing false
            // leaves the inflated view unattached, so it can be added to the dialog next.
            View layout = inflater.inflate(R.layout.custom_dialog, new ScrollView(context), false);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            TextView messageTv = (TextView) layout.findViewById(R.id.message);
            // A null or blank title, for example "  ", which trims to length 0, hides the title
            // and centres the message with no padding. Otherwise the message gets 20 px above and
            // below.
            if (title == null || title.trim().length() == 0) {
                ((TextView) layout.findViewById(R.id.title)).setVisibility(View.GONE);
                messageTv.setPadding(0, 0, 0, 0);
                messageTv.setGravity(Gravity.CENTER);
            } else {
                ((TextView) layout.findViewById(R.id.title)).setVisibility(View.VISIBLE);
                messageTv.setPadding(0, 20, 0, 20);
            }
            // set the confirm button
            if (confirm_btnText != null) {
                ((TextView) layout.findViewById(R.id.confirm_btn))
                        .setText(confirm_btnText);
                // With a listener, the listener receives the tap and must dismiss the dialog
                // itself if it should close. Without one, the button only dismisses.
                if (confirm_btnClickListener != null) {
                    layout.findViewById(R.id.confirm_btn).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirm_btnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                } else {
                    layout.findViewById(R.id.confirm_btn).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.confirm_btn).setVisibility(
                        View.GONE);
                // The divider is hidden whenever either button is missing. If both texts are null,
                // both branches run and both buttons end up GONE.
                layout.findViewById(R.id.second_line).setVisibility(
                        View.GONE);
                // The cancel button takes the single-button background. If its text is also null,
                // the cancel branch below hides it anyway.
                layout.findViewById(R.id.cancel_btn).setBackgroundResource(R.drawable.dialog_single_select);
            }
            // set the cancel button
            if (cancel_btnText != null) {
                ((TextView) layout.findViewById(R.id.cancel_btn))
                        .setText(cancel_btnText);
                // Same rule as the confirm button: the listener replaces the default dismiss.
                if (cancel_btnClickListener != null) {
                    layout.findViewById(R.id.cancel_btn).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancel_btnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                } else {
                    layout.findViewById(R.id.cancel_btn).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
                layout.findViewById(R.id.second_line).setVisibility(
                        View.GONE);
                layout.findViewById(R.id.confirm_btn).setBackgroundResource(R.drawable.dialog_single_select);
            }
            // A message takes priority over a content view. The custom view is placed only when no
            // message was set, and it replaces everything inside message_rl, including the message
            // TextView.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                ((RelativeLayout) layout.findViewById(R.id.message_rl))
                        .removeAllViews();
                ((RelativeLayout) layout.findViewById(R.id.message_rl))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(layout);
            // Outside touches never close the dialog. The back key still can, because the
            // cancelable setting is left at Dialog's default.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

    }
}
