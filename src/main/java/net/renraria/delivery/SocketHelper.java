package net.renraria.delivery;

import java.net.Socket;

import net.renraria.ghasedak.DBConnection;

/**
 * Static access point to the socket held by the application class.
 */
public final class SocketHelper {

 //Return Socket Connection in DBConnection application
 public static Socket getSocket(){
  // getSocket is static, so this returns the shared socket, which is null until connect succeeds.
  return (new DBConnection()).getSocket();
 }

}
