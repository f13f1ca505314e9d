/*
 * Builds and shows an ongoing status-bar notification whose custom view holds a grammar button and
 * up to five dictionary buttons, each opening MainActivity on the matching tab. One shared
 * instance keeps a single Notification object and reuses it. getFastDicNotification rebuilds the
 * view from the current DicData order on every call, and tryShowFastLaunch posts it under a fixed
 * id that hideFastLaunch cancels.
 */
package com.raltevio.checkkorean;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RemoteViews;

import com.raltevio.checkkorean.activity.MainActivity;

import java.util.ArrayList;

public class FastDicUIGenerator {
	private static final String TAG = "FastDicUIGenerator";

	private static final int FAST_LAUNCH_NOTIFICATION_ID = 123;
	private static FastDicUIGenerator instance = null;
	PackageManager packageManager;
    private final Context context;
    Notification notification = new Notification();
    RemoteViews container;
    NotificationManager notificationManager;

	/**
	 * The first caller's context is kept for as long as the instance lives; later calls ignore
	 * their argument.
	 */
	public static synchronized FastDicUIGenerator getInstance(Context context) {
	      if (instance == null) {
	    	  instance = new FastDicUIGenerator(context);
	      }
	      return instance;
	}

	private FastDicUIGenerator(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        notification.when = Long.MAX_VALUE;
        notification.icon = R.drawable.icon;
        notification.flags = Notification.FLAG_ONGOING_EVENT; // cant be cleared by user
       
    }
    
    public void hideFastLaunch() {
		notificationManager.cancel(FAST_LAUNCH_NOTIFICATION_ID);
    }

	public void tryShowFastLaunch() {
		boolean fastLaunchEnabled = true;

		if (fastLaunchEnabled) {
			// Posting again under the same id replaces the notification already shown instead of
			// adding a second one.
			notificationManager.notify(FAST_LAUNCH_NOTIFICATION_ID, getFastDicNotification());
		}
    }

    
    public Notification getFastDicNotification() {
        container = new RemoteViews(context.getPackageName(), R.layout.statusbar_container);
        container.removeAllViews(R.id.statusbar_item_container);
        ArrayList<Dic> list = DicData.getDicList(context);

        container.addView(R.id.statusbar_item_container, getCheckKoreanButton());
        
        // Takes at most the first five dictionaries in the saved order; with a three-item list,
        // the loop simply skips i = 3 and 4.
        for (int i = 0; i < 5; i++) {
        	if (i >= list.size()) {
        		continue;
        	}
        	
            RemoteViews launchButton = buildAppButton(list.get(i));
            if (launchButton != null) {
	            container.addView(R.id.statusbar_item_container, launchButton);
            }
        }

        notification.contentView = container;

        return notification;
    }
    
    private RemoteViews getCheckKoreanButton() {
	    Bitmap icon = ((BitmapDrawable)(context.getResources().getDrawable(
                    R.drawable.spell))).getBitmap();
		Intent i = new Intent();
		i.setClass(context, MainActivity.class);
		i.putExtra("initTab", "grammar");
		
		// Each button has its own request code (-1 here, the dictionary id on the others), so its
		// PendingIntent stays distinct and its extras are not merged with another button's.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, -1, i, PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews launchButton = new RemoteViews(context.getPackageName(), R.layout.statusbar_item);
		launchButton.setImageViewBitmap(R.id.statusbar_item_icon, icon);
		launchButton.setOnClickPendingIntent(R.id.statusbar_item_layout, pendingIntent);
		launchButton.setTextViewText(R.id.statusbar_item_label, context.getString(R.string.tab_grammar));
		return launchButton;
    }


    private RemoteViews buildAppButton(Dic dic) {
	    Bitmap icon = ((BitmapDrawable)(context.getResources().getDrawable(
                    dic.getFromLanguage().getDrawable()))).getBitmap();
        Intent i = new Intent();
		i.setClass(context, MainActivity.class);
		i.putExtra("initTab", "dict");
		i.putExtra("dicId", dic.getDictionaryId());
		
		// Catalogue ids run from 0 upward, so none collides with the grammar button's request code
		// of -1.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, dic.getDictionaryId(), i, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews launchButton = new RemoteViews(context.getPackageName(), R.layout.statusbar_item);
        launchButton.setImageViewBitmap(R.id.statusbar_item_icon, icon);
        launchButton.setOnClickPendingIntent(R.id.statusbar_item_layout, pendingIntent);
        launchButton.setTextViewText(R.id.statusbar_item_label, dic.getFastDicString().replace("▼", ""));
        return launchButton;
    }
}
