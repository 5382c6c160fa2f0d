// Stand-in for the rate prompt library: a() shows a dialog with the given title and buttons; the
// rate button opens the store page of the given package. The two counts are the library's
// thresholds for when to ask, which this stand-in does not keep: it asks on each a().
package com.a.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class a_2 {

    private final Context context;
    private final String packageName;
    private String title = "";
    private String rateLabel = "";
    private String laterLabel = "";

    public a_2(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public a_2 a(int count) {
        return this;
    }

    public a_2 b(int count) {
        return this;
    }

    /** The title. */
    public a_2 a(String title) {
        this.title = title;
        return this;
    }

    /** The rate button's label. */
    public a_2 b(String rateLabel) {
        this.rateLabel = rateLabel;
        return this;
    }

    /** The "not now" button's label. */
    public a_2 c(String laterLabel) {
        this.laterLabel = laterLabel;
        return this;
    }

    /** Shows the prompt. */
    public void a() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton(rateLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)));
                    }
                })
                .setNegativeButton(laterLabel, null)
                .show();
    }
}
