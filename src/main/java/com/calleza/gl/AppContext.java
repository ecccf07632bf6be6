/*
 * Keeps the Application instance in a static field when the platform constructs it, so code
 * without a Context can reach resources.
 */
package com.calleza.gl;

import android.app.Application;
import android.content.Context;

public class AppContext extends Application {

	private static Context instance;	

	public AppContext() {
		instance = this;
	}
	
	public static Context getContext() {
		return instance;
	}
}
