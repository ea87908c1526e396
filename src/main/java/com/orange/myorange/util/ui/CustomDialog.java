/*
 * A title-less Dialog whose content comes from the custom_dialog layout. The Builder collects
 * texts, an optional content view, button texts with listeners, and two flags. create inflates the
 * layout and reveals only the parts that were set. It wires each button to run its listener and
 * then, when dismissAutomatic is on, to dismiss. Each create makes a new dialog from the Builder's
 * current state.
 */
package com.orange.myorange.util.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.orange.myorange.R;

/**
 * Dialog in the application's look: a title, a message or a content view, and up to two buttons.
 * It is built with its Builder.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// The platform title bar is removed in favour of the layout's own title view. The feature
		// has to be requested before content is set, and create sets the content only after
		// construction.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {

		private final Context context;
		private String title;
		private String message;
		private View contentView;
		/**
		 * 0 means no button: setButton then leaves that button as the layout has it.
		 */
		private int positiveTextId = 0;
		private int negativeTextId = 0;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private boolean cancelable = true;
		/**
		 * When true, a button click also dismisses the dialog after its listener ran.
		 */
		private boolean dismissAutomatic = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int titleId) {
			// The id is resolved at once with the Builder's context.
			return setTitle(context.getString(titleId));
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int messageId) {
			return setMessage(context.getString(messageId));
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Added to the dialog_content group, alongside any message.
		 */
		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			this.positiveTextId = textId;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			this.negativeTextId = textId;
			this.negativeListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setDismissAutomatic(boolean dismissAutomatic) {
			this.dismissAutomatic = dismissAutomatic;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);

			// A text view is revealed only when its text is non-empty; otherwise it keeps the
			// visibility the layout gives it.
			setText((TextView) layout.findViewById(R.id.dialog_title), title);
			setText((TextView) layout.findViewById(R.id.dialog_message), message);
			// The view is added as given. A view that already has a parent can't be added again,
			// so one content view serves a single create.
			if (contentView != null) {
				((ViewGroup) layout.findViewById(R.id.dialog_content)).addView(contentView);
			}
			// The which value a listener receives is the standard BUTTON_POSITIVE or
			// BUTTON_NEGATIVE, as with platform dialogs.
			setButton(dialog, (Button) layout.findViewById(R.id.dialog_positive), positiveTextId, positiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.dialog_negative), negativeTextId, negativeListener, DialogInterface.BUTTON_NEGATIVE);

			dialog.setContentView(layout);
			// cancelable governs back; button clicks are handled separately through
			// dismissAutomatic.
			dialog.setCancelable(cancelable);
			return dialog;
		}

		private void setText(TextView view, String text) {
			if (!TextUtils.isEmpty(text)) {
				view.setText(text);
				view.setVisibility(View.VISIBLE);
			}
		}

		private void setButton(final CustomDialog dialog, Button button, int textId, final DialogInterface.OnClickListener listener, final int which) {
			if (textId != 0) {
				button.setText(textId);
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With a null listener the button still closes the dialog.
						if (listener != null) {
							listener.onClick(dialog, which);
						}
						// Read from the Builder field at click time, so a later
						// setDismissAutomatic on the same Builder also changes dialogs it already
						// made. With false, the listener has to dismiss the dialog itself.
						if (dismissAutomatic) {
							dialog.dismiss();
						}
					}
				});
			}
		}
	}
}
