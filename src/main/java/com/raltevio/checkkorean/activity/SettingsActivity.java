/*
 * Builds the settings screen from R.xml.settings, then looks up its entries by key and attaches
 * listeners; finish shows an interstitial ad that onCreate began loading. Toggling
 * "fast_dic_enabled" starts or stops FastDicService at once. The other entries open the store,
 * other activities, a share chooser or a mail chooser.
 */
package com.raltevio.checkkorean.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.raltevio.checkkorean.FastDicService;
import com.raltevio.checkkorean.R;
import com.raltevio.checkkorean.util.CtxUtil;

public class SettingsActivity extends PreferenceActivity {
	Context ctx;

	CheckBoxPreference fastDic;
	Preference email;
	Preference donate;
	Preference rating;
	Preference volume;
	Preference tofriend;
	Preference share;
	Preference dicOrderSetting;

	/**
	 * Stays null if creating or loading the ad throws.
	 */
	InterstitialAd ad = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			ad = new InterstitialAd(this);
			ad.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN");
			AdRequest adRequest = new AdRequest.Builder().build();
			ad.loadAd(adRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}

		this.ctx = this;
		// Must come before initMembers, whose findPreference lookups need the inflated
		// preferences.
		addPreferencesFromResource(R.xml.settings);

		initMembers();
		setEventHandlers();
	}

	@Override
	public void finish() {
		ad.show();
		super.finish();
	}

	private void initMembers() {
		email = findPreference("email");
		donate = findPreference("donate");
		rating = findPreference("rating");
		volume = findPreference("volume");
		tofriend = findPreference("tofriend");
		dicOrderSetting = findPreference("dicOrderSetting");
		// Same key MainActivity.delayedTask reads to decide whether to start FastDicService at
		// launch.
		fastDic = (CheckBoxPreference) findPreference("fast_dic_enabled");
	}

	@Override
	protected void onResume() {
		CtxUtil.setKeepScreenOn(this);
		super.onResume();
	}

	private void setEventHandlers() {

		// The listener is attached only on API 14 or later, matching the launch-time check, so on
		// older platforms the checkbox stores its value without touching the service.
		if(VersionUtil.isNewerThanICS()){
			fastDic.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
		
					boolean isEnabled = (Boolean) newValue;
					if (isEnabled) {
						getApplicationContext().startService(new Intent(getApplicationContext(), FastDicService.class));
					} else {
						getApplicationContext().stopService(new Intent(getApplicationContext(), FastDicService.class));
					}
		
					// Returning true lets the preference save the new value.
					return true;
				}
			});
		}

		donate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.raltevio.donate.usd10"));
				startActivity(intent);
				// Click listeners return false, so any default click handling still runs after the
				// intent is started.
				return false;
			}
		});

		volume.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(ctx, VolumeControlActivity.class);
				startActivity(intent);

				return false;
			}
		});

		rating.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.raltevio.checkkorean"));
				startActivity(intent);

				return false;
			}
		});

		dicOrderSetting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(ctx, DictionarySortActivity.class);
				startActivity(intent);

				return false;
			}
		});

		tofriend.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				final String shareBody = "맞춤법교정과 모든사전이 함께있는 '한글교정기와모든사전' 설치해봐!! http://share.example/app";
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "전달할 방법을 선택해주세요"));
				return false;
			}
		});

		email.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Compose intent
				StringBuffer deviceInfo = new StringBuffer();

				// The mail body is a block of device model, manufacturer, OS release and build
				// display string between separator lines, so each message carries the device
				// details.
				deviceInfo.append("\n==============\n");
				deviceInfo.append(Build.MODEL).append("\n");
				deviceInfo.append(Build.MANUFACTURER).append("\n");
				deviceInfo.append(Build.VERSION.RELEASE).append("\n");
				deviceInfo.append(Build.DISPLAY).append("\n");
				deviceInfo.append("==============\n");

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("plain/text");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "developer@mail.example" });
				intent.putExtra(Intent.EXTRA_SUBJECT, "한글교정기 문의");
				intent.putExtra(Intent.EXTRA_TEXT, deviceInfo.toString());

				// The chooser lets the user pick which app sends the message.
				ctx.startActivity(Intent.createChooser(intent, "Send mail..."));
				return false;
			}
		});

	}
}
