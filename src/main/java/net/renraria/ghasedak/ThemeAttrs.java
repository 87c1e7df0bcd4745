/*
 * Holds two theme attribute ids, for the selected and deselected group-parent drawables, in that
 * order.
 */
package net.renraria.ghasedak;

//Theme Resource
public final class ThemeAttrs {
 public static final int attrs [] = {
  net.renraria.ghasedak.R.attr.groupParentSelectedDrawable,
  net.renraria.ghasedak.R.attr.groupParentDeSelectedDrawable
 };
}
