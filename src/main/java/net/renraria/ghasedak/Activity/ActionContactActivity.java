package net.renraria.ghasedak.Activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.Adapters.ContactListAdapter;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.CustomUI.CustomToast;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.ContactColumns;
import net.renraria.ghasedak.model.ContactDetails;
import net.renraria.ghasedak.web.ContactFavorites;
import net.renraria.ghasedak.web.StringLocalizer;

//Activity For Action Contact
public class ActionContactActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

 //Preference
 SharedPreferences		prefs;

 //Show Number Contact
 TextView 				nameView;
 /**
  * Shows the saved picture of the primary number, or the default image.
  */
 ImageView				pictureView;

 //ListView Show Contact
 ListView 				phoneList;
 ArrayList<ContactDetails> 	contacts;
 ContactDetails 		currentContact;

 //View
 Button 				favoriteButton;
 Button 				editButton;
 Button 				deleteButton;

 //Helpers
 ContactManager 		contactDb;
 /**
  * Both receivers are registered in onCreate and unregistered in onDestroy.
  */
 OnToolbarClicked		toolbarReceiver;
 OnContactEdited 		contactEditedReceiver;
 ContactListAdapter 	contactAdapter;

 //Contact Parameters
 boolean 				hasPrimaryContact = false;
 /**
  * Set from the first row whose membership column is 1.
  */
 String 				primaryNumber;
 /**
  * Taken from the launching intent; 0 when the extra is missing.
  */
 int 					contactId;
 String					senderId;

 //When Resume Activity
 @Override
 protected void onResume(){
  super.onResume();
 }

 //When Destroy Activity
 @Override
 protected void onDestroy(){
  // Both receivers must have been registered in onCreate, or these calls throw.
  unregisterReceiver(contactEditedReceiver);
  unregisterReceiver(toolbarReceiver);
  super.onDestroy();
 }

 //After Finish Set Contact Activity
 @Override
 protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
  // Request code 1 is the contact edit started from onClick; the list is reloaded whatever the
  // result.
  if (requestCode == 1) {
   loadContacts();
  }
 }

 //Set Application configuration
  @Override
  public void onConfigurationChanged(Configuration newConfig){
   super.onConfigurationChanged(newConfig);
   (new LocaleUpdater(this)).updateLocale();
  }

 //For view Click
 @Override
 public void onClick(final View v){
  //For Button ->Favorite
  if(v.getId() == R.id.btn_add_favorite){
   //For Every Contact
   for(final ContactDetails contact : contacts){
    //If Select one Contact
    if(contact.getScore() == 1){
     //If Contact Favorite Then Set Nor Favorite Else Set Favorite
     final String result = ContactFavorites.toggleFavorite(contact.getLevel(), this);
     //Show Message If Resulte To Favorite Or Nor Favorite
     CustomToast.makeCustomToast(getApplicationContext(), result).show();
     //Set Button image
     if(result.equals(getString(R.string.txt_remove_from_favorite))){
      // The shown star follows the toggle result: star1 after removal, star2 after adding.
      favoriteButton.setBackgroundResource(R.drawable.star1);
     } //End If
     else{
      favoriteButton.setBackgroundResource(R.drawable.star2);
     } //End Else
     // Only the first member contact is toggled.
     return;
    } //End If
   } //End For
  } //End If ->Favorite
  else if(v.getId() == R.id.btn_edit_contact){
   //Local Contact
   Uri uriContact = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
   // Matches the phone rows of this raw contact id in the device contacts.
   Cursor cursor = getContentResolver().query(uriContact, null, "raw_contact_id=" + contactId, null,
    ContactsContract.Contacts.DISPLAY_NAME + " ASC");
   // Nothing happens if no device contact matches.
   if (cursor.moveToNext())
   {
    //Set Edit Activity
    final long contactId_local = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
    // The editor result comes back in onActivityResult with request code 1.
    Intent intent = new Intent(Intent.ACTION_EDIT);
    final Uri contentUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId_local);
    intent.setData(contentUri);
    startActivityForResult(intent, 1);
   }
  } //End If
  else if(v.getId() == R.id.btn_delete_contact){
   //If Press Delete Contact
   //Create CustomDialog Theme
   final CustomDialog cd = new CustomDialog(this, getString(R.string.txt_delete_contact),getString(R.string.txt_yes), getString(R.string.txt_no));
   // The listener receives the dialog's yes or no choice.
   cd.setListener(new ContactDeleteListener(this));
   //Show CustomDialog Theme
   cd.show();
  } //End else if
 } //End For click

 //Called when the activity is first created. This is where you should do all of your normal static set up to create views, bind data to lists and so on.
 @Override
 protected void onCreate(final Bundle savedInstanceState){
  super.onCreate(savedInstanceState);

  //Set layout
  setContentView(R.layout.activity_action_contact);
  
  //Get contact Manager
  contactDb       = new ContactManager(this);
  //Get Sender Id
  senderId 		  = String.valueOf(AppSettings.userId);
  //Get Selected Contact Id
  contactId 	  = getIntent().getIntExtra(getString(R.string.bndl_obj_contact_info), 0);


  //Load All Contacts From DB To Adaptor
  loadContacts();

  //Set Font
  Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.type_face));
  // loadContacts has already looked up these views, so they are set here.
  favoriteButton.setTypeface(tf);
  editButton.setTypeface(tf);
  deleteButton.setTypeface(tf);
  nameView.setTypeface(tf);

  //Reset compare flag in preferences
  prefs = PreferenceManager.getDefaultSharedPreferences(this);
  SharedPreferences.Editor ed = prefs.edit();
  // The compare flag is cleared every time this screen is created.
  ed.putBoolean("compare", false);
  ed.commit();

  //Register Receiver
  contactEditedReceiver = new OnContactEdited(this);
  IntentFilter intentFilter = new IntentFilter();
  intentFilter.addAction(getString(R.string.fltr_edit_contact));
  //registerReceiver
  registerReceiver(contactEditedReceiver,intentFilter);

  //Register receiver on toolbar click.
  toolbarReceiver = new OnToolbarClicked(this);
  //Set Intent Filter
  IntentFilter toolbarIntentFilter = new IntentFilter();
  // A toolbar click closes this screen through OnToolbarClicked.
  toolbarIntentFilter.addAction(getString(R.string.fltr_toolbar_click));
  registerReceiver(toolbarReceiver, toolbarIntentFilter);
 }

 //Load All Contact From DB
 final void loadContacts(){
  //Create Array List Of Contact
  contacts = new ArrayList();
  // Columns are read by index below, so their order here must not change.
  Cursor cursor = new ContactManager(this).getDatabase().query(getString(R.string.table_localcontact_name), ContactColumns.contactIdColumn + "=" + contactId,
              new String[] {ContactColumns.nameColumn, ContactColumns.phoneNumberColumn, ContactColumns.isMemberedColumn, ContactColumns.isFavoriteColumn,
            		        ContactColumns.serverIdColumn, ContactColumns.idColumn});

  //For Every Contact
  while(cursor.moveToNext()){
   //Create Contact ContactDetails
   currentContact      = new ContactDetails();
   //Set Contact parameter by cursor
   int id = contactId;
   // Every row gets the same level, the selected contact id.
   currentContact.setLevel(id);
   int rank = cursor.getInt(3);
   currentContact.setRank(rank);
   int score = cursor.getInt(2);
   currentContact.setScore(score);
   currentContact.setPhone(cursor.getString(0));
   currentContact.setEmail(cursor.getString(1));
   currentContact.setAddress(cursor.getString(4));
   currentContact.setName(cursor.getString(5));
   //Select Primary Contact Number
   if(cursor.getInt(2) == 1 && hasPrimaryContact == false){
    hasPrimaryContact = true;
    primaryNumber     = cursor.getString(4);
   }//end if
   //Add Contact To Arraylist
   contacts.add(currentContact);
  }
  cursor.close();


  //set view elements
  favoriteButton = (Button) this.findViewById(R.id.btn_add_favorite);
  // Views are looked up on every reload, which is also called from onResume paths and receivers.
  nameView = (TextView) this.findViewById(R.id.txt_contact_name2);
  editButton = (Button) this.findViewById(R.id.btn_edit_contact);
  deleteButton = (Button) this.findViewById(R.id.btn_delete_contact);
  phoneList = (ListView) this.findViewById(R.id.lst_phone_number);
  pictureView = (ImageView) this.findViewById(R.id.img_contact_pic);

  //Set Button Name From Language
  editButton.setText(StringLocalizer.getLocalizedString(this, R.string.txt_edit));
  deleteButton.setText(StringLocalizer.getLocalizedString(this, R.string.txt_delete));

  //Set onClick
  editButton.setOnClickListener(this);
  deleteButton.setOnClickListener(this);
  //Set Item Click
  phoneList.setOnItemClickListener(this);

  //load Adapter with contact
  contactAdapter = new ContactListAdapter(this, contacts);
  phoneList.setAdapter(contactAdapter);

  //set view elements
  nameView.setText(currentContact.getPhone());
//Favorites
  //for every contact
  for(ContactDetails contact : contacts){
   //if the contact is a member the fav button will be shown.
   if(contact.getScore() == 0){
    // The star button's state follows the first contact; a non-member hides it.
    favoriteButton.setVisibility(View.INVISIBLE);
   } //end if
   else{
    favoriteButton.setVisibility(View.VISIBLE);
    //show with filled star or plain outlined star according to the favorite rank.
    if(contact.getRank() == 1){
	 favoriteButton.setBackgroundResource(R.drawable.star2);
    } //end if
    else{
     favoriteButton.setBackgroundResource(R.drawable.star1);
    } //end else

    // Only member contacts make the star clickable.
    favoriteButton.setOnClickListener(this);
    break;
   } //end else
  } //end for

  //Get Contact Picture
  if(hasPrimaryContact){
   // The picture file is named after the primary number.
   if(ContactManager.fileExists(this, primaryNumber)){
    //Read Contact Picture From file
    byte[] picture = ContactManager.readFileBytes(this, primaryNumber);
    // decodeByteArray returns null for bytes that are not an image, leaving the view empty.
    Bitmap userImage = BitmapFactory.decodeByteArray(picture, 0, picture.length);
    pictureView.setImageBitmap(userImage);
   }
   else {
    pictureView.setImageResource(R.drawable.default_contact);
   }
  }
  else {
   pictureView.setImageResource(R.drawable.default_contact);
  }
 }

 //For List item click
 @Override
 public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id){
  //Get Clicked Contact
  final ContactDetails contact = (ContactDetails)contactAdapter.getItem(position);
  //if contact is a member then open sms thread
  if(contact.getScore()==1){
   // Members open a message thread inside the app.
   ContactFavorites.openSmsThread(this, senderId, contact);
  }
  //not a member then invite message.
  else{
   //open some messaging app for sending invitation.
   Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + contact.getEmail()));
   // Non-members get an invitation through an external messaging app.
   i.putExtra("sms_body", StringLocalizer.getLocalizedString(this, R.string.txt_invite));
   //invite client app.
   startActivity(i);
  }
 }
}
