package net.renraria.ghasedak;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets the framework's TabSpec build the real indicator views; registered in robolectric.properties. */
@Implements(TabHost.TabSpec.class)
public class FrameworkTabSpec {
}
