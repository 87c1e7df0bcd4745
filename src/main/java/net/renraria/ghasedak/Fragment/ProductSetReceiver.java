/*
 * Turns "product" broadcasts into a confirmation dialog for ServiceFragment. The "res" extra is
 * localized through StringLocalizer and shown on the static ServiceFragment.appContext. The result
 * is then stored in ServiceFragment.lastProductResult so an equal result arriving later is
 * skipped.
 */
package net.renraria.ghasedak.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.renraria.ghasedak.CustomUI.CustomDialogWithYes;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.web.StringLocalizer;

public class ProductSetReceiver extends BroadcastReceiver
{

    public ProductSetReceiver(ServiceFragment f)
    {
        super();
        fragment = f;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction() != null && intent.getAction().equals("product"))
        {
            String res = intent.getStringExtra("res");
            // Show each distinct result only once
            if (res != null && !res.equals(ServiceFragment.lastProductResult))
            {
                // Builds the dialog from the static appContext set in
                // ServiceFragment.onCreateView, not from the context passed to onReceive.
                CustomDialogWithYes yesDialog = new CustomDialogWithYes(ServiceFragment.appContext, StringLocalizer.getLocalizedString(ServiceFragment.appContext, res), ServiceFragment.appContext.getString(R.string.txt_ok), ServiceFragment.appContext.getString(R.string.txt_cancel));
                yesDialog.setListener(new ServiceProductSetListener(this));
                if (!yesDialog.isShowing())
                {
                    yesDialog.show();
                }
                // Because the field is static, suppression survives fragment recreation: the same
                // result string is not shown again until a different one has arrived.
                ServiceFragment.lastProductResult = res;
            }
        }
    }

    final ServiceFragment fragment;
}
