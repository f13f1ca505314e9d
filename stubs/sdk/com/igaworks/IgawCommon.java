// Stand-in for the IGAWorks analytics SDK (the analytics service is not rebuilt here): it records
// nothing.
package com.igaworks;

import android.app.Activity;
import android.app.Application;

public class IgawCommon {
	public static void startApplication(Application application) {
	}

	public static void startSession(Activity activity) {
	}

	public static void endSession() {
	}
}
