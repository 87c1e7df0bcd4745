/*
 * Fetches the user's profile from the server and stores it in the personal info table and in
 * AppSettings. doInBackground runs fetchInfoAndImage off the UI thread, which keeps the raw
 * profile reply in response and the downloaded picture in imageBytes. onPostExecute then runs
 * saveInfo on the UI thread, which reads those two fields. The reply must be a JSON array whose
 * first object holds the profile; an error reply is skipped, and a failed image download leaves
 * imageBytes null, which is still written to the image column.
 */
package net.renraria.ghasedak.web;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.UserColumns;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class ContactInfoTask extends AsyncTask { 
	String userId;
	String key;
	final SmsWebClient webClient;
	String response;
	byte[] imageBytes;

	
	public ContactInfoTask(final SmsWebClient smsWebClient,String userId,String key){
		super();
		this.webClient =smsWebClient;
		this.userId=userId;
		this.key=key;
	}


    private synchronized Void fetchInfoAndImage(){
        Context _ctxt = this.webClient.context.getApplicationContext();
        TelephonyManager _telephonyManager = (TelephonyManager) this.webClient.context.getApplicationContext().getSystemService(_ctxt.TELEPHONY_SERVICE);
        // Sends user id, key, SIM serial, device brand and device name plus the constant "5" to
        // the get-name endpoint; the reply text is kept for saveInfo.
        response = this.webClient.queryRegistrationState(this.webClient.context.getString(R.string.url_get_name),this.userId,this.key, _telephonyManager.getSimSerialNumber(),Build.BRAND, Build.DEVICE,"5");
        try {
			HttpClient _httpClient = new DefaultHttpClient();
			HttpGet _httpGet = new HttpGet(this.webClient.context.getString(R.string.url_getUserImage)
					+ userId + ".jpg");
			HttpResponse _response = _httpClient.execute(_httpGet);
			HttpEntity _entity = _response.getEntity();
			long _contentLength = _entity.getContentLength();
			// The entity must declare its length: an unknown length (-1) or one too large for an
			// int aborts the download through the catch below.
			if (_contentLength < 0 || _contentLength > Integer.MAX_VALUE) {
				throw new IOException("unexpected content length: " + _contentLength);
			}
			int _len = (int) _contentLength;
			InputStream _istream = _entity.getContent();
			ByteArrayOutputStream _out = new ByteArrayOutputStream();
			byte[] _chunk = new byte[8192];
			int bytesRead = 0;
			// Reads exactly _len bytes in chunks of at most 8192; e.g. for 20000 bytes the reads
			// ask for 8192, 8192 and 3616, and a stream that ends early throws.
			while (bytesRead < _len) {
				int _n = _istream.read(_chunk, 0, Math.min(_chunk.length, _len
						- bytesRead));
				if (_n == -1) {
					throw new IOException("unexpected end of stream");
				}
				_out.write(_chunk, 0, _n);
				bytesRead += _n;
			}
			imageBytes = _out.toByteArray();
		} catch (Exception ex) {
			System.out.println("can get image from url: " + ex.getMessage());
			
			ex.printStackTrace();
		}
		
        return null;
        
    }
    
    private synchronized void saveInfo(){
    	
    // A reply containing the error marker text is ignored, leaving the stored profile and
    // AppSettings as they were.
    if (!response.contains(this.webClient.context.getString(R.string.response_error))) { 

        JSONObject _jsonPerson;
        JSONArray _jsonArray;
        String name = null;
        String email = null;
        String nickname = null;
        String showImage;
        String allowRestore;
        try
        {
            JSONTokener jst = new JSONTokener(response);
           _jsonArray = new JSONArray(jst);
           _jsonPerson = _jsonArray.getJSONObject(0);
       
           name = _jsonPerson.getString("Name");
           nickname = _jsonPerson.getString("MName");
           email = _jsonPerson.getString("Email");
           showImage = _jsonPerson.getString("IsShowImage");
           allowRestore = _jsonPerson.getString("IsDel");
           ContentValues values = new ContentValues();
           values.put(UserColumns.nameColumn, name);
           values.put(UserColumns.emailColumn, email);
           values.put(UserColumns.nicknameColumn, nickname);
           // The server sends flags as the text "True"; anything else, including "true", is stored
           // as "0".
           if (showImage.equals("True"))
               values.put(UserColumns.showImageColumn, "1");
           else
        	   values.put(UserColumns.showImageColumn, "0");
           if (allowRestore.equals("True"))
               values.put(UserColumns.allowRestoreColumn, "1");
           else	
        	   values.put(UserColumns.allowRestoreColumn, "0");
           values.put(UserColumns.imageColumn, imageBytes);
           
           DatabaseHelper _instance = DatabaseHelper.getInstance();
           Cursor _cursor;
           
           // A null where clause updates every row of the personal info table.
           _instance.update(this.webClient.context.getString(R.string.table_personalinfo_name), values,null);

           // Reads back the stored identity so AppSettings matches the table; the image column is
           // requested but not copied.
           _cursor = _instance.query(this.webClient.context.getString(R.string.table_personalinfo_name),null, new String[]{UserColumns.idColumn, UserColumns.countryCodeColumn, UserColumns.phoneNumberColumn, UserColumns.imageColumn, UserColumns.hashCodeColumn});
           if(_cursor.moveToFirst()){
           AppSettings.userId = _cursor.getInt(0);
               AppSettings.countryCode = _cursor.getString(1);
               AppSettings.phoneNumber = _cursor.getString(2);
               AppSettings.userToken = _cursor.getString(4);
           }
           
           AppSettings.name = name;
           AppSettings.nickname = nickname;
           AppSettings.email = email;
           if (showImage.equals("True"))
               AppSettings.showImage = 1;
           else	
        	   AppSettings.showImage = 0;
           if (allowRestore.equals("True"))
               AppSettings.allowRestore = 1;
           else	
        	   AppSettings.allowRestore = 0;
        }catch(JSONException jsone) {

        	 jsone.printStackTrace();
        }
       
    }
       
    }
	
	@Override
	protected synchronized void onPreExecute() {
	    
	}
	@Override
	protected Object doInBackground(Object... params) {
	    return fetchInfoAndImage();
	}
	@Override
	protected void onPostExecute(Object result) {
		saveInfo();
	}
}
