/*
 * Builds a dialog in code that lets the user type how many images each load-more adds, and stores
 * the number through AppPreferences. The EditText sits inside a padded LinearLayout that becomes
 * the dialog's view. On OK the text is checked for emptiness, parsed, saved and confirmed with a
 * toast. Cancel only closes the dialog.
 */
package free.dp.lucu.bbm.android.CustomDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import free.dp.lucu.bbm.android.AppPreferences.AppPreferences;
import free.dp.lucu.bbm.android.R;

public class CustomDialog {

	private AppPreferences appPreferences;
	private Context context;

	/***
	 * Constructor
	 * 
	 * @param context
	 *            Activity context
	 */
	public CustomDialog(Context context) {
		this.context = context;
		this.appPreferences = new AppPreferences(context);

	}

	/**
	 * Each call builds a new layout, field and dialog, and messageTitle becomes the dialog title.
	 */
	public void DownloadPairSetCustomDialog(String messageTitle) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// Adds 30 pixels of padding on the left and right so the field does not touch the dialog
		// edges.
		linearLayout.setPadding(30, 0, 30, 0);
		final EditText downloadpairEditText = new EditText(context);
		downloadpairEditText.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		downloadpairEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Digits only.
		downloadpairEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(messageTitle);
		linearLayout.addView(downloadpairEditText);
		dialog.setView(linearLayout);
		dialog.setPositiveButton(R.string.ok_message,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						// The text is read when OK is clicked, not when the dialog is built.
						String save = downloadpairEditText.getText().toString();
						// Empty input leaves the stored number unchanged and only shows a toast.
						// The dialog still closes, since AlertDialog buttons dismiss it.
						if (save.length() == 0) {
							Toast.makeText(context, "Input Are Empty",
									Toast.LENGTH_LONG).show();
						} else {
							// Always true, so the confirmation toast follows every save; a saved 0
							// makes loadMore use 10. A number too big for an int saves nothing.
							try {
								if (appPreferences.saveDownloadPairNumber(Integer
										.parseInt(save))) {
									Toast.makeText(context, R.string.downloadpair,
											Toast.LENGTH_LONG).show();
								}
							} catch (NumberFormatException ex) {
								// Only the stack trace is printed here, and the user gets no
								// message.
								ex.printStackTrace();
							}
						}

					}
				});
		dialog.setNegativeButton(R.string.cancel_message,
				new DialogInterface.OnClickListener() {
					// The listener is empty, and the button's built-in dismissal closes the
					// dialog.
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
		dialog.show();
	}
}
