/*
 * Caches both halves of a message row, sent and received, each with its layout, bubble, sender,
 * body, date and status views, so SmsAdapter can switch and rebind recycled rows without searching
 * them again.
 */
package net.renraria.ghasedak.Adapters;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class SmsHolder {
    LinearLayout sentLayout;
    LinearLayout sentBubble;
    public TextView sentSender;
    public TextView sentBody;
    public TextView sentDate;
    TextView sentStatus;
    LinearLayout receivedLayout;
    LinearLayout receivedBubble;
    public TextView receivedSender;
    public TextView receivedBody;
    public TextView receivedDate;
    TextView receivedStatus;
    final SmsAdapter owner;

    public SmsHolder(SmsAdapter adapter) {
        owner = adapter;
    }
}
