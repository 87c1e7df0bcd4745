package net.renraria.ghasedak;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.util.Log;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.Service.SmsStatusReceiver;
import net.renraria.ghasedak.contact.AppDatabase;
import net.renraria.ghasedak.contact.DatabaseHelper;

//Application class holding the server socket
public class DBConnection extends Application {
 //Socket
 private static Socket   socket;
 //Static Variable
 public static ArrayList downloads = new ArrayList();
 //Application Context
 static Context          appContext;

 //Static Return Socket
 public static Socket getSocket() {
 // Null until connect has succeeded at least once.
 return socket;
 }

 //New Connection
 public static void connect(){
  // Any failure is only logged and leaves the previous socket value in place.
  try{
   // appContext must be set by onCreate first; the port string must parse as an integer.
   socket = new Socket(appContext.getString(R.string.server_ip),Integer.valueOf(appContext.getString(R.string.server_port)));
  }//try
  catch (UnknownHostException e){
   Log.d("error in new Socket HostException->SocketClass",e.getMessage());
   e.printStackTrace();
  }//try catch
  catch(IOException e){
   Log.d("error in new Socket IOException->SocketClass",e.getMessage());
   e.printStackTrace();
  }//try catch
  catch(Exception e){
   Log.d("error in new Socket Exception->SocketClass",e.getMessage());
   e.printStackTrace();
  }//try catch
 }

 //Set Application configuration
 @Override
 public void onConfigurationChanged(Configuration newConfig){
  super.onConfigurationChanged(newConfig);
  (new LocaleUpdater(this)).updateLocale();
 }

 //Initialize
 @Override
 public void onCreate(){
  // The databases are set up before anything else in the process can use them.
  super.onCreate();
  //Database
  DatabaseHelper.init(getApplicationContext());
  AppDatabase.initialize(getApplicationContext());
  //Set Context
  appContext = getApplicationContext();
  //Status changes of sent messages, kept also while their conversation is closed
  registerReceiver(new SmsStatusReceiver(), new IntentFilter(getString(R.string.fltr_delivery_receive)));
 }
}
