package com.welmevel.assistant.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Static registry, so registered listeners stay referenced until they are unregistered.
 */
public class ListenerCenter {
	
	private static List<LogoutListener> logoutListenerList = new ArrayList<LogoutListener>();
	
	
	public static void registerLogoutListener(LogoutListener logoutListener){
		logoutListenerList.add(logoutListener);
	}
	
	public static void unRegisterLogoutListener(LogoutListener logoutListener){
		logoutListenerList.remove(logoutListener);
	}
	

	public static void doLogoutListener(){
		// Listeners run in registration order. The size is re-read on each pass, so a listener
		// that removes itself during the loop makes the next one get skipped.
		for(int i=0;i<logoutListenerList.size();i++){
			logoutListenerList.get(i).Humanlogout();
		}
	}
}
