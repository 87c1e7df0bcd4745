/*
 * Routes a tap in ServiceFragment's list according to the current level: it opens a subject,
 * starts a download, loads a subcategory's data, or asks for confirmation before setting or
 * ordering a product. Data loads run as tasks that receive the fragment and update its lists,
 * title and toolbar button. A level not listed ignores the tap.
 */
package net.renraria.ghasedak.Fragment;

import android.view.View;
import android.widget.AdapterView;

import net.renraria.ghasedak.Activity.MainActivity;
import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.CustomUI.CustomToolbar;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.web.StringLocalizer;

/**
 * Which list position indexes depends on MainActivity.backTarget: 5 uses pendingList, 1 uses
 * itemList, 10/13/15 use subCategories, 14/16 use selectedList and 11 uses categoryList.
 */
final class ServiceItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Handles ListView item click at any level.
	 */
	final ServiceFragment fragment;

	
	 ServiceItemClickListener(ServiceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {

		// A tap at this level shows the subject name as the title. The daily-SMS label fetches
		// subjects and switches the toolbar to a back icon; any other label loads that label's
		// data.
		if (MainActivity.backTarget == 5) {
			fragment.subjectName = fragment.pendingList.get(position).getTag();
			fragment.titleText.setVisibility(View.VISIBLE);
			fragment.titleText.setText(fragment.subjectName);
			CustomToolbar.settingButton.setImageResource(R.drawable.setting_toolbar);
		// equals is called on the label itself, so a null label throws here.
		if ( fragment.pendingList.get(position).getLabel().equals(fragment.getString(R.string.url_get_daily_SMS)))  {
			CustomToolbar.settingButton.setImageResource(R.drawable.btn_back);
			fragment.pendingList.get(position).getLabel();
			new SubjectFetchTask(fragment, fragment.getActivity()).execute();
			}
			
			else{
			fragment.subjectName = fragment.pendingList.get(position).getTag();
			fragment.titleText.setVisibility(View.VISIBLE);
			fragment.titleText.setText(fragment.subjectName);
			new ServiceDataTask(fragment, fragment.getActivity(),  fragment.pendingList.get(position).getLabel()).execute();
			}
		} else if (MainActivity.backTarget == 1) {
			// The download is keyed by the item's name and also gets the whole item.
			fragment.startDownload((  fragment.itemList.get(position)).getName(),  fragment.itemList.get(position));	
			
		} else if (MainActivity.backTarget == 10 ||MainActivity.backTarget == 13 ||MainActivity.backTarget == 15) {
			fragment.subjectName =  fragment.subCategories.get(position).getTitle();
			fragment.titleText.setVisibility(View.VISIBLE);
			fragment.titleText.setText(fragment.subjectName);
			// currentProduct and savedBackTarget are static, so ServiceScrollListener can request
			// later pages of this product and restore this level.
			ServiceFragment.currentProduct = fragment.subCategories.get(position)
					.getAddress();
			ServiceFragment.savedBackTarget = MainActivity.backTarget;
			new ServiceDataTask(fragment, fragment.getActivity(), fragment.subCategories.get(
					position).getAddress()).execute();

		} else if (MainActivity.backTarget == 14 || MainActivity.backTarget == 16) {
			
			// The dialog text is the first localized line, the product title and the second
			// localized line, separated by newlines.
			CustomDialog dialog = new CustomDialog(fragment.getActivity(), StringLocalizer
					.getLocalizedString(fragment.getActivity(),
							R.string.txt_confirm_product1)
					+ "\n"
					+ fragment.selectedList.get(position)
							.getTitle()
					+ "\n"
					+ StringLocalizer.getLocalizedString(fragment.getActivity(),
							R.string.txt_confirm_product2), fragment.getString(R.string.txt_ok),
							fragment.getString(R.string.txt_cancel));
			// ProductConfirmListener gets this listener and the position, and reaches selectedList
			// through this listener's fragment.
			dialog.setListener(new ProductConfirmListener(this, position));
			dialog.show();	
			
	
		} else if (MainActivity.backTarget == 11) {
			CustomDialog dialog = new CustomDialog(fragment.getActivity(), StringLocalizer
					.getLocalizedString(fragment.getActivity(),
							R.string.txt_confirm_product1)
					+ "\n"
					+ fragment.categoryList.get(position)
							.getTitle()
					+ "\n"
					+ StringLocalizer.getLocalizedString(fragment.getActivity(),
							R.string.txt_confirm_product2), fragment.getString(R.string.txt_ok),
							fragment.getString(R.string.txt_cancel));
			// This level confirms through ProductOrderListener instead, with the position taken
			// from categoryList.
			dialog.setListener(new ProductOrderListener(this, position));
			dialog.show();
		}
	}

	

}
