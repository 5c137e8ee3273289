/*
 * Base class for confirmation dialogs. A subclass supplies positive and negative, and creating an
 * instance shows an AlertDialog right away. The yes button calls positive(). The no button calls
 * negative() and is added only when withCancel is true. Touching outside the dialog does not
 * dismiss it, and when it appears the message and title colors are restyled.
 */
package ng.factory.dualbrowser;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public abstract class UtilDialog {
    Context context;
    String title;
    String message;
    boolean withCancel;

    public abstract void positive();
    public abstract void negative();

    public UtilDialog(Context context, boolean withCancel, String title, String message) {
        this.context = context;
        this.withCancel = withCancel;
        this.title = title;
        this.message = message;
        // This runs inside the constructor, so fields with initializers in a subclass are not yet
        // assigned when the dialog is built. positive and negative run later, when a button is
        // clicked.
        ShowDialog();
    }

    public void ShowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogCustom);
        builder.setIcon(null);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                positive();
            }
        });
        if (withCancel) {
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    negative();
                }
            });
        }

        AlertDialog alertDialog = builder.create();
        // Styling waits until onShow because the message and title views are looked up on the
        // shown dialog. Each lookup is null-checked in case the layout lacks that id.
        alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                TextView tv = alertDialog.findViewById(android.R.id.message);
                if (tv!=null) {
                    tv.setTextSize(16);
                    tv.setTextColor(context.getResources().getColor(R.color.white));
                }
                TextView title = alertDialog.findViewById(R.id.alertTitle);
                if (title!=null) {
                    title.setTextColor(context.getResources().getColor(R.color.light_gray));
                }
            }
        });

        // Only touches outside the dialog are blocked. The back key can still cancel it, and that
        // calls neither positive nor negative.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
