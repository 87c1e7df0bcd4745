/*
 * Supplies tab content for a TabHost: each call ignores the tag and creates a new empty View in
 * the stored context. Every tab therefore gets a blank view.
 */
package net.renraria.ghasedak;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

//When Tab Content Create
public final class ViewTabContentFactory implements
    TabHost.TabContentFactory {
     private Context context;

    //Constractor
    public ViewTabContentFactory(final Context context) {
          this.context = context;
    }

    //Ovveride
    @Override
    public final View createTabContent(final String tag) {
         return new View(context);
    }
}
