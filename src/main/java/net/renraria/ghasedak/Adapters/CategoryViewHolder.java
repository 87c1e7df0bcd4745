/*
 * Caches one category row's text view, kept in the row tag by CategoryAdapter.
 */
package net.renraria.ghasedak.Adapters;

import android.widget.TextView;

public final class CategoryViewHolder {

    public TextView nameView;
    final CategoryAdapter adapter;

    public CategoryViewHolder(CategoryAdapter adapter) {
        this.adapter = adapter;
    }
}
