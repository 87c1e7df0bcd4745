/*
 * Backs an expandable list with one group whose single child is a DatePickerState holding a search
 * filter. The layout id passed to the constructor picks whether that child is a date range, a
 * contact or a word filter; any other id leaves the group list empty. getChildView builds the
 * child row for that layout and wires its widgets to the shared filter state through small
 * listener and watcher classes, which write back each change the user makes. For the date layout,
 * the pickers found in the inflated row replace the ones the constructor made and are kept in
 * upPicker and downPicker.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.CustomUI.CustomizeDatePicker;
import net.renraria.ghasedak.CustomUI.DatePickerState;
import net.renraria.ghasedak.CustomUI.SelectionState;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.web.StringLocalizer;

public final class FilterExpandableAdapter extends BaseExpandableListAdapter
{

    ArrayList children = new ArrayList();
    CustomizeDatePicker upPicker, downPicker;
    Context context;
    ArrayList groups = new ArrayList();
    /**
     * This is the layout id given to the constructor. getChildView compares it on every call to
     * choose how to build the child row.
     */
    int layoutType;


    public FilterExpandableAdapter(Context context, int layoutType)
    {
        this.context = context;
        this.layoutType=layoutType;

        // The date case uses this first SelectionState. The contact and word cases replace it and
        // the children list with new ones before filling them.
        SelectionState selectionState = new SelectionState();
        DatePickerState datePickerState;

        if (this.layoutType==R.layout.expanable_child_date)
        {
            datePickerState = new DatePickerState();
            // The date filter gets index 0, and the contact and word filters below get 1 and 2.
            datePickerState.setIndex(0);
            datePickerState.setLabel(this.context.getString(R.string.txt_from));
            datePickerState.setHint(this.context.getString(R.string.txt_to));

            // These pickers exist only until the first date row is inflated, when getChildView
            // replaces them with the ones in that row's layout.
            datePickerState.setStartPicker(new CustomizeDatePicker(this.context));
            datePickerState.setEndPicker(new CustomizeDatePicker(this.context));

            children.add(datePickerState);
            selectionState.setItems(children);
            selectionState.setQuery(this.context.getString(R.string.exp_title_date));

            this.groups.add(selectionState);
        }
        else if (this.layoutType==R.layout.expanable_child_contact)
        {
            children = new ArrayList();
            selectionState = new SelectionState();
            datePickerState = new DatePickerState();

            datePickerState.setIndex(1);

            children.add(datePickerState);
            selectionState.setItems(children);
            selectionState.setQuery(this.context.getString(R.string.exp_title_contact));

            this.groups.add(selectionState);
        }
        else if (this.layoutType==R.layout.expanable_child_word)
        {
            children = new ArrayList();
            selectionState = new SelectionState();
            datePickerState = new DatePickerState();

            datePickerState.setIndex(2);

            children.add(datePickerState);
            selectionState.setItems(children);
            selectionState.setQuery(this.context.getString(R.string.exp_title_word));

            groups.add(selectionState);
        }
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition)
    {
        // Groups hold SelectionState and their items hold DatePickerState, so the casts rely on
        // that content. The constructor adds one group with one child, so positions 0 and 0 are
        // what it builds.
        return ((SelectionState) this.groups.get(groupPosition)).getItems().get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent)
    {
        TextView moduleHint, moduleLabel;
        EditText contactNumber,txtword;
        CheckBox senderCheck, receiverCheck;
        Button contactChoose;
        SharedPreferences prefs;

        DatePickerState datePickerState;

        // set fonts:
        Typeface myFace = Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.type_face));

        datePickerState = ((DatePickerState) ((SelectionState) this.groups.get(groupPosition)).getItems().get(childPosition));

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled date row only has its labels and fonts refreshed; its pickers keep whatever
        // dates they hold.
        if (this.layoutType==R.layout.expanable_child_date)
        {
            if (convertView != null)
            {
                moduleLabel = (TextView) convertView.findViewById(R.id.txt_date_title_up);
                moduleHint  = (TextView) convertView.findViewById(R.id.txt_date_title_down);

                moduleLabel.setText(datePickerState.getLabel());
                moduleHint.setText(datePickerState.getHint());
                // This font is loaded on every call, but only this date branch uses it.
                moduleHint.setTypeface(myFace);
                moduleLabel.setTypeface(myFace);
            }

            else
            {
                convertView = inflater.inflate(R.layout.expanable_child_date, null);

                // Pickers are taken from each newly inflated date row, so the filter reads the
                // dates the shown row holds.
                upPicker = (CustomizeDatePicker) convertView.findViewById(R.id.customize_date_picker_up);
                downPicker = (CustomizeDatePicker) convertView.findViewById(R.id.customize_date_picker_down);

                datePickerState.setIndex(0);
                datePickerState.setStartPicker(this.upPicker);
                datePickerState.setEndPicker(this.downPicker);
                // The new row gets its labels and fonts as a recycled one does.
                return getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }

        }

        else if (this.layoutType==R.layout.expanable_child_contact)
        {
            // The contact and word rows ignore convertView and are inflated anew on each call. A
            // fresh set of listeners is attached to new widgets each time the row is rebuilt, so
            // no widget gets two.
            convertView = inflater.inflate(R.layout.expanable_child_contact, null);

            // bind to widgets:
                contactNumber = (EditText) convertView.findViewById(R.id.edt_contact_search);
                DatePickerState contactFilter = (DatePickerState) getChild(groupPosition, childPosition);
            contactChoose = (Button) convertView.findViewById(R.id.btn_select_contact);
            senderCheck   = (CheckBox) convertView.findViewById(R.id.chk_sender);
            receiverCheck = (CheckBox) convertView.findViewById(R.id.chk_receiver);

            // set localized text:
            senderCheck.setText(StringLocalizer.getLocalizedString(this.context, R.string.chk_sender));
            receiverCheck.setText(StringLocalizer.getLocalizedString(this.context, R.string.chk_receiver));
            contactChoose.setText(StringLocalizer.getLocalizedString(this.context, R.string.txt_browse));

            // Set child widgets font: //
            Typeface myFace2 = Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.type_face));
            contactNumber.setTypeface(myFace2);
            contactChoose.setTypeface(myFace2);
            receiverCheck.setTypeface(myFace2);
            senderCheck.setTypeface(myFace2);

            // handle controls' events:
            prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

            senderCheck.setOnCheckedChangeListener(new SenderCheckListener(this, contactFilter));
            receiverCheck.setOnCheckedChangeListener(new ReceiverCheckListener(this, contactFilter));

            // stored as "count,value"
            String lastSelectedUser = prefs.getString(this.context.getString(R.string.shprf_serverId_contactName_restore), "");
            // Example: a stored "3,0912" sets count 3 and value "0912", and text after a second
            // comma is dropped. The string needs a comma with a whole number before it, as
            // parts[1] and Integer.valueOf are used unchecked.
            if (!lastSelectedUser.equals(""))
            {
                String[] parts = lastSelectedUser.split("[,]");

                contactFilter.setValue(parts[1]);
                contactFilter.setCount(Integer.valueOf(parts[0]).intValue());
            }


            // The watcher is added before setText, so setting the restored value runs it once and
            // writes the same value back into the filter.
            contactNumber.addTextChangedListener(new ContactSearchWatcher(this, contactFilter, contactNumber));
            contactChoose.setOnClickListener(new BrowseContactClickListener(this));

            contactNumber.setText(contactFilter.getValue());

            // The sender box maps to the state's senderChecked flag and the receiver box to its receiverChecked
            // flag; the listeners set before keep these in step.
            senderCheck.setChecked(contactFilter.isSenderChecked());
            receiverCheck.setChecked(contactFilter.isReceiverChecked());

            contactNumber.setTypeface(myFace2);
            receiverCheck.setTypeface(myFace2);
            senderCheck.setTypeface(myFace2);
        }

        else if (this.layoutType==R.layout.expanable_child_word)
        {
            convertView = inflater.inflate(R.layout.expanable_child_word, null);
            txtword=(EditText)convertView.findViewById(R.id.edt_word);
            txtword.setHint(StringLocalizer.getLocalizedString(this.context, R.string.txt_enter_search_word));

                DatePickerState wordFilter=(DatePickerState) getChild(groupPosition, childPosition);
                // The field starts from the word stored in the filter, so a rebuilt row shows what
                // was typed before.
                txtword.setText(wordFilter.getWord());
                txtword.setTypeface(Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.type_face)));


            // The word watcher is added after setText, so restoring the word does not call it.
            txtword.addTextChangedListener(new WordSearchWatcher(this, wordFilter, txtword));
            txtword.setOnTouchListener(new EditTextTouchListener(this, txtword));
        }




        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition)
    {
        // Each constructor branch adds one child, so this is 1 for the group it builds.
        return ((SelectionState) this.groups.get(groupPosition)).getItems().size();
    }

    @Override
    public final Object getGroup(int groupPosition)
    {
        return this.groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount()
    {
        return this.groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.expand_title, null);
        }

        TextView text = (TextView) convertView.findViewById(R.id.txt_text);
        ImageView image = (ImageView) convertView.findViewById(R.id.img_expand);

        // The arrow is set on each call because group rows are recycled and may still carry the
        // other state's image.
        if (isExpanded)
            image.setImageResource(R.drawable.btn_expand2);
        else
            image.setImageResource(R.drawable.btn_expand);


        // The title is the SelectionState's query, which the constructor sets to the localized
        // title of the chosen filter.
        text.setText(((SelectionState) this.groups.get(groupPosition)).getQuery());
        text.setTypeface(Typeface.createFromAsset(this.context.getAssets(),this.context.getString(R.string.type_face)));
        return convertView;
    }

    @Override
    public final boolean hasStableIds()
    {
        // Ids are plain positions; they stay stable because the constructor builds a fixed single
        // group and child.
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }










}
