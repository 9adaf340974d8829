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
		// Listeners run in registration order, over a copy, so a listener that removes itself
		// during the loop does not make the next one get skipped.
		List<LogoutListener> listeners = new ArrayList<LogoutListener>(logoutListenerList);
		for(int i=0;i<listeners.size();i++){
			listeners.get(i).Humanlogout();
		}
	}
}
